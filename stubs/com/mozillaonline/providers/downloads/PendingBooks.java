/*
 * Stand-in for the download library's list of books waiting for their download (outside code
 * that can't be had here). BookShelfFragment and BookDetailsActivity add a book before they
 * enqueue its URL; DownloadProvider takes it out again and stores it on the shelf.
 */
package com.mozillaonline.providers.downloads;

import com.welreza.bookdb.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingBooks {
    public static final List<BookItem> books = Collections.synchronizedList(new ArrayList<BookItem>());
}
