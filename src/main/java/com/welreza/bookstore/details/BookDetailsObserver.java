/*
 * Passes download-cursor content changes on to the activity's refreshButtonText, but only after
 * the activity's initialized flag is set; selfChange is ignored.
 */
package com.welreza.bookstore.details;

import android.database.ContentObserver;
import android.os.Handler;

class BookDetailsObserver extends ContentObserver {

    final BookDetailsActivity activity;

    public BookDetailsObserver(BookDetailsActivity activity) {
        super(new Handler());
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
    	if (activity.initialized) {
            activity.refreshButtonText();
        }
    }

}
