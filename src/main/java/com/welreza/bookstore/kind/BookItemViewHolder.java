/*
 * Shows one BookClassicBookItem as name, author, summary and cover image. It keeps the bound book
 * so that a tap sends "details" and that book, turned into JSON by Gson, to the adapter's
 * listener.
 */
package com.welreza.bookstore.kind;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welreza.bookstore.entry.BookClassicBookItem;

/**
 * One book of a category page; a tap asks the adapter's listener for the book's details.
 */
class BookItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final BookResultAdapter adapter;
    private BookClassicBookItem book;
    private ImageView coverView;
    private TextView nameView, authorView, summaryView;

    public BookItemViewHolder(BookResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        coverView = (ImageView) itemView.findViewById(R.id.adapter_item_comm_result_cover);
        nameView = (TextView) itemView.findViewById(R.id.adapter_item_comm_result_book_name_tv);
        authorView = (TextView) itemView.findViewById(R.id.adapter_item_comm_result_book_author_tv);
        summaryView = (TextView) itemView.findViewById(R.id.adapter_item_comm_result_book_summary_tv);
        itemView.setOnClickListener(this);
    }

    public void bind(BookClassicBookItem book) {
        // Kept so onClick sends the book this recycled holder currently shows.
        this.book = book;
        nameView.setText(book.getName());
        authorView.setText(book.getAuthor());
        summaryView.setText(book.getSummary());
        // The cover field is a path appended to a fixed image server prefix. The placeholder shows
        // while the image loads.
        Glide.with(adapter.context).load("http://203.0.113.10/public-extract/" + book.getCover())
                .placeholder(R.drawable.moren).into(coverView);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (adapter.listener != null) {
            adapter.listener.onAction("details", new Gson().toJson(book));
        }
    }
}
