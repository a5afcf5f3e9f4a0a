/*
 * Builds a plain-text ACTION_SEND intent. The title is the subject; the body is the title in book
 * brackets, the summary, the cover, and a download link ending in the book id. It is sent through
 * the system chooser.
 */
package com.welreza.other.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a book as text through the system share chooser.
 */
public class ShareHelper {

	private Activity activity;
	private String cover;
	private String title;
	private String summary;
	private String bookId;

	public ShareHelper(Activity activity, String cover, String title, String summary, String bookId) {
		this.activity = activity;
		this.cover = cover;
		this.title = title;
		this.summary = summary;
		this.bookId = bookId;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, "《" + title + "》" + summary
				+ "\n封面: " + cover + "\n下载: http://203.0.113.20/books/" + bookId);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
