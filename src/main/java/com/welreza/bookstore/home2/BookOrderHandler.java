/*
 * Applies load results to the fragment on the handler's thread. Every message hides the loading
 * view and stops refreshing; a successful HomeEntry then becomes a TopicAdapter, and anything else
 * shows a failure toast.
 */
package com.welreza.bookstore.home2;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welreza.bookstore.entry.HomeEntry;

import java.lang.ref.WeakReference;

class BookOrderHandler extends Handler {
	/**
	 * Weak, so queued messages do not keep a destroyed fragment alive.
	 */
	WeakReference<BookOrderFragment> fragmentRef;

	public BookOrderHandler(BookOrderFragment fragment) {
		super();
		fragmentRef = new WeakReference<>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		BookOrderFragment fragment = fragmentRef.get();
		if (fragment == null) {
			return;
		}
		fragment.loadingView.setVisibility(View.GONE);
		fragment.refreshLayout.setRefreshing(false);
		if (msg.what == 0) {
			HomeEntry homeData = (HomeEntry) msg.obj;
			// Message 0 counts as success only with a non-null entry whose result status is 200.
			// Anything else falls through to the toast.
			if ((homeData != null) && (homeData.getResultstatus() == 200)) {
				if (fragment.getActivity() != null) {
					TopicAdapter adapter = new TopicAdapter(fragment.getActivity(), homeData.getTopic());
					fragment.recyclerView.setAdapter(adapter);
				}
				// Returns here even when there is no activity, so a successful load never shows
				// the toast.
				return;
			}
		}
		if (fragment.getActivity() != null) {

			Toast.makeText(fragment.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}
}
