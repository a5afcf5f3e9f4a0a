/*
 * Topic row with one thumbnail; the constructor attaches a TopicClickListener, and bind stores the
 * topic for it and loads the cover.
 */
package com.welreza.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.welreza.bookstore.entry.HomeTopicItem;

class TopicViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbView;
    /**
     * Null until bind runs; the click listener reads it at tap time.
     */
    HomeTopicItem topic;
    final RecommendAdapter adapter;

    public TopicViewHolder(RecommendAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        thumbView = (ImageView) itemView.findViewById(R.id.qudu_recommend_adapter_item_topic_thumb);
        thumbView.setOnClickListener(new TopicClickListener(this, adapter));
    }

    public void bind(HomeTopicItem topic) {
        this.topic = topic;
        // The cover path is appended to a fixed image host base, with a topic placeholder until it
        // loads.
        Glide.with(adapter.context).load("http://203.0.113.10/public-extract/" + topic.getCover()).placeholder(R.drawable.zhuantimoren).into(thumbView);
    }
}
