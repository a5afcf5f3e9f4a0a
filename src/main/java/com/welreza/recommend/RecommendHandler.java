/*
 * Receives recommend results on the looper of the thread that created it, the fragment's. It holds
 * the fragment weakly so a pending message does not keep it alive. Each message stops the refresh
 * and progress indicators; what 0 with a HomeEntry then installs a new adapter or toasts the
 * server message.
 */
package com.welreza.recommend;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welreza.bookstore.entry.HomeEntry;

import java.lang.ref.WeakReference;

class RecommendHandler extends Handler {
    WeakReference<RecommendFragment> fragmentRef;

    public RecommendHandler(RecommendFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        RecommendFragment fragment = fragmentRef.get();
        if (fragment != null) {
            // Indicators reset for every message, including what 1, which does nothing else.
            fragment.refreshLayout.setRefreshing(false);
            fragment.progressBar.setVisibility(View.GONE);
            if (msg.what == 0) {
                HomeEntry homeEntry = (HomeEntry) msg.obj;
                // getActivity is null once the fragment is detached, so no adapter or toast is
                // made then.
                if (homeEntry != null && fragment.getActivity() != null) {
                    int status = homeEntry.getResultstatus();
                    // Any status other than 200 shows the payload's message instead of the list.
                    if (status == 200) {
                        RecommendAdapter adapter = new RecommendAdapter(fragment.getActivity(), homeEntry);
                        adapter.setActionListener(new RecommendActionListener(this, fragment));
                        fragment.recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(fragment.getActivity(), homeEntry.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }
}
