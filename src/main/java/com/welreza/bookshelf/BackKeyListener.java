/*
 * Lets the Back key leave the shelf's edit mode. On a Back key-down while the adapter is in edit
 * mode, it hides the bottom bar, empties all eight selection lists, turns edit mode off, requeries
 * the cursor and consumes the event. Every other key or action returns false, so normal handling
 * continues.
 */
package com.welreza.bookshelf;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final BookShelfFragment fragment;
	
	BackKeyListener(BookShelfFragment fragment){
		this.fragment =fragment;
	}
	
	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fragment.adapter.isEditMode()) {
					fragment.hideBottomBar();
					fragment.selectedLocalPaths.clear();
					fragment.selectedIds.clear();
					fragment.selectedBookUrls.clear();
					fragment.selectedCoverUrls.clear();
					fragment.selectedTitles.clear();
					fragment.selectedBookIds.clear();
					fragment.selectedSummaries.clear();
					fragment.selectedDownloadIds.clear();
					fragment.adapter.setEditMode(false);
					fragment.cursor.requery();
                    return true;
                }

                break;
        }
        return false;
    }
}
