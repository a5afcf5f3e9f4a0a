/*
 * Wraps every read and write of the book table behind the shared BookDbHelper singleton. Each
 * method opens the database through the helper's reference count. All but the two methods that
 * return a Cursor close it again before returning, so the connection is shut only when the last
 * user releases it. Rows are matched by book id, book url, download id or row _ID, depending on
 * the call. insertBookInfo deletes any row with the same book id before inserting, so that book id
 * keeps only the new row.
 */
package com.welreza.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class BookDao {
	
	/**
	 * Used only to reach the BookDbHelper singleton.
	 */
	private Context context;

	public BookDao(Context context) {
		this.context = context;
	}
	
	/**
	 * Shared by both update methods. It runs one update between an open and a close and returns
	 * SQLite's count of changed rows, which is 0 when nothing matches.
	 */
	private int updateRows(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();
		int updateRows = database.update(BookUtils.TABLE_NAME, values, whereClause, whereArgs);
		BookDbHelper.getInstance(context).closeDatabase();
		
		return updateRows;
	}

	/**
	 * Overwrites only the five download progress columns of rows whose download id matches. Title,
	 * summary, url, type and book id stay as stored.
	 */
	public int updateDownloadInfo(int downloadId, BookItem newBookItem) {
	    ContentValues values = new ContentValues();
	    values.put(BookUtils.COLUMN_LOCAL_PATH, newBookItem.getLocalPath());
	    values.put(BookUtils.COLUMN_TOTAL_BYTES, newBookItem.getTotalBytes());
	    values.put(BookUtils.COLUMN_CURRENT_BYTES, newBookItem.getCurrentBytes());
	    values.put(BookUtils.COLUMN_DOWNLOAD_STATE, newBookItem.getDownloadState());
	    values.put(BookUtils.COLUMN_LAST_MODIFY, newBookItem.getLastModify());

	    // Selection args are strings, so the id is turned into text first; for example 42 becomes
	    // "42".
	    return updateRows(values, BookUtils.COLUMN_DOWNLOAD_ID + "=?", new String[] {"" + downloadId});
	}
	 
	 
	/**
	 * Matches by book url, so every row sharing that url gets the same timestamp. queryAllBooks
	 * orders rows by this column.
	 */
	public int updateLastModify(String bookUrl, long timestamp) {
		ContentValues values = new ContentValues();
		values.put(BookUtils.COLUMN_LAST_MODIFY, timestamp);

		return updateRows(values, BookUtils.COLUMN_BOOK_URL + "=?", new String[] {bookUrl});
	}

	/**
	 * Runs one delete per id inside a single open/close pair. The result is the sum of rows
	 * removed, so ids that match nothing add 0 and an empty list returns 0.
	 */
	public int deleteByIds(List<String> ids) {
		int deleteItem = 0;
		SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();

		for (String id : ids) {
			deleteItem += database.delete(BookUtils.TABLE_NAME, BookUtils._ID + "=?", new String[] {id});
		}
		BookDbHelper.getInstance(context).closeDatabase();
		return deleteItem;
	}
	 
	 
	/**
	 * Returns the new row's _ID, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertBookInfo(BookItem bookItem) {
		ContentValues values = new ContentValues();
	    values.put(BookUtils.COLUMN_TITLE, bookItem.getTitle());
	    values.put(BookUtils.COLUMN_BOOK_ID, bookItem.getBookId());
	    values.put(BookUtils.COLUMN_BOOK_URL, bookItem.getBookUrl());
	    values.put(BookUtils.COLUMN_SUMMARY, bookItem.getSummary());
	    values.put(BookUtils.COLUMN_COVER_URL, bookItem.getCoverUrl());
	    values.put(BookUtils.COLUMN_LOCAL_PATH, bookItem.getLocalPath());
	    values.put(BookUtils.COLUMN_TOTAL_BYTES, bookItem.getTotalBytes());
	    values.put(BookUtils.COLUMN_CURRENT_BYTES, bookItem.getCurrentBytes());
	    values.put(BookUtils.COLUMN_DOWNLOAD_STATE, bookItem.getDownloadState());
	    values.put(BookUtils.COLUMN_LAST_MODIFY, bookItem.getLastModify());
	    values.put(BookUtils.COLUMN_BOOK_TYPE, bookItem.getBookType());
	    values.put(BookUtils.COLUMN_DOWNLOAD_ID, bookItem.getDownloadId());
	    
	    SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();
	    //先删除同一书籍的旧记录，再插入新记录
	    database.delete(BookUtils.TABLE_NAME, BookUtils.COLUMN_BOOK_ID + "=?", new String[] {bookItem.getBookId()});
	    // The delete above runs first, so a successful insert leaves this row as the only one for
	    // its book id.
	    long newId = database.insert(BookUtils.TABLE_NAME, null, values);
	    BookDbHelper.getInstance(context).closeDatabase();

		return newId;
	}

	 /**
	  * Rows come newest first by last_modify. No closeDatabase follows here, so the database stays
	  * open for the returned cursor, and the caller must close that cursor.
	  */
	 public Cursor queryAllBooks() {
		 SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();
		 return database.query(BookUtils.TABLE_NAME, null, null, null, null, null, BookUtils.COLUMN_LAST_MODIFY + " DESC");
	 }

	 /**
	  * Returns true when at least one row has this book id.
	  */
	 public boolean isBookExists(String bookId) {
		 boolean isExist = false;
		 Cursor cursor = null;
		 SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();
		 cursor = database.query(BookUtils.TABLE_NAME, null, BookUtils.COLUMN_BOOK_ID + "=?", new String[]{bookId}, null, null, null);
		 isExist = cursor.moveToFirst();

		 cursor.close();
		 BookDbHelper.getInstance(context).closeDatabase();

		 return isExist;
	 }

	 /**
	  * Follows the same open-without-close pattern as queryAllBooks and returns all columns of the
	  * matching rows.
	  */
	 public Cursor queryByBookId(String bookId) {
		 SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();
		 return database.query(BookUtils.TABLE_NAME, null, BookUtils.COLUMN_BOOK_ID + "=?", new String[]{bookId}, null, null, null);
	 }

	 /**
	  * Reads download_state from the first row returned for this book id. Any other rows with the
	  * same id are ignored; a book id without a row gives 0.
	  */
	 public int getDownloadState(String bookId) {
		 int downloadState = 0;
		 Cursor cursor = null;
		 SQLiteDatabase database = BookDbHelper.getInstance(context).openDatabase();

		 // Only the download_state column is requested, so it sits at cursor index 0.
		 cursor = database.query(BookUtils.TABLE_NAME, new String []{BookUtils.COLUMN_DOWNLOAD_STATE},
				 BookUtils.COLUMN_BOOK_ID + "=?", new String[]{bookId}, null, null, null);
		 if (cursor.moveToFirst()) {
			 downloadState = cursor.getInt(0);
		 }

		 cursor.close();
		 BookDbHelper.getInstance(context).closeDatabase();

		 return downloadState;
	 }	 
}
