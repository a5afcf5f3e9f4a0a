/*
 * Holds one topic row's views, fills them in bind and owns the row's click listener.
 */
package com.welreza.bookstore.home2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.welreza.bookstore.entry.HomeTopicItem;

class TopicViewHolder extends RecyclerView.ViewHolder {
	final TopicAdapter adapter;
	/**
	 * Replaced on each bind; the click listener reads it when the row is tapped.
	 */
	HomeTopicItem topicItem;
	private ImageView coverView;
	private TextView titleView;
	private TextView summaryView;

	public TopicViewHolder(TopicAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.coverView = (ImageView) itemView
				.findViewById(R.id.book_order_recommend_thumb_mv);
		this.titleView = (TextView) itemView
				.findViewById(R.id.book_order_recommend_title_tv);
		this.summaryView = (TextView) itemView
				.findViewById(R.id.book_order_recommend_details_tv);
		// Set once per holder. Because the listener reads the current topicItem, a recycled row
		// still opens the topic it now shows.
		itemView.setOnClickListener(new TopicItemClickListener(this, adapter));
	}

	public void bind(HomeTopicItem item) {
		this.topicItem = item;
		this.titleView.setText(item.getName());
		this.summaryView.setText(item.getContent());

		// The item's cover path is appended to a fixed base url, and the placeholder drawable
		// shows while the image loads.
		Glide.with(adapter.context)
				.load("http://203.0.113.10/public-extract/" + item.getCover())
				.placeholder(R.drawable.zhuantimoren).into(coverView);
	}
}
