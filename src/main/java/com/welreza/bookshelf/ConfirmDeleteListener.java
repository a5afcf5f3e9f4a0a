/*
 * Deletes one shelf entry after the user confirms; it is used when a book's file is missing. It
 * removes the row by id through BookDao and removes the matching download only for default-type
 * books. It then requeries the cursor, closes the dialog and updates the empty view.
 */
package com.welreza.bookshelf;

import android.view.View;

import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookUtils;

import java.util.ArrayList;
import java.util.List;

class ConfirmDeleteListener implements View.OnClickListener {
	final BookShelfFragment fragment;
	final int bookRowId;
	final int bookType;
	final long downloadId;
	
	ConfirmDeleteListener(BookShelfFragment fragment,int bookRowId ,int bookType,long downloadId){
		this.fragment = fragment;
		this.bookRowId = bookRowId;
		this.bookType = bookType;
		this.downloadId = downloadId;
	}
	
	@Override
	public void onClick(View v) {
		List<String> ids = new ArrayList<>();
		ids.add(bookRowId + "");
		new BookDao(fragment.getActivity()).deleteByIds(ids);

		if(bookType == BookUtils.BOOK_TYPE_DEFAULT){
			fragment.downloadManager.remove(downloadId);
		}
		
		fragment.cursor.requery();
		fragment.confirmDialog.dismiss();
		fragment.updateEmptyView();
	}
}
