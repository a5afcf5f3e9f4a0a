/*
 * Turns row actions into activity launches: args[0] names the action and args[1] carries its
 * payload.
 */
package com.welreza.bookstore.ranking;

import android.content.Intent;

import com.welreza.bookstore.details.BookDetailsActivity;
import com.welreza.bookstore.kind.KindResult;
import com.welreza.bookstore.other.ActionListener;

class RankingItemListener implements ActionListener{
    final RankingHandler handler;
    final RankingFragment fragment;
    RankingItemListener(RankingHandler handler, RankingFragment fragment) {
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onAction(String... args) {
        Intent intent = new Intent();
        if (args[0].equals("all")) {
            intent.setClass(fragment.getActivity(), KindResult.class);
            // args[1] is "1" or "2" from the see-all listeners; a non-numeric value would make
            // Integer.valueOf throw. Sort values 1 and 2 each get a matching search name, and any
            // other value gets only the sort extra.
            int sort = Integer.valueOf(args[1]);
            intent.putExtra("sort",sort);
            if (sort == 1) {
                intent.putExtra("searchname","最新榜单");
            } else if (sort == 2) {
                intent.putExtra("searchname","最热榜单");
            }

        } else if (args[0].equals("details")) {
            intent.setClass(fragment.getActivity(), BookDetailsActivity.class);
            // The payload is a BookClassicBookItem serialized to JSON by the item click listeners.
            intent.putExtra("book_base_entry", args[1]);
        }
        fragment.startActivity(intent);
    }
}
