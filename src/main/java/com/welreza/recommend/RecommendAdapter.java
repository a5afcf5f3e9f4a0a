/*
 * Feeds the recommend RecyclerView from one HomeEntry holding topics and book lists.
 * getItemViewType and onBindViewHolder share one position mapping: while both lists last, even
 * positions are topics and odd ones book lists, then the rest of the longer list follows.
 * onCreateViewHolder inflates the matching row, and the holders read context and listener back
 * from this adapter.
 */
package com.welreza.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.HomeEntry;
import com.welreza.bookstore.other.ActionListener;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by the holders to load images and start activities.
     */
    Context context;
    private HomeEntry homeEntry;
    /**
     * Package-visible so click listeners reach it through their holder; set by setActionListener.
     */
    ActionListener listener;

    public RecommendAdapter(Context context, HomeEntry entry) {
        this.context = context;
        homeEntry = entry;
    }

    /**
     * Topics and book lists alternate while both last; the rest of the longer one follows.
     */
    private int pairCount() {
        return Math.min(homeEntry.getTopic().size(), homeEntry.getBook_list().size());
    }

    @Override
    public int getItemViewType(int position) {
        // Past the interleaved part only one list has items left: topics if they outnumber lists,
        // otherwise book lists.
        if (position >= pairCount() * 2) {
            return homeEntry.getTopic().size() > pairCount() ? ItemType.ITEM_TOPIC.ordinal() : ItemType.ITEM_LIST.ordinal();
        }
        return position % 2 == 0 ? ItemType.ITEM_TOPIC.ordinal() : ItemType.ITEM_LIST.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ItemType.ITEM_TOPIC.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qudu_recommend_adapter_item_topic, viewGroup, false);
            holder = new TopicViewHolder(this, itemView);
        } else if (viewType == ItemType.ITEM_LIST.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.qudu_recommend_adapter_item_list, viewGroup, false);
            holder = new BookListViewHolder(this, itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With 2 topics and 4 lists pairCount is 2: positions 0 to 3 map to position / 2, giving
        // 0, 0, 1, 1, and position 5 maps to 5 - 2 = 3, the fourth list.
        int index = position < pairCount() * 2 ? position / 2 : position - pairCount();
        if (viewHolder instanceof TopicViewHolder) {
            ((TopicViewHolder) viewHolder).bind(homeEntry.getTopic().get(index));
        } else if (viewHolder instanceof BookListViewHolder) {
            ((BookListViewHolder) viewHolder).bind(homeEntry.getBook_list().get(index));
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // A missing entry or either missing list yields zero rows.
        if (homeEntry != null && homeEntry.getBook_list() != null && homeEntry.getTopic() != null) {
            count = homeEntry.getBook_list().size() + homeEntry.getTopic().size();
        }
        return count;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public ActionListener getActionListener() {
        return listener;
    }


}
