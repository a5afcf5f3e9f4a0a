/*
 * Handles a tap on a horizontal row's see-all link by sending an "all" action and recording an
 * analytics event named after the row.
 */
package com.welreza.bookstore.ranking;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class HorizontalSeeAllListener implements View.OnClickListener {
    final HorizontalViewHolder holder;
    final RankingAdapter adapter;

    HorizontalSeeAllListener(HorizontalViewHolder holder, RankingAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Code "1" goes only to the row whose name equals the first literal; every other row name
        // gives "2", which RankingItemListener parses as the sort value.
        holder.adapter.clickListener.onAction("all",holder.entry.getName().equals("最新榜单") ? "1" : "2");
        // umeng stat
        MobclickAgent.onEvent(holder.adapter.context,"101", holder.entry.getName());
    }
}
