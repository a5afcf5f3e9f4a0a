/*
 * Read-only model of the store home data: a result status, a message, the topics and the named
 * book lists.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class HomeEntry {
	private int resultstatus;
	private String msg;
	private List<HomeTopicItem> topic;
	private List<HomeBookListItem> book_list;
	public int getResultstatus() {
		return resultstatus;
	}
	public String getMsg() {
		return msg;
	}
	public List<HomeTopicItem> getTopic() {
		return topic;
	}
	public List<HomeBookListItem> getBook_list() {
		return book_list;
	}
}
