package com.welreza.bookstore.other;

import com.google.gson.Gson;
import com.welreza.bookstore.entry.HomeBookListItem;

/**
 * The books of one book list, given as JSON in the "booklist_item" extra.
 */
public class BookStoreCommResult extends BookStoreTopicResult {

	@Override
	void showItem() {
		HomeBookListItem list = new Gson().fromJson(getIntent().getStringExtra("booklist_item"), HomeBookListItem.class);
		setTitle(list.getName());
		recyclerView.setAdapter(new BookEntryAdapter(this, list.getBooks(), this));
	}
}
