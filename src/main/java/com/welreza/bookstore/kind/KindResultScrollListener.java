/*
 * Drives paging for KindResult. onScrolled records the last visible position. When scrolling stops
 * on the footer with no load running, it does one of three things: requests the next page, hides
 * the footer spinner when offline, or posts what 1 so the handler shows the end tip.
 */
package com.welreza.bookstore.kind;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.Toast;

import com.welreza.other.util.NetworkUtils;

class KindResultScrollListener extends RecyclerView.OnScrollListener {

    final KindResult result;
    final LinearLayoutManager layoutManager;

    KindResultScrollListener(KindResult result,LinearLayoutManager layoutManager) {
        super();
        this.result = result;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 当前状态是停止，判断是不是最后一个
        if (newState == RecyclerView.SCROLL_STATE_IDLE && (result.lastVisiblePosition + 1) == result.adapter.getItemCount() && !result.loading) {

            // With page 2 of 5, the next request is page 3. Once page reaches totalPages, the else
            // branch ends the list.
            if (result.page < result.totalPages) {
                if(NetworkUtils.isNetworkAvailable(result.getBaseContext())) {
                    // loading stays true until the handler processes the page result or failure.
                    result.page++;
                    result.adapter.setHasMore(true);
                    result.loading = true;
                    result.loadBooks(result.categories, 20, result.page);
                } else {
                    Toast.makeText(result.getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    // page and loading are left unchanged, so the next stop on the footer tries
                    // the same page again.
                    result.adapter.setHasMore(false);
                }
            } else {
                Log.e("tag","加载完毕");
                result.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // findLastVisibleItemPosition gives the adapter position of the last row on screen, even a
        // partly shown one.
        result.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    }
}
