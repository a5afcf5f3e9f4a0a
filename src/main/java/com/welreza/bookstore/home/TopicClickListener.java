/*
 * Opens the topic content screen when a topic cover is tapped and passes the holder's current
 * topic as JSON. It then logs an analytics event with the topic name.
 */
package com.welreza.bookstore.home;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.welreza.bookstore.other.BookStoreTopicResult;
import com.umeng.analytics.MobclickAgent;

class TopicClickListener implements View.OnClickListener {

    final HomeTopicViewHolder holder;
    final HomeTopicAdapter adapter;

    TopicClickListener(HomeTopicViewHolder holder, HomeTopicAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // 跳转到专题内容界面
        Intent intent = new Intent(holder.adapter.context, BookStoreTopicResult.class);
        // Gson turns the topic into a string so it can travel as an intent extra under the key
        // topic_item. The topic is whatever bind last stored on the holder.
        String itemJson = new Gson().toJson(holder.topic);
        intent.putExtra("topic_item", itemJson);
        holder.adapter.context.startActivity(intent);

        MobclickAgent.onEvent(holder.adapter.context, "101", holder.topic.getName());
    }
}
