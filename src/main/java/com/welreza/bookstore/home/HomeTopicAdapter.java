/*
 * A RecyclerView adapter over a list of topics. Each row is bound by HomeTopicViewHolder with the
 * context, the topic and its position. The item width and height are kept in package fields for
 * the holder to read.
 */
package com.welreza.bookstore.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.HomeTopicItem;

import java.util.List;

/**
 * Topic covers, all of the size given here.
 */
public class HomeTopicAdapter extends RecyclerView.Adapter<HomeTopicViewHolder> {

	Context context;
	int itemWidth;
	int itemHeight;
	private List<HomeTopicItem> topics;

	public HomeTopicAdapter(Context context, List<HomeTopicItem> topics, int itemWidth, int itemHeight) {
		this.context = context;
		this.topics = topics;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so nothing is bound.
		return topics == null ? 0 : topics.size();
	}

	@Override
	public HomeTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HomeTopicViewHolder(this, LayoutInflater.from(context).inflate(
				R.layout.adapter_item_book_store_recommend_topic, parent, false));
	}

	@Override
	public void onBindViewHolder(HomeTopicViewHolder holder, int position) {
		holder.bind(context, topics.get(position), position);
	}
}
