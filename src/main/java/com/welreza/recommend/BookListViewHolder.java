/*
 * Row view for a titled book list: a tag, up to three book cells with cover and name, and a
 * see-all button. The constructor finds views through parallel id arrays, attaches one
 * BookClickListener to all three cells and a SeeAllClickListener to the button. bind stores the
 * list item, which those listeners read at click time, and fills or hides the cells.
 */
package com.welreza.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.welreza.bookstore.entry.BookBaseEntry;
import com.welreza.bookstore.entry.HomeBookListItem;

import java.util.List;

class BookListViewHolder extends RecyclerView.ViewHolder {

    final RecommendAdapter adapter;

    /**
     * View arrays and id arrays are parallel by index, so slot i of each belongs to one cell, and
     * coverIds.length bounds the loops over all of them.
     */
    private ImageView[] coverViews = new ImageView[3];
    private int[] coverIds = new int[]{
            R.id.qudu_recommend_adapter_item_topic_book_cover1,
            R.id.qudu_recommend_adapter_item_topic_book_cover2,
            R.id.qudu_recommend_adapter_item_topic_book_cover3};

    private TextView[] nameViews = new TextView[3];
    private int[] nameIds = new int[]{
            R.id.qudu_recommend_adapter_list_book_name_tv1,
            R.id.qudu_recommend_adapter_list_book_name_tv2,
            R.id.qudu_recommend_adapter_list_book_name_tv3
    };
    /**
     * Set by bind and read by the click listeners; null before the first bind.
     */
    HomeBookListItem bookListItem;
    private LinearLayout[] itemContainers = new LinearLayout[3];
    /**
     * Package-visible so BookClickListener can match a clicked view's id back to its slot.
     */
    int[] containerIds = new int[]{
            R.id.qudu_recommend_adapter_list_linearlayout1,
            R.id.qudu_recommend_adapter_list_linearlayout2,
            R.id.qudu_recommend_adapter_list_linearlayout3
    };

    private Button seeAllButton;
    private TextView tagView;

    public BookListViewHolder(RecommendAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        seeAllButton = (Button) itemView.findViewById(R.id.qudu_recommend_adapter_item_list_see_all_btn);
        tagView = (TextView) itemView.findViewById(R.id.qudu_recommend_adapter_list_tag);
        for (int i = 0; i < coverIds.length; i++) {
            coverViews[i] = (ImageView) itemView.findViewById(coverIds[i]);
            nameViews[i] = (TextView) itemView.findViewById(nameIds[i]);
        }
        //bind listener
        View.OnClickListener onClickListener = new BookClickListener(this, adapter);
        for (int i = 0; i < coverIds.length; i++) {
            itemContainers[i] = (LinearLayout) itemView.findViewById(containerIds[i]);
            // One listener instance serves all three cells and tells them apart by view id.
            itemContainers[i].setOnClickListener(onClickListener);
        }
        seeAllButton.setOnClickListener(new SeeAllClickListener(this, adapter));
    }

    public void bind(HomeBookListItem listItem) {
        this.bookListItem = listItem;
        tagView.setText(listItem.getName());
        List<BookBaseEntry> bookBaseEntries = listItem.getBooks();
        if (bookBaseEntries != null) {
            int size = bookBaseEntries.size();
            // With two books, cells 0 and 1 are shown and cell 2 is made INVISIBLE; books past the
            // third are not shown.
            for (int i = 0; i < coverIds.length; i++) {
                if (i < size) {
                    itemContainers[i].setVisibility(View.VISIBLE);
                    // The cover path is appended to a fixed image host base, with a placeholder
                    // shown until the image loads.
                    Glide.with(adapter.context).load("http://203.0.113.10/public-extract/" + bookBaseEntries.get(i).getCover()).placeholder(R.drawable.moren).into(coverViews[i]);
                    nameViews[i].setText(bookBaseEntries.get(i).getName());
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the row keeps
                    // its layout.
                    itemContainers[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A list with no books hides all three cells but still shows its tag.
            for (LinearLayout itemContainer : itemContainers) {
                itemContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

}
