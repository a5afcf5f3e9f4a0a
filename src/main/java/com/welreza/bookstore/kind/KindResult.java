/*
 * Lists the books of one category, page by page. onCreate reads the category slug, name, book
 * count and sort from the intent, sets the title and loads page 1. KindResultScrollListener asks
 * for the next page when the list rests on its footer, and pull-to-refresh reloads page 1. Each
 * request goes from loadBooks to SearchResultCallback, which posts to KindResultHandler. That
 * handler builds or fills BookResultAdapter, records totalPages and clears loading. page,
 * totalPages, loading and lastVisiblePosition are shared fields that the scroll listener and
 * handler read and change directly.
 */
package com.welreza.bookstore.kind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.amazingreader.quanbenmianfeixiaoshuo.R;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.welreza.bookstore.details.BookDetailsActivity;
import com.welreza.bookstore.other.ActionListener;
import com.welreza.other.util.HttpClient;
import com.welreza.other.util.NetworkUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

public class KindResult extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, ActionListener {

    SwipeRefreshLayout swipeRefresh;
    GoogleProgressBar loadingView;
    RecyclerView recyclerView;
    String categories;
    BookResultAdapter adapter;
    /**
     * True while a scroll-triggered page is in flight, and it blocks another scroll request until
     * the handler gets that page or a failure. Refreshes do not set it.
     */
    boolean loading = false;
    Call call;
    /**
     * The last page requested, counted from 1, and 0 until the first load. Its values come from
     * onCreate, onRefresh, the scroll listener and the failure branch of the handler.
     */
    int page = 0;
    /**
     * Taken from the last successful result and compared with page to decide whether another page
     * exists.
     */
    int totalPages = 0;
    private String searchName;
    private int classicItemNums = 0;
    /**
     * -1 when the intent has no sort, which leaves the sort parameter out of the URL.
     */
    private int sort;
    /**
     * Updated on every scroll by KindResultScrollListener and read when scrolling stops to see
     * whether the footer is visible.
     */
    int lastVisiblePosition = 0;
    Handler handler = new KindResultHandler(this);
    /**
     * Read by SearchResultCallback on a network thread to skip posting after onDestroy.
     */
    boolean destroyed = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.book_store_search_result_toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.book_store_search_result_recyclerview);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.book_store_search_result_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setDistanceToTriggerSync(200);
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 纵向列表
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        Intent intent = getIntent();
        categories = intent.getStringExtra("categories");
        searchName = intent.getStringExtra("searchname");
        sort = intent.getIntExtra("sort", -1);
        // 到底总共有多少本
        classicItemNums = intent.getIntExtra("classic_item_nums", -1);
         if (searchName != null) {
             if(classicItemNums != -1) {
                 // With the name 武侠 and 120 books, the title becomes 武侠(共120本书). Without a count,
                 // only the name is shown.
                 searchName = searchName + "(共" + classicItemNums + "本书)";
             }
             setTitle(searchName);
         }

        loadingView = (GoogleProgressBar)findViewById(R.id.book_store_comm_loading_view);

        if(NetworkUtils.isNetworkAvailable(getBaseContext())){
            // Pre-increment sends page 1 and leaves the field at 1 for the scroll listener's
            // comparison with totalPages.
            loadBooks(categories, 20, ++page);
        } else {
            // Offline, no request is made and page stays 0, so no adapter exists until a refresh
            // succeeds.
            loadingView.setVisibility(View.GONE);
            Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
        }

        recyclerView.setOnScrollListener(new KindResultScrollListener(this,layoutManager));
    }

    @Override
    public void onDestroy() {
        if (call != null)
            call.cancel();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if(NetworkUtils.isNetworkAvailable(getBaseContext())){
            // The assignment resets the field and passes 1 in one step. The handler then sees page
            // 1 and clears the old books before appending.
            loadBooks(categories,20,page = 1);
        } else {
            Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
            // The spinner is stopped here because no handler message will arrive to stop it.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    public void loadBooks(String categories,int perpage,int page) {
        // For category abc, page 2 and sort 1, the query becomes
        // category=abc&page=2&perPage=20&sort=1. A null category leaves out that pair and its
        // ampersand.
        String path = "http://203.0.113.20/books?";
        if (categories != null)
            path +=  "category=" + categories + "&";
        path += "page="+ page;
        path += "&perPage=" + perpage;
        if (sort != -1) {
            path += "&sort=";
            path += sort;
        }

        Log.e("tag", "url = " + path);

        Request request = new Request.Builder().url(path).build();
        // Overwrites call, so onDestroy cancels only the latest request.
        call = HttpClient.enqueue(request, new SearchResultCallback(this));
    }

    @Override
    public void onAction(String... args) {
        // args[0] is the action name and args[1] the payload. Only details is handled: the payload
        // goes to BookDetailsActivity as book_base_entry.
        if (args[0].equals("details")) {
            Intent intent = new Intent(this, BookDetailsActivity.class);
            intent.putExtra("book_base_entry",args[1]);
            startActivity(intent);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
