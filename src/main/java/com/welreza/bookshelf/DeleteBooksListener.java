/*
 * Carries out the bulk delete after the user confirms. It walks the whole shelf cursor to remove
 * the download of each selected default-type row, then deletes the selected rows by id. Next it
 * deletes each selected book's local file, and finally closes the dialog.
 */
package com.welreza.bookshelf;

import android.text.TextUtils;
import android.view.View;

import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookUtils;

import java.io.File;

class DeleteBooksListener implements View.OnClickListener {
	final BookShelfFragment fragment;
	
	DeleteBooksListener(BookShelfFragment fragment){
		this.fragment =fragment;
	}
	
		@Override
		public void onClick(View v) {
			// Downloads are removed before deleteByIds, while the selected rows are still in the
			// cursor to supply their download ids.
			fragment.cursor.moveToFirst();
			
			do{
				if(fragment.selectedIds.contains(fragment.cursor.getInt(fragment.idColumn) + "") && fragment.cursor.getInt(fragment.bookTypeColumn) == BookUtils.BOOK_TYPE_DEFAULT){
					fragment.downloadManager.remove(fragment.cursor.getInt(fragment.downloadIdColumn));
				}
			}while(fragment.cursor.moveToNext());

			
			new BookDao(fragment.getActivity()).deleteByIds(fragment.selectedIds);
			String filePath;
			String bookUrl;
		
			// selectedLocalPaths and selectedBookUrls are filled together, so index i names the
			// same book in both.
			for (int i = 0; i < fragment.selectedLocalPaths.size(); i++) {
				filePath = fragment.selectedLocalPaths.get(i);
				if (!TextUtils.isEmpty(filePath)) {
					if (filePath.endsWith(".bin")) {
						bookUrl = fragment.selectedBookUrls.get(i);
						File binFile = new File(filePath);
						if (binFile.exists())
							binFile.delete();
						else {
							// If the .bin file is gone, it may already have been renamed on open,
							// so the URL's extension is tried: a/b.bin with a URL ending in y.epub
							// gives a/b.epub.
							filePath = binFile.getPath().substring(0,
									binFile.getPath().lastIndexOf("."))
									+ bookUrl.substring(bookUrl.lastIndexOf("."));
							binFile = new File(filePath);
							if (binFile.exists())
								binFile.delete();
						}
					} else {
						File file = new File(filePath);
						if(file.exists()){
							file.delete();
						}
					}
				}
			}

			fragment.confirmDialog.dismiss();
		}
	}
