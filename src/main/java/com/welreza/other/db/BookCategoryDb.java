/*
 * A SQLite helper with one table of category id and name pairs. One synchronized instance is
 * shared across the app. saveCategory inserts or replaces a pair, and getCategoryName looks a name
 * up by id.
 */
package com.welreza.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Category ids and names from the category list, so a book's details can name its category.
 */
public class BookCategoryDb extends SQLiteOpenHelper {

	private static BookCategoryDb instance;

	private BookCategoryDb(Context context) {
		super(context, "book_category_db", null, 1);
	}

	public static synchronized BookCategoryDb getInstance(Context context) {
		if (instance == null)
			instance = new BookCategoryDb(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With _id as primary key, each id has at most one row.
		db.execSQL("CREATE TABLE category (_id TEXT PRIMARY KEY, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void saveCategory(String id, String name) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		// On a duplicate id the old row is replaced; saving id "3" twice keeps only the later
		// name.
		getWritableDatabase().insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * "未知分类" when the id was never saved.
	 */
	public synchronized String getCategoryName(String id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM category WHERE _id = ?", new String[] {id});
		String name = cursor.moveToFirst() ? cursor.getString(0) : "未知分类";
		// The cursor is closed before returning.
		cursor.close();
		return name;
	}
}
