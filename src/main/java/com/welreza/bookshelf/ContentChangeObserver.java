package com.welreza.bookshelf;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The download manager changed a download: the book rows it keeps current are read again, which
 * refreshes the shelf through the cursor's data set observer.
 */
class ContentChangeObserver extends ContentObserver {
	final BookShelfFragment fragment;

	ContentChangeObserver(BookShelfFragment fragment) {
		super(new Handler());
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		fragment.cursor.requery();
		fragment.updateEmptyView();
	}
}
