/*
 * Shows the categories of a BookClassic, one cell per category. It attaches a click listener to
 * each cell only when an ActionListener has been set. Those clicks go to ClassicItemClickListener,
 * which reads the category by position from this adapter's classic and context fields.
 */
package com.welreza.bookstore.kind;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.BookClassic;
import com.welreza.bookstore.other.ActionListener;

public class ClassicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    BookClassic classic;
    Context context;
    ActionListener listener;

    public ClassicAdapter(Context context,BookClassic classic) {
        this.classic = classic;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // A null classic or a null category list gives an empty grid instead of an exception.
        return classic != null && classic.getCategories() != null ? classic.getCategories().size() : 0;
    }

    public ClassicItemViewHolder createItemHolder(ViewGroup parent,int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_book_store_classic, parent, false);
        return new ClassicItemViewHolder(this,itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClassicItemViewHolder) holder).bind(classic.getCategories().get(position));
        // The listener is checked at bind time, so setListener must come before the adapter is
        // attached for cells to be clickable; ClassicFragmentHandler keeps that order. Each bind
        // creates a new click listener that captures the current position.
        if(listener != null) {
            ((ClassicItemViewHolder) holder).layout.setOnClickListener(new ClassicItemClickListener(this, position));
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same category layout, whatever viewType is passed.
        return createItemHolder(parent,viewType);
    }

    public ActionListener getListener() {
        return listener;
    }
}
