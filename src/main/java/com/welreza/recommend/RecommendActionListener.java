/*
 * Turns adapter actions into screen launches from the fragment: the first argument picks the
 * target screen and the second is the JSON handed to it.
 */
package com.welreza.recommend;

import android.content.Intent;

import com.welreza.bookstore.details.BookDetailsActivity;
import com.welreza.bookstore.other.ActionListener;
import com.welreza.bookstore.other.BookStoreCommResult;

class RecommendActionListener implements ActionListener {

    final RecommendHandler handler;
    final RecommendFragment fragment;

    RecommendActionListener(RecommendHandler handler, RecommendFragment fragment) {
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onAction(String... action) {
        Intent intent = new Intent();
        // "all" opens the list result screen with the serialized book list; "details" opens the
        // book details screen with one serialized book.
        if (action[0].equals("all")) {
            intent.setClass(fragment.getActivity(), BookStoreCommResult.class);
            intent.putExtra("booklist_item", action[1]);
        } else if (action[0].equals("details")) {
            intent.setClass(fragment.getActivity(), BookDetailsActivity.class);
            intent.putExtra("book_base_entry", action[1]);
        }
        fragment.startActivity(intent);
    }
}
