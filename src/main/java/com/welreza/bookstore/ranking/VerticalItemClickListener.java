/*
 * Maps a tap on one of a vertical row's four book slots to a "details" action that carries that
 * slot's book as JSON.
 */
package com.welreza.bookstore.ranking;

import android.view.View;

import com.google.gson.Gson;

class VerticalItemClickListener implements View.OnClickListener{
    final VerticalViewHolder holder;
    final RankingAdapter adapter;

    VerticalItemClickListener(VerticalViewHolder holder, RankingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < holder.layoutIds.length; i++) {
            // Index i of layoutIds is slot i, which bind filled from books.get(i).
            if (v.getId() == holder.layoutIds[i]) {
                holder.adapter.clickListener.onAction("details",new Gson().toJson(holder.entry.getBooks().get(i)));
            }
        }
    }
}
