/*
 * Stand-in for the download library's provider and download service (outside code that can't be
 * had here). It keeps the download records in its own SQLite table, fetches each file over HTTP
 * (the JVM's proxy settings apply) to <id>.bin in the public Downloads folder, notifies the
 * observers of its cursors on every change, and keeps the shelf's book row current through
 * BookDao.
 */
package com.mozillaonline.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import com.mozillaonline.providers.DownloadManager;
import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadProvider extends ContentProvider {
    private SQLiteOpenHelper helper;
    private Uri baseUri;
    /** Raised by every outside change of a download, so a running fetch of it stops. */
    private final Map<Long, Integer> generations = new HashMap<Long, Integer>();

    @Override
    public boolean onCreate() {
        baseUri = DownloadManager.contentUri(getContext().getPackageName());
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
                        + " description TEXT, media_type TEXT, status INTEGER, total_size INTEGER,"
                        + " bytes_so_far INTEGER, last_modified_timestamp INTEGER, local_uri TEXT,"
                        + " visible INTEGER, package TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("downloads", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String url = values.getAsString("uri");
        BookItem book = takeWaitingBook(url);
        long now = System.currentTimeMillis();
        values.put("title", book != null ? book.getTitle() : Uri.parse(url).getLastPathSegment());
        if (book != null) {
            values.put("description", book.getCoverUrl());
            values.put("media_type", book.getBookId());
        }
        values.put("status", DownloadManager.STATUS_PENDING);
        values.put("total_size", -1);
        values.put("bytes_so_far", 0);
        values.put("last_modified_timestamp", now);
        values.put("visible", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert("downloads", null, values);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        String path = new File(dir, id + ".bin").getPath();
        ContentValues local = new ContentValues();
        local.put("local_uri", path);
        db.update("downloads", local, "_id = ?", new String[] {id + ""});
        if (book != null) {
            book.setDownloadId(id);
            book.setLocalPath(path);
            book.setDownloadState(DownloadManager.STATUS_PENDING);
            book.setTotalBytes(-1);
            book.setLastModify(now);
            new BookDao(getContext()).insertBookInfo(book);
        }
        changed(id, true);
        return ContentUris.withAppendedId(baseUri, id);
    }

    private BookItem takeWaitingBook(String url) {
        synchronized (PendingBooks.books) {
            for (BookItem book : PendingBooks.books) {
                if (url.equals(book.getBookUrl())) {
                    PendingBooks.books.remove(book);
                    return book;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        values.put("last_modified_timestamp", System.currentTimeMillis());
        int rows = helper.getWritableDatabase().update("downloads", values,
                "_id = " + id + (selection == null ? "" : " AND (" + selection + ")"), selectionArgs);
        if (rows > 0) {
            Integer status = values.getAsInteger("status");
            changed(id, status != null && status == DownloadManager.STATUS_PENDING);
        }
        return rows;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        nextGeneration(id);
        Cursor cursor = row(id);
        if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndexOrThrow("local_uri")) != null) {
            new File(cursor.getString(cursor.getColumnIndexOrThrow("local_uri"))).delete();
        }
        cursor.close();
        int rows = helper.getWritableDatabase().delete("downloads", "_id = ?", new String[] {id + ""});
        getContext().getContentResolver().notifyChange(baseUri, null);
        return rows;
    }

    private Cursor row(long id) {
        return helper.getReadableDatabase().query("downloads", null, "_id = ?", new String[] {id + ""}, null, null, null);
    }

    private synchronized int nextGeneration(long id) {
        Integer generation = generations.get(id);
        int next = generation == null ? 1 : generation + 1;
        generations.put(id, next);
        return next;
    }

    private synchronized boolean isCurrent(long id, int generation) {
        return generations.get(id) == generation;
    }

    /**
     * Stops a running fetch of the download, copies its state to the book row, tells the
     * observers, and with start set fetches it again.
     */
    private void changed(long id, boolean start) {
        int generation = nextGeneration(id);
        syncBook(id);
        getContext().getContentResolver().notifyChange(baseUri, null);
        if (start) {
            new DownloadThread(id, generation).start();
        }
    }

    private void syncBook(long id) {
        Cursor cursor = row(id);
        if (cursor.moveToFirst()) {
            BookItem item = new BookItem();
            item.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("local_uri")));
            item.setTotalBytes(cursor.getInt(cursor.getColumnIndexOrThrow("total_size")));
            item.setCurrentBytes(cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far")));
            item.setDownloadState(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            item.setLastModify(cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_timestamp")));
            new BookDao(getContext()).updateDownloadInfo((int) id, item);
        }
        cursor.close();
    }

    /**
     * Writes the fetch's progress unless the download was changed from outside meanwhile.
     */
    private synchronized boolean progress(long id, int generation, ContentValues values) {
        if (!isCurrent(id, generation)) {
            return false;
        }
        values.put("last_modified_timestamp", System.currentTimeMillis());
        helper.getWritableDatabase().update("downloads", values, "_id = ?", new String[] {id + ""});
        syncBook(id);
        getContext().getContentResolver().notifyChange(baseUri, null);
        return true;
    }

    private final Map<Long, Object> locks = new HashMap<Long, Object>();

    private synchronized Object lock(long id) {
        if (!locks.containsKey(id)) {
            locks.put(id, new Object());
        }
        return locks.get(id);
    }

    class DownloadThread extends Thread {
        final long id;
        final int generation;

        DownloadThread(long id, int generation) {
            this.id = id;
            this.generation = generation;
        }

        @Override
        public void run() {
            synchronized (lock(id)) {
                try {
                    fetch();
                } catch (IOException e) {
                    ContentValues values = new ContentValues();
                    values.put("status", DownloadManager.STATUS_FAILED);
                    progress(id, generation, values);
                }
            }
        }

        private void fetch() throws IOException {
            Cursor cursor = row(id);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
            long current = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("status", DownloadManager.STATUS_RUNNING);
            if (!progress(id, generation, values)) {
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (current > 0) {
                connection.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code == 200) {
                current = 0;
            }
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : current + length;
            if (code == 206) {
                // a fetch stopped by a pause may have written a piece past the counted bytes
                RandomAccessFile file = new RandomAccessFile(path, "rw");
                file.setLength(current);
                file.close();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(path, code == 206);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    values = new ContentValues();
                    values.put("bytes_so_far", current);
                    values.put("total_size", total);
                    if (!progress(id, generation, values)) {
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            values = new ContentValues();
            values.put("status", DownloadManager.STATUS_SUCCESSFUL);
            values.put("total_size", current);
            progress(id, generation, values);
        }
    }
}
