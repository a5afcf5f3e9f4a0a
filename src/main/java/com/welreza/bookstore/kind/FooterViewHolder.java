/*
 * Renders BookResultAdapter's loading footer from the adapter's hasMore and endReached flags. It
 * shows a spinner while more pages may come and the end tip once endReached is set. The
 * constructor binds once so a new footer starts in the current state.
 */
package com.welreza.bookstore.kind;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.welreza.other.views.CircleProgressBar;

class FooterViewHolder extends RecyclerView.ViewHolder {

    CircleProgressBar progress;
    TextView tip;
    final BookResultAdapter adapter;

    public FooterViewHolder(BookResultAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;
        progress = (CircleProgressBar)view.findViewById(R.id.search_result_item_footer_progress);
        tip = (TextView)view.findViewById(R.id.search_result_item_footer_tip);
        bind();
    }

    // Shows the adapter's state when the holder is created and each time it is bound again.
    void bind() {
        // hasMore true with endReached false shows the spinner only. hasMore false with endReached
        // false shows nothing. endReached true shows the tip only.
        if (adapter.hasMore()) {
            progress.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
        }

        // Checked after hasMore so it overrides the visibility chosen above.
        if (adapter.endReached) {
            Log.e("tag", "加载完毕,显示tip");
            progress.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
        }

    }
}
