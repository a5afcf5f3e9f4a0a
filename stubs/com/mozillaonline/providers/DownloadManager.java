/*
 * Stand-in for the download library's DownloadManager (outside code that can't be had here): a
 * small real download manager. Its records live in DownloadProvider's table; this class asks the
 * provider through the ContentResolver, so observers of its cursors hear every change.
 */
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private final ContentResolver resolver;
    private final String packageName;
    private final Uri contentUri;
    private boolean accessAllDownloads = false;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
        this.contentUri = contentUri(packageName);
    }

    public static Uri contentUri(String packageName) {
        return Uri.parse("content://" + packageName + ".downloads/my_downloads");
    }

    /**
     * With true, queries see the downloads of every package, not only this one's.
     */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
        this.accessAllDownloads = accessAllDownloads;
    }

    public long enqueue(Request request) {
        ContentValues values = new ContentValues();
        values.put("uri", request.uri.toString());
        values.put("package", packageName);
        return ContentUris.parseId(resolver.insert(contentUri, values));
    }

    public Cursor query(Query query) {
        String selection = query.onlyVisible ? "visible = 1" : "1 = 1";
        String[] args = null;
        if (!accessAllDownloads) {
            selection += " AND package = ?";
            args = new String[] {packageName};
        }
        return resolver.query(contentUri, null, selection, args, "_id DESC");
    }

    private void setStatus(long id, int status, String fromStatuses, boolean fromStart) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (fromStart) {
            values.put("bytes_so_far", 0);
        }
        resolver.update(ContentUris.withAppendedId(contentUri, id), values, "status IN (" + fromStatuses + ")", null);
    }

    public void pauseDownload(long id) {
        setStatus(id, STATUS_PAUSED, STATUS_PENDING + "," + STATUS_RUNNING, false);
    }

    public void resumeDownload(long id) {
        setStatus(id, STATUS_PENDING, STATUS_PAUSED + "", false);
    }

    public void restartDownload(long id) {
        setStatus(id, STATUS_PENDING, STATUS_SUCCESSFUL + "," + STATUS_FAILED, true);
    }

    /**
     * Stops the download and deletes its record and file.
     */
    public int remove(long id) {
        return resolver.delete(ContentUris.withAppendedId(contentUri, id), null, null);
    }

    public static class Query {
        boolean onlyVisible = false;

        public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
            onlyVisible = value;
            return this;
        }
    }

    public static class Request {
        final Uri uri;

        public Request(Uri uri) {
            this.uri = uri;
        }
    }
}
