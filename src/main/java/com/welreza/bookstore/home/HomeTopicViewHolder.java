/*
 * Holds one topic cell in the home topic list. The constructor sizes the cover from the adapter's
 * item width and height and wires a TopicClickListener. Then bind stores the topic for that
 * listener and loads its cover through Glide.
 */
package com.welreza.bookstore.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.bumptech.glide.Glide;
import com.welreza.bookstore.entry.HomeTopicItem;

class HomeTopicViewHolder extends RecyclerView.ViewHolder {

    ImageView cover;
    final HomeTopicAdapter adapter;
    HomeTopicItem topic;

    public HomeTopicViewHolder(HomeTopicAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        cover = (ImageView) itemView.findViewById(R.id.adapter_item_topic_cover_mv);
        // The cover takes its size from the adapter rather than from the loaded image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adapter.itemWidth, adapter.itemHeight);
        cover.setLayoutParams(params);
        cover.setOnClickListener(new TopicClickListener(this,adapter));
    }

    public void bind(Context context,HomeTopicItem topic,int position){
        if(topic != null){
            // TopicClickListener reads holder.topic when a tap happens, so the topic is kept here.
            // A null topic leaves the previous topic and image in place.
            this.topic = topic;
            String coverPath = "";
            // An empty cover string falls back to the first book's cover, so this path reads index
            // 0 of the topic's book list.
            if(!topic.getCover().isEmpty()){
                coverPath = topic.getCover();
            }else{
                // 专题没有封面时用第一本书的封面
                coverPath = topic.getBooks().get(0).getCover();
            }
            // The relative cover path is appended to a fixed server prefix, and the placeholder
            // shows until the image arrives.
            Glide.with(context)
                    .load("http://203.0.113.10/public-extract/" + coverPath)
                    .placeholder(R.drawable.zhuantimoren)
                    .into(cover);
        }
    }
}
