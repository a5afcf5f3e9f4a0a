/*
 * Owns the single SQLite connection for the book table and creates its schema. getInstance hands
 * out one shared helper. openDatabase and closeDatabase keep a counter, so overlapping users share
 * one writable database and the helper closes only when the count drops back to zero. When the
 * table is first created, rows are copied in from the download manager's visible downloads, with
 * summaries taken from shared preferences. The same copy runs after any version upgrade, because
 * onUpgrade drops the table and calls onCreate.
 */
package com.welreza.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mozillaonline.providers.DownloadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BookDbHelper extends SQLiteOpenHelper {
	
	private static BookDbHelper instance;
	/**
	 * The migration uses this context. getInstance replaces it on every call, so it always holds
	 * the latest caller's context.
	 */
	private static Context appContext;
	private SQLiteDatabase database;
	/**
	 * Counts the callers holding the database open. It is changed only inside the synchronized
	 * open and close methods.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	
	private BookDbHelper(Context context) {
		super(context, BookUtils.DATABASE_NAME, null, BookUtils.DATABASE_VERSION);
	}
	 
	/**
	 * Synchronized so that concurrent first calls create only one helper. Later calls return that
	 * same helper, whatever context they pass.
	 */
	public synchronized static BookDbHelper getInstance(Context c) {
		appContext = c;
		if (instance == null)
			instance = new BookDbHelper(c);
		return instance;
	}
	
	/**
	 * 转移旧数据库中的数据(下载任务、书名、书籍id等) 
	 * @param db 数据库对象
	 */
	private void migrateFromDownloadProvider(SQLiteDatabase db) {
		DownloadManager downloadManager = new DownloadManager(appContext.getContentResolver(), appContext.getPackageName());
		DownloadManager.Query query = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
		Cursor cursor = downloadManager.query(query);
		
		// With a null cursor or no rows, nothing is inserted and the new table stays empty.
		if (cursor != null && cursor.moveToFirst()) {
			// getColumnIndexOrThrow throws if the download provider lacks any of these columns,
			// and the exception propagates out of onCreate.
			int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
			int titleColumnIndex = cursor.getColumnIndexOrThrow("title");
			int statusColumnIndex = cursor.getColumnIndexOrThrow("status");
			int totalBytesColumnIndex = cursor.getColumnIndexOrThrow("total_size");
			int downloadBytesColumnIndex = cursor.getColumnIndexOrThrow("bytes_so_far");
			int lastModifyColumnIndex = cursor.getColumnIndexOrThrow("last_modified_timestamp");
			// The download's description column supplies the cover url, and its media_type column
			// supplies the book id.
			int coverUrlColumnIndex = cursor.getColumnIndexOrThrow("description");
			int bookIdColumnIndex = cursor.getColumnIndexOrThrow("media_type");
			int bookUrlColumnIndex = cursor.getColumnIndexOrThrow("uri");
			int localPathColumnIndex = cursor.getColumnIndexOrThrow("local_uri");
			
			SharedPreferences preferences = appContext.getSharedPreferences("bookinfosdb", Context.MODE_PRIVATE);

			do {
				ContentValues values = new ContentValues();
				values.put(BookUtils.COLUMN_TITLE,cursor.getString(titleColumnIndex));
				values.put(BookUtils.COLUMN_BOOK_ID, cursor.getString(bookIdColumnIndex));
				values.put(BookUtils.COLUMN_BOOK_URL, cursor.getString(bookUrlColumnIndex));
				// The summary is read from preferences keyed by the download id as text; id 7, for
				// example, reads key "7". A missing key gives "".
				values.put(BookUtils.COLUMN_SUMMARY, preferences.getString(cursor.getInt(idColumnIndex)+"", ""));
				values.put(BookUtils.COLUMN_COVER_URL, cursor.getString(coverUrlColumnIndex));
				values.put(BookUtils.COLUMN_LOCAL_PATH, cursor.getString(localPathColumnIndex));
				values.put(BookUtils.COLUMN_TOTAL_BYTES, cursor.getInt(totalBytesColumnIndex));
				values.put(BookUtils.COLUMN_CURRENT_BYTES, cursor.getInt(downloadBytesColumnIndex));
				values.put(BookUtils.COLUMN_DOWNLOAD_STATE, cursor.getInt(statusColumnIndex));
				values.put(BookUtils.COLUMN_LAST_MODIFY, cursor.getLong(lastModifyColumnIndex));
			    // Migrated rows get the default book type.
			    values.put(BookUtils.COLUMN_BOOK_TYPE, BookUtils.BOOK_TYPE_DEFAULT);
			    // Keeping the old download id lets later updateDownloadInfo calls find this row.
			    values.put(BookUtils.COLUMN_DOWNLOAD_ID, cursor.getInt(idColumnIndex));
				
			    // Inserts through the db passed to onCreate, not through openDatabase, because the
			    // helper is still creating the database at this point.
			    db.insert(BookUtils.TABLE_NAME, null, values);

			} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
	}

	public synchronized SQLiteDatabase openDatabase() {
		// Only the first opener calls getWritableDatabase, and later callers get the cached
		// instance. For example, a count going 0 to 1 opens the database, while 1 to 2 reuses it.
		if (openCount.incrementAndGet() == 1) {
			database = instance.getWritableDatabase();
		}

		return database;
	}
	 
	public synchronized void closeDatabase() {
		// The helper closes only at zero: two opens followed by one close leave the count at 1 and
		// the database open.
		if (openCount.decrementAndGet() == 0) {
			instance.close();
		}
	}
	 
	@Override
	public void onCreate(SQLiteDatabase db) {
		// HashMap iteration order decides the column order in CREATE TABLE, so the table's columns
		// need not follow the put order below.
		Map<String, String> columnsMap = new HashMap<String, String>();
		columnsMap.put(BookUtils._ID, "INTEGER primary key autoincrement");
		columnsMap.put(BookUtils.COLUMN_TITLE, "TEXT");
		columnsMap.put(BookUtils.COLUMN_BOOK_ID, "TEXT");
		columnsMap.put(BookUtils.COLUMN_BOOK_URL, "TEXT");
		columnsMap.put(BookUtils.COLUMN_SUMMARY, "TEXT");
		columnsMap.put(BookUtils.COLUMN_COVER_URL, "TEXT");
		columnsMap.put(BookUtils.COLUMN_LOCAL_PATH, "TEXT");
		columnsMap.put(BookUtils.COLUMN_TOTAL_BYTES, "INTEGER");
		columnsMap.put(BookUtils.COLUMN_CURRENT_BYTES, "INTEGER");
		columnsMap.put(BookUtils.COLUMN_DOWNLOAD_STATE, "INTEGER");
		columnsMap.put(BookUtils.COLUMN_LAST_MODIFY, "BIGINT");
		columnsMap.put(BookUtils.COLUMN_BOOK_TYPE, "INTEGER");
		columnsMap.put(BookUtils.COLUMN_DOWNLOAD_ID, "INTEGER");
	 
		String createTableSql = BookUtils.buildCreateTableSql(BookUtils.TABLE_NAME, columnsMap);
		db.execSQL(createTableSql);
		
		migrateFromDownloadProvider(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored rows. onCreate then rebuilds the table from the download
		// provider, not from the dropped data.
		db.execSQL("DROP TABLE IF EXISTS " + BookUtils.TABLE_NAME);
		onCreate(db);
	}
}
