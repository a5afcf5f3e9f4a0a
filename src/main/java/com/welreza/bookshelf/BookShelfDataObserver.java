package com.welreza.bookshelf;

import android.database.DataSetObserver;

/**
 * Refreshes the shelf adapter when the book cursor's data changes.
 */
class BookShelfDataObserver extends DataSetObserver {
	final BookShelfFragment fragment;
	
	BookShelfDataObserver(BookShelfFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged() {
	    // Only onChanged refreshes the adapter; invalidation leaves the list as it is.
	    fragment.adapter.refresh();
	}

	@Override
	public void onInvalidated() {
	    // Don't care
	}
}
