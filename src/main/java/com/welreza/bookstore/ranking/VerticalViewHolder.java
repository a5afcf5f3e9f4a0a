/*
 * Holds one vertical ranking row with four book slots, each showing a cover, title, author and
 * summary. The constructor looks up the views through parallel id arrays. When the adapter has a
 * click listener, it also looks up the slot layouts and wires the item and see-all listeners. bind
 * stores the entry for those listeners and fills or hides the slots.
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

class VerticalViewHolder extends RecyclerView.ViewHolder {
    private TextView title, seeAll;
    private ImageView[] covers = new ImageView[4];
    private TextView[] titles = new TextView[4];
    private TextView[] authors = new TextView[4];
    private TextView[] summaries = new TextView[4];
    /**
     * All five id arrays share the order of the four-element view arrays, so index i addresses one
     * slot across all of them.
     */
    private int[] coverIds = new int[]{R.id.adapter_item_comm_v_cover0, R.id.adapter_item_comm_v_cover1, R.id.adapter_item_comm_v_cover2, R.id.adapter_item_comm_v_cover3};
    private int[] titleIds = new int[]{R.id.adapter_item_comm_v_book_name_tv0, R.id.adapter_item_comm_v_book_name_tv1, R.id.adapter_item_comm_v_book_name_tv2, R.id.adapter_item_comm_v_book_name_tv3};
    private int[] authorIds = new int[]{R.id.adapter_item_comm_v_book_author_tv0, R.id.adapter_item_comm_v_book_author_tv1, R.id.adapter_item_comm_v_book_author_tv2, R.id.adapter_item_comm_v_book_author_tv3};
    private int[] summaryIds = new int[]{R.id.adapter_item_comm_v_book_summary_tv0, R.id.adapter_item_comm_v_book_summary_tv1, R.id.adapter_item_comm_v_book_summary_tv2, R.id.adapter_item_comm_v_book_summary_tv3};
    private LinearLayout[] itemLayouts = new LinearLayout[4];
    /**
     * Package-visible so VerticalItemClickListener can match a tapped view's id to its slot index.
     */
    int[] layoutIds = new int[]{R.id.book_store_comm_v_linearlayout1, R.id.book_store_comm_v_linearlayout2, R.id.book_store_comm_v_linearlayout3, R.id.book_store_comm_v_linearlayout4};
    /**
     * The last entry passed to bind; the click listeners read its name and books when a tap
     * arrives.
     */
    BookRankingItemEntry entry;
    final RankingAdapter adapter;
    public VerticalViewHolder(RankingAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        seeAll = (TextView) view.findViewById(R.id.adapter_item_comm_see_all);
        title = (TextView) view.findViewById(R.id.adapter_item_comm_title);
        for (int i = 0; i < coverIds.length; i++) {
            covers[i] = (ImageView) view.findViewById(coverIds[i]);
            titles[i] = (TextView) view.findViewById(titleIds[i]);
            authors[i] = (TextView) view.findViewById(authorIds[i]);
            summaries[i] = (TextView) view.findViewById(summaryIds[i]);
        }
        // The listener is read only when the holder is built, so it must be set on the adapter
        // before the RecyclerView creates rows.
        if (adapter.clickListener != null) {
            VerticalItemClickListener itemClickListener = new VerticalItemClickListener(this, adapter);
            for (int i = 0; i < coverIds.length; i++) {
                itemLayouts[i] = (LinearLayout) view.findViewById(layoutIds[i]);
                itemLayouts[i].setOnClickListener(itemClickListener);
            }
            seeAll.setOnClickListener(new VerticalSeeAllListener(this,adapter));
        }
    }

    public void bind(BookRankingItemEntry entry) {
        this.entry = entry;
        title.setText(entry.getName());
        List<BookClassicBookItem> books = entry.getBooks();
        // With a null book list, the slots keep whatever this holder showed before; only the title
        // is updated.
        if (books != null) {
            int size = books.size();
            for (int i = 0; i < coverIds.length; i++) {
                // Slots at or past the list size are made INVISIBLE and keep their space; for
                // example, with 2 books, slots 2 and 3 are hidden.
                if (i < size) {
                    itemLayouts[i].setVisibility(View.VISIBLE);
                    // The cover path is appended to a fixed base address, and the placeholder
                    // drawable shows until the image loads.
                    Glide.with(adapter.context).load("http://203.0.113.11/public-extract/"+ books.get(i).getCover()).placeholder(R.drawable.moren).into(covers[i]);
                    titles[i].setText(books.get(i).getName());
                    authors[i].setText(books.get(i).getAuthor());
                    summaries[i].setText(books.get(i).getSummary());
                } else {
                    itemLayouts[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }


}
