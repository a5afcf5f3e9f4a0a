/*
 * Lists the home topics in the RecyclerView, one row per topic. Each row is backed by a
 * TopicViewHolder that fills it and handles its clicks, and the list is kept exactly as passed in.
 */
package com.welreza.bookstore.home2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.HomeTopicItem;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Package-visible so holders and the click listener can use it to inflate rows, load images
	 * and start activities.
	 */
	Context context;
	private List<HomeTopicItem> topics;

	public TopicAdapter(Context context, List<HomeTopicItem> topics) {
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows instead of throwing.
		return topics == null ? 0 : topics.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Every row uses the same layout, whatever the view type.
		return inflateViewHolder(viewGroup, viewType);
	}

	/**
	 * The view type is ignored. attachToRoot is false because RecyclerView attaches the row
	 * itself.
	 */
	public TopicViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_item_book_order, viewGroup, false);
		return new TopicViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		((TopicViewHolder) viewHolder).bind(topics.get(position));
	}
}
