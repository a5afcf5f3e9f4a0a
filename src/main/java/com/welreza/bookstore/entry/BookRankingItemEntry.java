/*
 * Pairs a list name with its books, typed as BookClassicBookItem, the same class the details
 * screen can parse.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class BookRankingItemEntry {
	private String name;
	private List<BookClassicBookItem> books;
	public List<BookClassicBookItem> getBooks() {
		return books;
	}
	public String getName() {
		return name;
	}
	public void setBooks(List<BookClassicBookItem> books) {
		this.books = books;
	}
	public void setName(String name) {
		this.name = name;
	}
}
