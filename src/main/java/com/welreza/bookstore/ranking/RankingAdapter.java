/*
 * Adapts the list of ranking entries for a RecyclerView and alternates horizontal and vertical row
 * layouts by position. Each holder gets a back reference to this adapter and reads its context and
 * clickListener from it, so the listener must be set before rows are created. Binding hands each
 * entry to the holder type chosen for its position.
 */
package com.welreza.bookstore.ranking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.BookRankingItemEntry;
import com.welreza.bookstore.other.ActionListener;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    private List<BookRankingItemEntry> items;
    /**
     * Read directly by the holders' constructors; while it is null, new rows get no click
     * handling.
     */
    ActionListener clickListener;

    public RankingAdapter(Context context, List<BookRankingItemEntry> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HorizontalViewHolder) {
            ((HorizontalViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof VerticalViewHolder) {
            ((VerticalViewHolder) holder).bind(items.get(position));
        }
    }

    public void setClickListener(ActionListener clickListener) {
        this.clickListener = clickListener;
    }

    // Rows alternate between the horizontal and the vertical layout
    @Override
    public int getItemViewType(int position) {
        // Position 0 gives ITEM_H, position 1 gives ITEM_V, and position 2 gives ITEM_H again.
        return position % 2 == 0 ? ViewType.ITEM_H.ordinal() : ViewType.ITEM_V.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only produces these two ordinals, so one of these branches matches every
        // view type it returns.
        if (viewType == ViewType.ITEM_H.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_book_store_recommend_bottom, viewGroup, false);
            viewHolder = new HorizontalViewHolder(this,view);
        } else if (viewType == ViewType.ITEM_V.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_book_store_ranking_v, viewGroup, false);
            viewHolder = new VerticalViewHolder(this,view);
        }
        return viewHolder;
    }

    public ActionListener getClickListener() {
        return clickListener;
    }

}
