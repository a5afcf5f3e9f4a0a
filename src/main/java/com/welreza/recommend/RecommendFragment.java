/*
 * Screen showing the recommend list with pull-to-refresh. loadData runs on create and on each
 * refresh. Online it enqueues the request with RecommendCallback and keeps the Call; offline it
 * posts the cached entry or a failure to the handler at once. RecommendHandler then stops the
 * refresh indicator, hides the progress bar and installs a new adapter. The destroyed flag and the
 * kept Call let onDestroy keep late results away from the UI.
 */
package com.welreza.recommend;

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

public class RecommendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    GoogleProgressBar progressBar;
    /**
     * Created with the fragment; messages with what 0 carry a HomeEntry and what 1 signals
     * failure.
     */
    Handler handler = new RecommendHandler(this);
    /**
     * Latest enqueued request, kept so onDestroy can cancel it; each online refresh replaces it.
     */
    Call call;
    /**
     * Set in onDestroy and checked by RecommendCallback on its own thread before it posts.
     */
    boolean destroyed = false;

    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Request.Builder builder = new Request.Builder();
            builder.url("http://203.0.113.20/home/recommeds");
            call = HttpClient.enqueue(builder.build(), new RecommendCallback(this));
        } else {
            String resultJson = CacheManager.getInstance(getActivity()).getRecommendCache();
            if (!resultJson.equals("")) {
                HomeEntry homeEntry = new Gson().fromJson(resultJson, HomeEntry.class);
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = homeEntry;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);
            }
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new load; the spinner stops when the handler receives the resulting
        // message.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_recommend, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);

        progressBar = (GoogleProgressBar) fragmentView.findViewById(R.id.book_store_comm_loading_view);
        setHasOptionsMenu(true);
        // Loading starts only after progressBar and refreshLayout are assigned, since the offline
        // path and the handler both use them.
        loadData();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Cancelling and setting destroyed before super keeps a pending callback from posting.
        if (call != null) {
            call.cancel();
        }
        destroyed = true;
        super.onDestroy();
    }


}
