/*
 * Runs when the bulk delete dialog closes. It clears all eight selection lists, requeries the
 * shelf cursor so that deleted rows disappear, updates the empty view and turns edit mode off.
 */
package com.welreza.bookshelf;

import android.content.DialogInterface;

class ShelfDismissListener implements DialogInterface.OnDismissListener {
	final BookShelfFragment fragment;
	
	ShelfDismissListener(BookShelfFragment fragment){
		this.fragment =fragment;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.selectedLocalPaths.clear();
		fragment.selectedIds.clear();
		fragment.selectedBookUrls.clear();
		fragment.selectedCoverUrls.clear();
		fragment.selectedTitles.clear();
		fragment.selectedBookIds.clear();
		fragment.selectedSummaries.clear();
		fragment.selectedDownloadIds.clear();
		fragment.cursor.requery();
		fragment.updateEmptyView();
		fragment.adapter.setEditMode(false);
	}
}
