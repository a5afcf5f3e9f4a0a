/*
 * Applies book page results to KindResult on the main thread. A what-0 result with status 200 sets
 * totalPages, then creates the adapter on the first load or appends to it for later pages,
 * clearing first when page is 1. A non-200 status shows the server's message. Empty first results
 * and single-page results mark the list ended, so the footer shows the end tip. Every message
 * hides the loading view.
 */
package com.welreza.bookstore.kind;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welreza.bookstore.entry.BookClassicResultEntry;

import java.lang.ref.WeakReference;

/**
 * Message codes: 0 means a page result, 1 means no more pages, -1 means a failed request. Holds
 * the activity weakly.
 */
class KindResultHandler extends Handler {

    WeakReference<KindResult> resultRef;
    public KindResultHandler(KindResult result) {
        resultRef = new WeakReference<KindResult>(result);
    }

    @Override
    public void handleMessage(Message msg) {
        KindResult result = resultRef.get();
        if (result != null) {
            result.loadingView.setVisibility(View.GONE);
            if (msg.what == 0) {
                BookClassicResultEntry entry = (BookClassicResultEntry) msg.obj;
                // A non-200 status still stops refreshing and clears loading below.
                if (entry.getResultstatus() == 200) {
                    result.totalPages = entry.getBooks().getTotalPages();
                    if (result.adapter == null) {
                        // The first result's list becomes the adapter's backing list, and later
                        // pages are added into it.
                        result.adapter = new BookResultAdapter(result, entry.getBooks().getResults());
                        result.recyclerView.setAdapter(result.adapter);
                        result.adapter.setListener(result);
                        // An empty first page has nothing to wait for, so the end tip is shown
                        // straight away.
                        if (entry.getBooks().getResults().isEmpty()) {
                            result.adapter.setHasMore(false);
                            result.adapter.setEndReached(true);
                            result.adapter.notifyDataSetChanged();
                        }
                    } else {
                        // 下拉刷新时先清空旧数据
                        if (result.page == 1) {
                            // Once the adapter exists, page 1 here can only come from onRefresh,
                            // so the old books and footer flags are reset before the new first
                            // page is appended.
                            result.adapter.clearBooks();
                            result.adapter.setHasMore(true);
                            result.adapter.setEndReached(false);
                        }
                        result.adapter.appendBooks(entry.getBooks().getResults());
                    }
                    // Covers the first load and refreshes alike. With totalPages 1, the scroll
                    // listener never requests more, so the end state is set now.
                    if (result.totalPages == 1) {
                        result.adapter.setHasMore(false);
                        result.adapter.setEndReached(true);
                        result.adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(result, entry.getMsg(), Toast.LENGTH_SHORT).show();
                }

                if(result.swipeRefresh.isRefreshing()) {
                    result.swipeRefresh.setRefreshing(false);
                }
                // Reset for page results and failures, which re-enables scroll loading.
                result.loading = false;
            } else if (msg.what == 1) {
                // Sent by the scroll listener when page is not below totalPages; it only switches
                // the footer to the end tip.
                Log.e("tag", "更新adapter...");
                result.adapter.setHasMore(false);
                result.adapter.setEndReached(true);
                result.adapter.notifyDataSetChanged();
            } else if (msg.what == -1) {
                Toast.makeText(result, "数据加载失败..", Toast.LENGTH_SHORT).show();
                // Stopped here too, so a failed refresh does not leave its spinner running.
                result.swipeRefresh.setRefreshing(false);
                // The failed page is asked for again by the next scroll.
                if (result.page > 1) {
                    result.page--;
                }
                result.loading = false;
            }
        }
    }
}
