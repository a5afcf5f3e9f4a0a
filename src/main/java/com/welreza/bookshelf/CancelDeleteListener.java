/*
 * Closes the fragment's current confirmation dialog when its negative button is clicked, leaving
 * the books untouched.
 */
package com.welreza.bookshelf;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
	
	final BookShelfFragment fragment;
	
	CancelDeleteListener(BookShelfFragment fragment){
		this.fragment =fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.confirmDialog.dismiss();
	}
}
