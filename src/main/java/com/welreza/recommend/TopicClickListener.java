/*
 * Opens the topic result screen for a tapped topic row, passing the bound topic as JSON.
 */
package com.welreza.recommend;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.welreza.bookstore.other.BookStoreTopicResult;

class TopicClickListener implements View.OnClickListener {

    final TopicViewHolder holder;
    final RecommendAdapter adapter;

    TopicClickListener(TopicViewHolder holder, RecommendAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Starts directly from the adapter's context instead of going through the action listener.
        Intent intent = new Intent(holder.adapter.context, BookStoreTopicResult.class);
        intent.putExtra("topic_item", new Gson().toJson(holder.topic));
        holder.adapter.context.startActivity(intent);
    }
}
