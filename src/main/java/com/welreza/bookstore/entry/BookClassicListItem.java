/*
 * Holds one category as Gson maps it from JSON and is the element type of BookClassic.categories.
 * Its fields match BookCategoriesEntry exactly, so the same JSON maps to either class, but the two
 * share no supertype and cannot stand in for each other.
 */
package com.welreza.bookstore.entry;

public class BookClassicListItem {
	private String name;
	private int numb;
	private String slug;
	private int __v;
	private String _id;
	private String chanel;
	public String getChanel() {
		return chanel;
	}
	public String getName() {
		return name;
	}
	public int getNumb() {
		return numb;
	}
	public String getSlug() {
		return slug;
	}
	public int get__v() {
		return __v;
	}
	public String get_id() {
		return _id;
	}
	public void setChanel(String chanel) {
		this.chanel = chanel;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumb(int numb) {
		this.numb = numb;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public void set__v(int __v) {
		this.__v = __v;
	}
	public void set_id(String _id) {
		this._id = _id;
	}

}
