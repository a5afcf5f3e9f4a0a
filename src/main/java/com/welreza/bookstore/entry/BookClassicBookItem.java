/*
 * Holds a book record as Gson maps it from JSON. The details screen falls back to this class when
 * the same JSON won't map to BookBaseEntry, and serialises it back for the reader. It mirrors
 * BookBaseEntry field for field, except that downloads_count is a long, there is no words_count,
 * and categories is a list of BookCategoriesEntry objects rather than id strings. Those
 * differences decide which of the two classes a given JSON fits.
 */
package com.welreza.bookstore.entry;

import java.util.List;

public class BookClassicBookItem {
	/**
	 * The details screen uses this as bookId for database lookups, download reporting and the
	 * reader.
	 */
	private String _id;
	private long __v;
	private String author;
	private String brief;
	private String cover;
	/**
	 * A long here, so counts beyond int range that fail BookBaseEntry still map to this class.
	 */
	private long downloads_count;
	private String format;
	private String ISBN;
	private boolean is_custom;
	private String name;
	private String path;
	private float prices;
	private String publisher;
	private String sex;
	/**
	 * A byte count, which the details screen formats through formatSize.
	 */
	private long size;
	private String spine;
	private String summary;
	private String update_time;
	private boolean is_end;
	private String chapter;
	private String slug;
	/**
	 * Category objects, not ids. The details screen reads the first element's name directly, so it
	 * needs at least one element there.
	 */
	private List<BookCategoriesEntry> categories;
	public String getAuthor() {
		return author;
	}
	public String getBrief() {
		return brief;
	}
	public List<BookCategoriesEntry> getCategories() {
		return categories;
	}
	public String getChapter() {
		return chapter;
	}
	public String getCover() {
		return cover;
	}
	public long getDownloads_count() {
		return downloads_count;
	}
	public String getFormat() {
		return format;
	}
	public String getISBN() {
		return ISBN;
	}
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public float getPrices() {
		return prices;
	}
	public String getPublisher() {
		return publisher;
	}
	public String getSex() {
		return sex;
	}
	public long getSize() {
		return size;
	}
	public String getSlug() {
		return slug;
	}
	public String getSpine() {
		return spine;
	}
	public String getSummary() {
		return summary;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public long get__v() {
		return __v;
	}
	public String get_id() {
		return _id;
	}
	public boolean is_custom() {
		return is_custom;
	}
	public boolean is_end() {
		return is_end;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setCategories(List<BookCategoriesEntry> categories) {
		this.categories = categories;
	}
	public void setChapter(String chapter) {
		this.chapter = chapter;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setDownloads_count(long downloads_count) {
		this.downloads_count = downloads_count;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public void setISBN(String iSBN) {
		ISBN = iSBN;
	}
	public void setIs_custom(boolean is_custom) {
		this.is_custom = is_custom;
	}
	public void setIs_end(boolean is_end) {
		this.is_end = is_end;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setPrices(float prices) {
		this.prices = prices;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public void setSpine(String spine) {
		this.spine = spine;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void set__v(long __v) {
		this.__v = __v;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
}
