/*
 * Click handler shared by the three book cells of a list row; it maps the clicked view's id to its
 * slot and reports that book as JSON.
 */
package com.welreza.recommend;

import android.view.View;

import com.google.gson.Gson;

class BookClickListener implements View.OnClickListener {

    final BookListViewHolder holder;
    final RecommendAdapter adapter;

    BookClickListener(BookListViewHolder holder, RecommendAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < holder.containerIds.length; i++) {
            // Slot i also indexes the bound books, so cell 2 sends the third book.
            if (v.getId() == holder.containerIds[i]) {
                holder.adapter.listener.onAction("details", new Gson().toJson(holder.bookListItem.getBooks().get(i)));
            }
        }
    }
}
