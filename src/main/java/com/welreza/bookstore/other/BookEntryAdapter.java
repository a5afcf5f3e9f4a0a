/*
 * A RecyclerView adapter over BookBaseEntry items. Both store result activities use it, with
 * themselves as listener. onBindViewHolder fills a Holder's views and stores the book in it. A tap
 * then serializes that stored book with Gson and passes "details" and the JSON as the two action
 * strings.
 */
package com.welreza.bookstore.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welreza.bookstore.entry.BookBaseEntry;

import java.util.List;

/**
 * Rows of store books; a tap sends "details" with the book as JSON to the listener.
 */
class BookEntryAdapter extends RecyclerView.Adapter<BookEntryAdapter.Holder> {

	private Context context;
	private List<BookBaseEntry> books;
	private ActionListener listener;

	BookEntryAdapter(Context context, List<BookBaseEntry> books, ActionListener listener) {
		this.context = context;
		this.books = books;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return books == null ? 0 : books.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_item_book_store_result, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		BookBaseEntry book = books.get(position);
		// Stored on every bind, so a recycled holder's tap sends the book it now shows.
		holder.book = book;
		holder.nameView.setText(book.getName());
		holder.authorView.setText(book.getAuthor());
		holder.summaryView.setText(book.getSummary());
		// The cover path is appended to a fixed image server prefix. The placeholder shows while
		// the image loads.
		Glide.with(context).load("http://203.0.113.10/public-extract/" + book.getCover())
				.placeholder(R.drawable.moren).into(holder.coverView);
	}

	/**
	 * A non-static inner class, so onClick can reach the outer adapter's listener.
	 */
	class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
		BookBaseEntry book;
		ImageView coverView;
		TextView nameView, authorView, summaryView;

		Holder(View itemView) {
			super(itemView);
			coverView = (ImageView) itemView.findViewById(R.id.adapter_item_comm_result_cover);
			nameView = (TextView) itemView.findViewById(R.id.adapter_item_comm_result_book_name_tv);
			authorView = (TextView) itemView.findViewById(R.id.adapter_item_comm_result_book_author_tv);
			summaryView = (TextView) itemView.findViewById(R.id.adapter_item_comm_result_book_summary_tv);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// action[0] is "details" and action[1] the JSON; BookStoreTopicResult.onAction reads
			// them in that order.
			listener.onAction("details", new Gson().toJson(book));
		}
	}
}
