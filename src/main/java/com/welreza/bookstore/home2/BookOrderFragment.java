/*
 * Shows the store's topic list and reloads it on pull-to-refresh. loadData either fetches the list
 * over the network, handing the result to BookOrderCallback, or replays the cached JSON when
 * offline. Both paths end by sending message 0 or 1 to BookOrderHandler, which updates the views.
 * onDestroy cancels the pending request and sets destroyed, so late callbacks are ignored.
 */
package com.welreza.bookstore.home2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.google.gson.Gson;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.welreza.bookstore.entry.HomeEntry;
import com.welreza.other.util.CacheManager;
import com.welreza.other.util.HttpClient;
import com.welreza.other.util.NetworkUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;

public class BookOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Holds the most recent request so onDestroy can cancel it.
	 */
	Call call;
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	GoogleProgressBar loadingView;
	/**
	 * Created along with the fragment; the handler keeps only a weak reference back to it.
	 */
	Handler handler = new BookOrderHandler(this);
	/**
	 * Read by BookOrderCallback and set in onDestroy.
	 */
	boolean destroyed = false;

	private void loadData() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			Request request = new Request.Builder().url("http://203.0.113.20/home/qudu_list").build();
			// The request runs asynchronously, and its result arrives later through the callback.
			call = HttpClient.enqueue(request, new BookOrderCallback(this));
		} else {
			CacheManager cacheManager = CacheManager.getInstance(getActivity());
			String json = cacheManager.getHomeJson();
			// With an empty cache message 1 clears the loading and refresh indicators.
			if (!json.equals("")) {
				// Cached data is parsed the same way as the network path and sent as message 0, so
				// the handler treats both alike.
				Gson gson = new Gson();
				HomeEntry homeData = gson.fromJson(json, HomeEntry.class);
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = homeData;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(1);
			}
			// The toast appears even when cached data was found.
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_store_book_order, container, false);

		this.recyclerView = (RecyclerView) view.findViewById(R.id.book_store_bookorder_recyclerview);
		this.loadingView = (GoogleProgressBar) view.findViewById(R.id.book_store_comm_loading_view);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.book_store_bookorder_pull_to_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Distance in pixels the user must pull before onRefresh fires.
		refreshLayout.setDistanceToTriggerSync(200);
		refreshLayout.setSize(SwipeRefreshLayout.LARGE);// 尺寸控制

		// Loads only after the views are found, so the handler can reach recyclerView and the
		// indicators.
		loadData();

		return view;
	}

	@Override
	public void onDestroy() {

		if (call != null) {
			// Cancelling stops a pending request, while destroyed covers a response already on its
			// way.
			call.cancel();
		}
		this.destroyed = true;
		super.onDestroy();
	}
}
