/*
 * Turns a tap on one of a horizontal row's book slots into a "details" action that carries that
 * book serialized as JSON.
 */
package com.welreza.bookstore.ranking;

import android.view.View;

import com.google.gson.Gson;

class HorizontalItemClickListener implements View.OnClickListener{
    final HorizontalViewHolder holder;
    final RankingAdapter adapter;

    HorizontalItemClickListener(HorizontalViewHolder holder, RankingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < holder.layoutIds.length; i++) {
            // Slot i shows books.get(i), so the matched index picks the book; for example, a tap
            // on the third layout sends book 2.
            if (v.getId() == holder.layoutIds[i]) {
                holder.adapter.clickListener.onAction("details",new Gson().toJson(holder.entry.getBooks().get(i)));
            }
        }
    }
}
