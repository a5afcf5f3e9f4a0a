/*
 * Opens the topic detail screen for a tapped row and logs an analytics event labelled with the
 * topic's name.
 */
package com.welreza.bookstore.home2;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.welreza.bookstore.other.BookStoreTopicResult;
import com.umeng.analytics.MobclickAgent;

class TopicItemClickListener implements View.OnClickListener {
	final TopicViewHolder holder;
	final TopicAdapter adapter;

	TopicItemClickListener(TopicViewHolder holder, TopicAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(holder.adapter.context,
				BookStoreTopicResult.class);
		// The topic is passed as JSON under "topic_item". It is read from holder.topicItem at
		// click time, so it reflects the holder's latest bind.
		intent.putExtra("topic_item", new Gson().toJson(holder.topicItem));
		holder.adapter.context.startActivity(intent);
		// Logged after the activity start is requested, with the topic name as the event label.
		MobclickAgent.onEvent(holder.adapter.context, "101",
				holder.topicItem.getName());
	}
}
