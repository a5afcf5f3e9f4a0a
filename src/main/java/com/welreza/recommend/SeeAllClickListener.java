/*
 * Reports the row's whole book list as JSON with the "all" action when its see-all button is
 * pressed.
 */
package com.welreza.recommend;

import android.view.View;

import com.google.gson.Gson;

class SeeAllClickListener implements View.OnClickListener {

    final BookListViewHolder holder;
    final RecommendAdapter adapter;

    SeeAllClickListener(BookListViewHolder holder, RecommendAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Reads the list bound last, so a recycled row sends its current list.
        holder.adapter.listener.onAction("all", new Gson().toJson(holder.bookListItem));
    }
}
