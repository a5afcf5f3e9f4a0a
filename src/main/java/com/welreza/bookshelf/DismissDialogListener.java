/*
 * Closes the fragment's current confirmation dialog, as the cancel choice when removal of a
 * missing book is offered.
 */
package com.welreza.bookshelf;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final BookShelfFragment fragment;
	
	DismissDialogListener(BookShelfFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.confirmDialog.dismiss();
	}
}
