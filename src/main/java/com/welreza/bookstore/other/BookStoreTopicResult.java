/*
 * Shows the books of one item passed as JSON in the starting intent. onCreate sets up the toolbar
 * and a vertical list, then calls showItem. BookStoreCommResult overrides showItem to read a book
 * list instead of a topic. As the adapter's ActionListener, a "details" action opens
 * BookDetailsActivity with the book JSON.
 */
package com.welreza.bookstore.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.google.gson.Gson;
import com.welreza.bookstore.details.BookDetailsActivity;
import com.welreza.bookstore.entry.HomeTopicItem;

/**
 * The books of one topic, given as JSON in the "topic_item" extra; a book opens its details.
 */
public class BookStoreTopicResult extends AppCompatActivity implements ActionListener {

	/**
	 * Package-visible so a subclass's showItem can attach its adapter.
	 */
	RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_result);
		Toolbar toolbar = (Toolbar) findViewById(R.id.book_store_topic_result_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = (RecyclerView) findViewById(R.id.book_store_topic_result_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Must come after recyclerView is found and given its layout manager, since showItem sets
		// the adapter on it.
		showItem();
	}

	void showItem() {
		HomeTopicItem topic = new Gson().fromJson(getIntent().getStringExtra("topic_item"), HomeTopicItem.class);
		setTitle(topic.getName());
		recyclerView.setAdapter(new BookEntryAdapter(this, topic.getBooks(), this));
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void onAction(String... action) {
		// Only "details" is handled; it needs the JSON in action[1]. Any other action is ignored.
		if (action[0].equals("details")) {
			Intent intent = new Intent(this, BookDetailsActivity.class);
			intent.putExtra("book_base_entry", action[1]);
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
