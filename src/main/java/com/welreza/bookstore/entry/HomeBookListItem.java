/*
 * One named list of books inside HomeEntry, with getters only.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class HomeBookListItem {
	private String name;
	private List<BookBaseEntry> books;
	public String getName() {
		return name;
	}
	public List<BookBaseEntry> getBooks() {
		return books;
	}
}
