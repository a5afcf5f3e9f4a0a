/*
 * Gson target for a response that wraps one BookClassicBooksEntry page in books, beside the msg
 * and resultstatus values that BookClassic and BookRankingEntery also carry.
 */
package com.welreza.bookstore.entry;

public class BookClassicResultEntry {
	private BookClassicBooksEntry books; 
	private String msg;
	private int resultstatus;
	public BookClassicBooksEntry getBooks() {
		return books;
	}

	public String getMsg() {
		return msg;
	}
	public int getResultstatus() {
		return resultstatus;
	}
	public void setBooks(BookClassicBooksEntry books) {
		this.books = books;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResultstatus(int resultstatus) {
		this.resultstatus = resultstatus;
	}
}
