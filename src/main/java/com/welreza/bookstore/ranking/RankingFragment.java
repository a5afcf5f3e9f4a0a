/*
 * Shows the ranking list and loads it on creation and on each pull-to-refresh. loadRanking either
 * enqueues an HTTP request whose RankingCallback posts to this fragment's handler, or, when
 * offline, posts the cached JSON directly. In both paths RankingHandler builds the adapter. The
 * destroyed flag and the stored call let onDestroy stop late results: the call is cancelled, and
 * callbacks check the flag before posting.
 */
package com.welreza.bookstore.ranking;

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

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.google.gson.Gson;
import com.welreza.bookstore.entry.BookRankingEntery;
import com.welreza.other.util.CacheManager;
import com.welreza.other.util.HttpClient;
import com.welreza.other.util.NetworkUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

public class RankingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Posts from loadRanking and RankingCallback are queued here, so the UI updates in
     * handleMessage rather than at the place that sends the message.
     */
    Handler handler = new RankingHandler(this);
    /**
     * Set in onDestroy and read by RankingCallback, which posts nothing once it is true.
     */
    boolean destroyed = false;
    /**
     * The last enqueued request; each refresh overwrites it, so onDestroy cancels only the most
     * recent one.
     */
    Call call;

    public RankingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_store_ranking, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.book_store_ranking_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The load starts before refreshLayout is assigned, but the handler only touches
        // refreshLayout when it handles a queued message, after this method has returned.
        loadRanking("http://203.0.113.10/ranking");
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.book_store_ranking_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        return view;
    }

    // Fetches from the network when available, otherwise falls back to the cached JSON
    private void loadRanking(String url) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            call = HttpClient.enqueue(request, new RankingCallback(this));
        }else {
            String json =  CacheManager.getInstance(getActivity()).getRankingJson();
            // Same cache fallback as RankingCallback.onFailure: an empty string sends failure
            // message 1, otherwise the parsed entry is sent as message 0.
            if (!json.equals("")) {
                BookRankingEntery rankingEntry = new Gson().fromJson(json,BookRankingEntery.class);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = rankingEntry;
                handler.sendMessage(msg);
            }else {
                handler.sendEmptyMessage(1);
            }


        }
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            // The pending request is cancelled first, then destroyed is set so any callback that
            // arrives later posts nothing.
            call.cancel();
        }
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the initial load; the spinner stops when RankingHandler handles the
        // resulting message.
        loadRanking("http://203.0.113.10/ranking");
    }
}
