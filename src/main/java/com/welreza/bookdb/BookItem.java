/*
 * Plain holder for one book row, filled by callers and read by BookDao when inserting or updating.
 * Each field maps to one table column; the row _ID is not carried.
 */
package com.welreza.bookdb;

public class BookItem {
	
	private String title;
	private String bookId;
	private String bookUrl;
	private String summary;
	private String coverUrl;
	private String localPath;
	/**
	 * Byte counts are int, so sizes above Integer.MAX_VALUE cannot be held.
	 */
	private int totalBytes; 
	private int currentBytes;
	/**
	 * Stored as download_state. BookDao.getDownloadState also returns 0 when no row exists, so a
	 * caller cannot tell that case from a stored 0.
	 */
	private int downloadState;
	/**
	 * Sort key for queryAllBooks, newest first.
	 */
	private long lastModify;
	private int bookType;
	/**
	 * Stays -1 until setDownloadId is called; insertBookInfo stores whatever value is here.
	 */
	private long downloadId = -1;
	
	public long getDownloadId() {
		return downloadId;
	}
	
	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setCurrentBytes(int currentBytes) {
		this.currentBytes = currentBytes;
	}
	
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public String getBookId() {
		return bookId;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	
	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookType(int booktype) {
		this.bookType = booktype;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}
	
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	public int getTotalBytes() {
		return totalBytes;
	}
	
	public int getCurrentBytes() {
		return currentBytes;
	}
	
	public int getDownloadState() {
		return downloadState;
	}
	
	public long getLastModify() {
		return lastModify;
	}
	
	public int getBookType() {
		return bookType;
	}
}
