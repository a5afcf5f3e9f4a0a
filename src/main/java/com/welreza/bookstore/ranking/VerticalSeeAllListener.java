/*
 * Sends the "all" action for a vertical row, giving "1" only to the row named by the first literal
 * and "2" otherwise, without the analytics event the horizontal row records.
 */
package com.welreza.bookstore.ranking;

import android.view.View;

class VerticalSeeAllListener implements View.OnClickListener{
    final VerticalViewHolder holder;
    final RankingAdapter adapter;

    VerticalSeeAllListener(VerticalViewHolder holder, RankingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.clickListener.onAction("all",holder.entry.getName().equals("最新榜单") ? "1" : "2");
    }
}
