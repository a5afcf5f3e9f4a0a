/*
 * Shows book categories in a three-column grid with pull-to-refresh. loadClassics picks the
 * source. With a network, it enqueues a request whose ClassicCallback posts to the handler.
 * Offline, it reads the cached JSON and posts the same messages itself. ClassicFragmentHandler
 * then stops the spinners and either installs a new ClassicAdapter or shows a failure toast.
 * onDestroy cancels the call and sets destroyed so late callbacks post nothing.
 */
package com.welreza.bookstore.kind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.google.gson.Gson;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.welreza.bookstore.entry.BookClassic;
import com.welreza.bookstore.other.ActionListener;
import com.welreza.other.util.CacheManager;
import com.welreza.other.util.HttpClient;
import com.welreza.other.util.NetworkUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;

public class ClassicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ActionListener {


    RecyclerView recyclerView;
    GoogleProgressBar loadingView;
    /**
     * Holds the in-flight request so onDestroy can cancel it. Each refresh overwrites it with the
     * newest call.
     */
    Call call;
    SwipeRefreshLayout refreshLayout;
    /**
     * Network callbacks and offline loads both report through this handler: what 0 with a
     * BookClassic, what 1 on failure.
     */
    Handler handler = new ClassicFragmentHandler(this);
    /**
     * Read by ClassicCallback on a network thread and set only in onDestroy.
     */
    boolean destroyed = false;

    private void loadClassics() {
        // Offline results also go through the handler, so both paths share one UI update routine.
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            final Request request = new Request.Builder().url("http://203.0.113.20/category").build();
            call = HttpClient.enqueue(request,new ClassicCallback(this));
        } else {
            // 无网络时使用缓存的分类数据
            String json = CacheManager.getInstance(getActivity()).getClassicCache();
            if(!json.equals("")) {
                BookClassic classic = new Gson().fromJson(json,BookClassic.class);
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = classic;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);
            }
            // The offline toast appears whether or not cached data was found.
            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        loadClassics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_book_store_classic, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.book_store_classic_recyclerview);
        // Three cells per row. ClassicAdapter has a single cell type, so no span lookup is set.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        loadingView = (GoogleProgressBar)view.findViewById(R.id.book_store_comm_loading_view);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.book_store_classic_pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);

        // 加载数据
        loadClassics();
        return view;
    }


    @Override
    public void onItemClick(int position) {
        // Only logs. ClassicItemClickListener does the navigation after calling this.
        Log.e("tag","点击了 " + position + " 分类");
    }

    @Override
    public void onDestroy() {
        if(call != null) {
            call.cancel();
        }
        // Callbacks still running on OkHttp's thread check this flag and skip posting to the
        // handler.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onAction(String... args) {

    }
}
