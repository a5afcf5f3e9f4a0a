/*
 * One topic: name, cover, text and its books. BookStoreTopicResult builds it from JSON with Gson.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class HomeTopicItem {
	private String name;
	private String cover;
	private String content;
	private List<BookBaseEntry> books;
	public String getName() {
		return name;
	}
	public String getCover() {
		return cover;
	}
	public String getContent() {
		return content;
	}
	public List<BookBaseEntry> getBooks() {
		return books;
	}
}
