/*
 * Backs the paged book list with one row per book plus a trailing footer row. Callers append pages
 * with appendBooks, empty the list with clearBooks, and set hasMore and endReached. The footer
 * reads those two flags when it is bound, and the adapter itself never changes them.
 * getItemViewType picks the row kind and onCreateViewHolder builds the matching holder.
 */
package com.welreza.bookstore.kind;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.bookstore.entry.BookClassicBookItem;
import com.welreza.bookstore.other.ActionListener;

import java.util.List;

public class BookResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    Context context;
    /**
     * Set once the last page is shown. When true, the footer hides its spinner and shows the end
     * tip, whatever hasMore says.
     */
    boolean endReached = false;
    /**
     * Starts true, so a freshly built list shows the footer spinner. When it is false and
     * endReached is false, the footer shows neither spinner nor tip.
     */
    private boolean hasMore = true;
    private List<BookClassicBookItem> books;
    ActionListener listener;

    public BookResultAdapter(Context context,List<BookClassicBookItem> books) {
        this.context = context;
        this.books = books;
    }

    // 最后一项是加载更多的 footer
    @Override
    public int getItemCount() {
        // With three books this returns 4: positions 0 to 2 are books and position 3 is the
        // footer. A null list returns 0, so there is no footer either.
        return books == null ? 0 : books.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is bound again too, so it shows the end tip once the last page is in.
        if (holder instanceof BookItemViewHolder)
            ((BookItemViewHolder)holder).bind(books.get(position));
        else
            ((FooterViewHolder)holder).bind();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void appendBooks(List<BookClassicBookItem> books) {
        // The list given to the constructor is changed in place, so the caller's list grows too.
        // With a null list nothing is added, but the view still refreshes.
        if (this.books != null)
            this.books.addAll(books);
        notifyDataSetChanged();
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 books, position 3 gives 3 + 1 == 4 and
        // returns TYPE_FOOTER.
        if (position + 1 == getItemCount()) {
            return ViewType.TYPE_FOOTER.ordinal();
        }
        return ViewType.TYPE_ITEM.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == ViewType.TYPE_ITEM.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_book_store_result, parent, false);
            holder = new BookItemViewHolder(this, itemView);
        }  else if(viewType == ViewType.TYPE_FOOTER.ordinal()) {
            View footer = LayoutInflater.from(context).inflate(R.layout.activity_search_result_footer,parent,false);
            holder = new FooterViewHolder(this,footer);
        }


        return holder;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }


    public ActionListener getListener() {
        return listener;
    }

    /**
     * Does not notify the view. KindResultHandler calls appendBooks right after this, and its
     * notifyDataSetChanged redraws the list.
     */
    public void clearBooks() {
        if(books != null)
            books.clear();
    }
}
