/*
 * Holds one horizontal ranking row with six book slots, each a layout holding a cover and a title.
 * The constructor looks up the views once. When the adapter already has a click listener, it
 * attaches one shared item listener to every slot and a see-all listener to the link. bind then
 * fills the slots from a BookRankingItemEntry and stores the entry so those listeners can resolve
 * taps. The id arrays are parallel, so index i refers to the same slot in each.
 */
package com.welreza.bookstore.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.welreza.bookstore.entry.BookClassicBookItem;
import com.welreza.bookstore.entry.BookRankingItemEntry;

import java.util.List;

class HorizontalViewHolder extends RecyclerView.ViewHolder {
    private TextView title, seeAll;
    private ImageView[] covers = new ImageView[6];
    private TextView[] titles = new TextView[6];
    /**
     * coverIds, titleIds and layoutIds must keep the same length and order as the six-element view
     * arrays, because one index walks all of them.
     */
    private int[] coverIds = new int[]{R.id.adapter_item_comm_h_book_cover1, R.id.adapter_item_comm_h_book_cover2, R.id.adapter_item_comm_h_book_cover3, R.id.adapter_item_comm_h_book_cover4, R.id.adapter_item_comm_h_book_cover5, R.id.adapter_item_comm_h_book_cover6};
    private int[] titleIds = new int[]{R.id.adapter_item_comm_h_book_name_tv1, R.id.adapter_item_comm_h_book_name_tv2, R.id.adapter_item_comm_h_book_name_tv3, R.id.adapter_item_comm_h_book_name_tv4, R.id.adapter_item_comm_h_book_name_tv5, R.id.adapter_item_comm_h_book_name_tv6};
    private LinearLayout[] itemLayouts = new LinearLayout[6];
    /**
     * Package-visible because HorizontalItemClickListener compares tapped view ids against it.
     */
    int[] layoutIds = new int[]{R.id.book_store_comm_h_linearlayout1, R.id.book_store_comm_h_linearlayout2, R.id.book_store_comm_h_linearlayout3, R.id.book_store_comm_h_linearlayout4, R.id.book_store_comm_h_linearlayout5, R.id.book_store_comm_h_linearlayout6};
    /**
     * Set by bind and read by the click listeners, so a tap acts on the entry last bound to this
     * holder.
     */
    BookRankingItemEntry entry;
    final RankingAdapter adapter;

    public HorizontalViewHolder(RankingAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        seeAll = (TextView) view.findViewById(R.id.adapter_item_comm_see_all);
        title = (TextView) view.findViewById(R.id.adapter_item_comm_title);
        for (int i = 0; i < coverIds.length; i++) {
            covers[i] = (ImageView) view.findViewById(coverIds[i]);
            titles[i] = (TextView) view.findViewById(titleIds[i]);
            itemLayouts[i] = (LinearLayout) view.findViewById(layoutIds[i]);
        }
        // Without a click listener the item layouts get no click handling.
        if (adapter.clickListener != null) {
            HorizontalItemClickListener itemClickListener = new HorizontalItemClickListener(this, adapter);
            for (int i = 0; i < coverIds.length; i++) {
                itemLayouts[i].setOnClickListener(itemClickListener);
            }
            seeAll.setOnClickListener(new HorizontalSeeAllListener(this,adapter));
        }
    }

    public void bind(BookRankingItemEntry entry) {
        this.entry = entry;
        title.setText(entry.getName());
        List<BookClassicBookItem> books = entry.getBooks();
        // With a null book list every slot is hidden, so nothing of a recycled holder's row stays.
        if (books != null) {
            int size = books.size();
            for (int i = 0; i < coverIds.length; i++) {
                // Slots past the end of the list are hidden; for example, with 4 books, slots 4
                // and 5 become INVISIBLE and still keep their space in the layout.
                if (i < size) {
                    itemLayouts[i].setVisibility(View.VISIBLE);
                    // The cover field is appended to a fixed base address, and the placeholder
                    // shows until Glide finishes loading into this slot's ImageView.
                    Glide.with(adapter.context).load("http://203.0.113.11/public-extract/"+ books.get(i).getCover()).placeholder(R.drawable.moren).into(covers[i]);
                    titles[i].setText(books.get(i).getName());
                } else {
                    itemLayouts[i].setVisibility(View.INVISIBLE);
                }
            }

        } else {
            for (LinearLayout itemLayout : itemLayouts) {
                itemLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

}
