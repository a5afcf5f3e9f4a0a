package com.welreza.other;

import android.content.Context;
import android.content.Intent;

import com.readerengine.ReaderActivity;

/**
 * Opens a book file in the reading engine.
 */
public class ReaderLauncher {

	/**
	 * @param from     the screen it is opened from, e.g. "action_reader_home"
	 * @param itemJson the store entry of the book as JSON, or ""
	 */
	public static void openBook(Context context, String bookId, String bookName, String filePath, String from, String itemJson) {
		Intent intent = new Intent(context, ReaderActivity.class);
		intent.putExtra("book_id", bookId);
		intent.putExtra("book_name", bookName);
		intent.putExtra("book_path", filePath);
		intent.putExtra("from", from);
		intent.putExtra("item_json", itemJson);
		context.startActivity(intent);
	}
}
