/*
 * Holds one category cell. bind writes the category name and its book count, wrapped as "(N本书)",
 * into two text views; a count of 35 reads "(35本书)".
 */
package com.welreza.bookstore.kind;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.BookClassicListItem;

class ClassicItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Visible to the package so ClassicAdapter can set the click listener on the whole cell, not
     * just the text.
     */
    View layout;
    final ClassicAdapter adapter;
    private TextView titleView;
    private TextView subnumView;

    public ClassicItemViewHolder(ClassicAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        layout = itemView.findViewById(R.id.book_store_classic_layout);
        titleView = (TextView) itemView.findViewById(R.id.book_store_classic_title);
        subnumView = (TextView) itemView.findViewById(R.id.book_store_classic_subnum);

    }

    public void bind(BookClassicListItem item) {
        titleView.setText(item.getName());
        subnumView.setText("(" +item.getNumb() + "本书)");
    }

}
