/*
 * Runs the book DAO against a Robolectric database: each test starts from TestApp.reset() and a
 * new BookDao, builds rows with the book helper and reads them back through cursors. The tests pin
 * down replace-on-same-id, newest-first shelf order, download updates keyed by download id,
 * deletion by row id, and the one-time import of old download records.
 */
package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mozillaonline.providers.DownloadManager;
import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules of the book table. */
@RunWith(RobolectricTestRunner.class)
public class BookTableTest {
    Context context;
    BookDao dao;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        dao = new BookDao(context);
    }

    /**
     * Derives the book URL from the id, which lets updateLastModify find b1 by that URL later.
     */
    static BookItem book(String bookId, String title, long lastModify, long downloadId) {
        BookItem book = new BookItem();
        book.setBookId(bookId);
        book.setTitle(title);
        book.setBookUrl("http://203.0.113.10/public-epub/" + bookId + ".txt");
        book.setLastModify(lastModify);
        book.setDownloadId(downloadId);
        book.setDownloadState(-123);
        return book;
    }

    /**
     * Joins the title of every remaining row with spaces, trims the trailing one and closes the
     * cursor, so callers must not reuse it.
     */
    static String titles(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(cursor.getColumnIndexOrThrow("title"))).append(' ');
        }
        cursor.close();
        return sb.toString().trim();
    }

    @Test
    public void insertReplacesTheSameBookAndTheShelfSortsNewestFirst() {
        dao.insertBookInfo(book("b1", "old", 1, -1));
        dao.insertBookInfo(book("b2", "second", 3, -1));
        // Inserting b1 again replaces its row instead of adding one: the count stays 1 and only
        // the new title remains. The shelf orders by last modify, so 5 comes before 3.
        dao.insertBookInfo(book("b1", "new", 5, -1));
        assertEquals("new second", titles(dao.queryAllBooks()));
        assertTrue(dao.isBookExists("b2"));
        assertFalse(dao.isBookExists("b9"));
        assertEquals(1, dao.queryByBookId("b1").getCount());
    }

    @Test
    public void downloadUpdatesMatchTheDownloadIdAndDeletesTheRowIds() {
        long rowId = dao.insertBookInfo(book("b1", "one", 1, 7));
        BookItem progress = new BookItem();
        progress.setDownloadState(8);
        progress.setCurrentBytes(100);
        progress.setTotalBytes(100);
        progress.setLocalPath("/sdcard/7.bin");
        // Updates match the download id, not the row id: id 99 touches no row, and id 7 touches
        // b1's row.
        assertEquals(0, dao.updateDownloadInfo(99, progress));
        assertEquals(1, dao.updateDownloadInfo(7, progress));
        assertEquals(8, dao.getDownloadState("b1"));
        assertEquals(1, dao.updateLastModify("http://203.0.113.10/public-epub/b1.txt", 42));
        // deleteByIds takes row ids as strings, and an unknown id deletes nothing; once b1's row
        // is gone its download state reads as 0.
        assertEquals(0, dao.deleteByIds(Arrays.asList("12345")));
        assertEquals(1, dao.deleteByIds(Arrays.asList(rowId + "")));
        assertFalse(dao.isBookExists("b1"));
        assertEquals(0, dao.getDownloadState("b1"));
    }

    @Test
    public void firstCreationMigratesTheDownloadManagersRecords() {
        // Querying the download manager once creates downloads.db with its schema, so the raw
        // insert below has a table to write into.
        new DownloadManager(context.getContentResolver(), context.getPackageName())
                .query(new DownloadManager.Query()).close();
        SQLiteDatabase downloads = SQLiteDatabase.openDatabase(context.getDatabasePath("downloads.db").getPath(), null, 0);
        downloads.execSQL("INSERT INTO downloads (_id, uri, title, description, media_type, status, total_size, bytes_so_far,"
                + " last_modified_timestamp, local_uri, visible, package) VALUES (7, 'http://x/b5.txt', '旧书', 'http://x/b5.png',"
                + " 'b5', 8, 300, 300, 99, '/sdcard/7.bin', 1, ?)", new Object[] {context.getPackageName()});
        downloads.close();
        // The old summary sits in preferences under the download id 7, where the import has to
        // find it.
        context.getSharedPreferences("bookinfosdb", 0).edit().putString("7", "旧的简介").commit();

        // The first query creates the book table and imports the download row: title stays,
        // description becomes coverurl, media_type becomes the book id and status the download
        // state.
        Cursor cursor = dao.queryByBookId("b5");
        assertTrue(cursor.moveToFirst());
        assertEquals("旧书", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        assertEquals("旧的简介", cursor.getString(cursor.getColumnIndexOrThrow("summary")));
        assertEquals("http://x/b5.png", cursor.getString(cursor.getColumnIndexOrThrow("coverurl")));
        assertEquals(7, cursor.getInt(cursor.getColumnIndexOrThrow("downloadid")));
        assertEquals(8, cursor.getInt(cursor.getColumnIndexOrThrow("download_state")));
        cursor.close();
    }
}
