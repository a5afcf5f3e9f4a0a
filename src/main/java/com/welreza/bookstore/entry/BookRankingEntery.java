/*
 * Gson target for a ranking response: msg and resultstatus plus a rank list, where each
 * BookRankingItemEntry element holds a named list of books.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class BookRankingEntery {
	private String msg;
	private int resultstatus;
	private List<BookRankingItemEntry> rank;
	
	public String getMsg() {
		return msg;
	}
	public List<BookRankingItemEntry> getRank() {
		return rank;
	}
	public int getResultstatus() {
		return resultstatus;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRank(List<BookRankingItemEntry> rank) {
		this.rank = rank;
	}
	public void setResultstatus(int resultstatus) {
		this.resultstatus = resultstatus;
	}
	
}
