/*
 * Holds the database, table and column names shared by the helper and the DAO. It also builds the
 * CREATE TABLE statement and offers a shortcut that stamps a book's last_modify with the current
 * time. Implementing BaseColumns brings in the _ID column name.
 */
package com.welreza.bookdb;

import android.content.Context;
import android.provider.BaseColumns;

import java.util.Map;
import java.util.Set;

public class BookUtils implements BaseColumns {
	
	public static final String DATABASE_NAME = "qudu_db";
	/**
	 * Raising this makes BookDbHelper.onUpgrade drop and rebuild the table.
	 */
	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "table_bookinfo";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_BOOK_ID = "bookid";
	public static final String COLUMN_BOOK_URL = "bookurl";
	public static final String COLUMN_SUMMARY = "summary";
	public static final String COLUMN_COVER_URL = "coverurl";
	public static final String COLUMN_LOCAL_PATH = "localpath";
	public static final String COLUMN_TOTAL_BYTES = "total_bytes";
	public static final String COLUMN_CURRENT_BYTES = "current_bytes";
	public static final String COLUMN_DOWNLOAD_STATE = "download_state";
	public static final String COLUMN_LAST_MODIFY = "last_modify";
	public static final String COLUMN_BOOK_TYPE = "book_type";
	public static final String COLUMN_DOWNLOAD_ID = "downloadid";
	public static final int BOOK_TYPE_DEFAULT = 0;
	public static final int FLAG_ENABLED = 1;
	public static final int NO_VALUE = -1;
	
	/**
	 * Joins each map entry as "name type", separated by commas, in the map's own iteration order.
	 * For example, {a=TEXT, b=INTEGER} gives "CREATE TABLE t( a TEXT,b INTEGER)", and an empty map
	 * gives "CREATE TABLE t( )".
	 */
	public static String buildCreateTableSql(String tableName, Map<String,String> columns) {
	    Set<String> keys = columns.keySet();
	    String[] keysArray = keys.toArray(new String[0]);
	    int count = keysArray.length;

	    StringBuilder sql = new StringBuilder();
	    sql.append("CREATE TABLE ").append(tableName).append("( ");

	    for (int i=0; i<count; i++) {
	        String column  =  keysArray[i];
	        String value = columns.get(column);
	        sql.append(column).append(" ");
	        sql.append(value);
	        if (i < count-1)
	                sql.append(",");
	    }
	    sql.append(")");

	    return sql.toString(); 
	}
	
	/**
	 * Sets every row with this book url to the current time in milliseconds, which moves it to the
	 * top of queryAllBooks.
	 */
	public static void updateLastModified(Context context, String bookUrl) {
		new BookDao(context).updateLastModify(bookUrl, System.currentTimeMillis());
	}
	 
}
