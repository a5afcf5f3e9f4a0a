/*
 * Gson target for a response carrying a list of BookClassicListItem categories alongside a msg
 * string and an int resultstatus; it only stores these values, with no checks.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class BookClassic {
	private List<BookClassicListItem> categories;
	private String msg;
	private int resultstatus;
	public List<BookClassicListItem> getCategories() {
		return categories;
	}
	public String getMsg() {
		return msg;
	}
	public int getResultstatus() {
		return resultstatus;
	}
	public void setCategories(List<BookClassicListItem> categories) {
		this.categories = categories;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResultstatus(int resultstatus) {
		this.resultstatus = resultstatus;
	}

}
