/*
 * Applies load results to the fragment. Every message stops the refresh spinner, a message 0 whose
 * entry has status 200 installs a new RankingAdapter, and a message 1 shows a failure toast.
 */
package com.welreza.bookstore.ranking;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welreza.bookstore.entry.BookRankingEntery;

import java.lang.ref.WeakReference;

// what == 0 carries the ranking data, what == 1 signals a load failure
class RankingHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep a destroyed fragment in memory; once the
     * reference is cleared, a message does nothing.
     */
    WeakReference<RankingFragment> fragmentRef;

    public RankingHandler(RankingFragment fragment) {
        fragmentRef = new WeakReference<RankingFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        RankingFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.refreshLayout.setRefreshing(false);
            if (msg.what == 0) {
                BookRankingEntery entry = (BookRankingEntery) msg.obj;
                if (entry.getResultstatus() == 200) {
                    // getActivity is null once the fragment is detached, and both the adapter and
                    // the toast need that context.
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    RankingAdapter adapter = new RankingAdapter(fragment.getActivity(), entry.getRank());
                    // The listener is set before setAdapter because holders read it when they are
                    // first created.
                    adapter.setClickListener(new RankingItemListener(this,fragment));
                    fragment.recyclerView.setAdapter(adapter);
                }
            } else if (msg.what == 1) {
                if (fragment.getActivity() == null) {
                    return;
                }
                Toast.makeText(fragment.getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
