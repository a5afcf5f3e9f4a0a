/*
 * Robolectric tests drive the book store screens: the four-tab home, topic, category, book-list
 * and book details pages. Each test either starts a local HTTP server through TestApp, builds one
 * of its own, or leaves the app pointed at the closed port that setUp chose. The tests then check
 * the rows each list shows, the intents and JSON extras that clicks start, and the fallbacks when
 * offline, when requests fail or when replies are errors. The shared helpers run the main looper
 * until a RecyclerView holds an exact item count, and then read the texts of its laid-out children
 * in view order.
 */
package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;
import com.welreza.bookstore.details.BookDetailsActivity;
import com.welreza.bookstore.entry.BookRankingItemEntry;
import com.welreza.bookstore.entry.HomeEntry;
import com.welreza.bookstore.entry.HomeTopicItem;
import com.welreza.bookstore.home.BookStoreHome;
import com.welreza.bookstore.home.HomeTopicAdapter;
import com.welreza.bookstore.kind.KindResult;
import com.welreza.bookstore.other.BookStoreCommResult;
import com.welreza.bookstore.other.BookStoreTopicResult;
import com.welreza.bookstore.ranking.RankingAdapter;
import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookItem;
import com.welreza.other.db.BookCategoryDb;
import com.welreza.other.util.HttpClient;
import com.welreza.recommend.RecommendAdapter;
import com.welreza.recommend.RecommendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StoreServer;

import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.net.URL;
import java.util.Arrays;

/** The book store's tabs, pages and book details. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The Robolectric application for the current test, taken afresh in setUp.
     */
    Context app;

    @Before
    public void setUp() throws Exception {
        // TestApp.reset nulls the static instance fields of the two database singletons, empties
        // the pending download list and points the app at port 9, so a test gets data only after
        // it starts a server.
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
    }

    static RecyclerView list(Activity activity, int id) {
        // The cast throws if the id belongs to a view that is not a RecyclerView.
        return (RecyclerView) activity.findViewById(id);
    }

    /** Waits until the list shows rows, and gives the texts of its rows. */
    static String rows(final RecyclerView list, final int rows) throws Exception {
        // The item count must equal rows exactly, not merely reach it, and at least one child must
        // be laid out because texts reads children rather than adapter items; after 8 seconds
        // waitFor fails the test.
        TestApp.waitFor(rows + " rows", 8000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() > 0);
        return TestApp.texts(list);
    }

    static Intent started(Activity activity) {
        // Each call takes the next intent from the shadow's queue, so calls must follow the clicks
        // one for one; it returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static JsonObject json(String text) {
        // Throws if the extra is not a JSON object; callers use it to read the serialized entries
        // that screens pass to each other.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    void offline() {
        // A null active network makes the app's connectivity check report no network, so the
        // screens built afterwards take their offline paths.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    BookStoreHome store() {
        // setup() takes the activity through create, start and resume, so the tabs begin loading
        // as soon as this returns.
        return Robolectric.buildActivity(BookStoreHome.class).setup().get();
    }

    @Test
    public void theStoreHasFourTabsAndUpClosesIt() {
        BookStoreHome store = store();
        TabLayout tabs = (TabLayout) store.findViewById(R.id.book_store_tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐 专题 排行 分类", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        // The up button goes through the options-menu path, and isFinishing shows that it called
        // finish.
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(store.isFinishing());
    }

    @Test
    public void recommendRowsAlternateAndOpenTopicsBooksAndLists() throws Exception {
        // startServer creates the server only once per JVM and reuses it in later tests,
        // re-pointing the proxy port each time.
        TestApp.startServer();
        BookStoreHome store = store();
        RecyclerView recommend = list(store, R.id.recycler_view);
        // Four adapter rows, topics and lists in turn; the text begins with row 1's list name, so
        // row 0, the topic clicked below, adds no text to the collected string.
        String texts = rows(recommend, 4);
        assertTrue(texts, texts.startsWith("编辑推荐 | 查看全部 | 九霄神帝 | 都市医仙 | 月下长相守"));
        recommend.getChildAt(0).findViewById(R.id.qudu_recommend_adapter_item_topic_thumb).performClick();
        Intent topic = started(store);
        assertEquals(BookStoreTopicResult.class.getName(), topic.getComponent().getClassName());
        assertEquals("热血修仙", json(topic.getStringExtra("topic_item")).get("name").getAsString());
        View list = recommend.getChildAt(1);
        // The second book slot of the list row opens that book, and its details extra carries the
        // book's _id.
        list.findViewById(R.id.qudu_recommend_adapter_list_linearlayout2).performClick();
        Intent details = started(store);
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("b4", json(details.getStringExtra("book_base_entry")).get("_id").getAsString());
        list.findViewById(R.id.qudu_recommend_adapter_item_list_see_all_btn).performClick();
        Intent all = started(store);
        assertEquals(BookStoreCommResult.class.getName(), all.getComponent().getClassName());
        assertEquals("编辑推荐", json(all.getStringExtra("booklist_item")).get("name").getAsString());

        ((SwipeRefreshLayout.OnRefreshListener) store.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        rows(recommend, 4);
    }

    @Test
    public void eachTabFallsBackToItsCacheOfflineOrWhenTheServerFails() throws Exception {
        // A first online load lets every tab save its data, which the next two stores fall back
        // to.
        TestApp.startServer();
        BookStoreHome online = store();
        rows(list(online, R.id.recycler_view), 4);
        rows(list(online, R.id.book_store_bookorder_recyclerview), 2);
        rows(list(online, R.id.book_store_ranking_recyclerview), 2);
        rows(list(online, R.id.book_store_classic_recyclerview), 3);

        // Port 9 is closed, so every request now fails, and the tabs that are checked still show
        // the same counts as online.
        TestApp.serverAt(9);
        BookStoreHome failing = store();
        rows(list(failing, R.id.recycler_view), 4);
        rows(list(failing, R.id.book_store_ranking_recyclerview), 2);
        rows(list(failing, R.id.book_store_classic_recyclerview), 3);

        offline();
        BookStoreHome off = store();
        rows(list(off, R.id.recycler_view), 4);
        rows(list(off, R.id.book_store_bookorder_recyclerview), 2);
        rows(list(off, R.id.book_store_ranking_recyclerview), 2);
        rows(list(off, R.id.book_store_classic_recyclerview), 3);
        // Only the latest toast is checked, which is the offline message shown once the store is
        // built offline.
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNeitherServerNorCacheTheTabsSayLoadingFailed() throws Exception {
        // No server is started here, so every request goes to port 9, and the ranking list gets no
        // adapter because there is nothing to show.
        BookStoreHome store = store();
        TestApp.waitFor("the failure toasts", 8000, () -> ShadowToast.showedToast("加载失败") && ShadowToast.showedToast("获取数据失败"));
        assertEquals(null, list(store, R.id.book_store_ranking_recyclerview).getAdapter());

        offline();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) store.findViewById(R.id.pull_to_refresh);
        // The indicator is switched on by hand so that the check after idling proves the offline
        // refresh path turns it off.
        refresh.setRefreshing(true);
        for (android.support.v4.app.Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecommendFragment) {
                ((RecommendFragment) fragment).onRefresh();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
    }

    /** Points the app at a server that gives every request the same answer. */
    static void answering(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port; the server answers every path with one fixed
        // status and body and stays running for the rest of the JVM.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is sent as UTF-8 with its exact byte length, so the reply is complete and
            // not chunked.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        TestApp.serverAt(server.getAddress().getPort());
    }

    @Test
    public void errorPagesAndRepliesWithoutAListSayFailedAndCrashNothing() throws Exception {
        // Exceptions thrown on background callback threads would not fail the test by themselves,
        // so the handler records them in a one-element array the lambda can write to.
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // A 502 with an HTML body must lead to the failure toasts on the home tabs and on a
            // category page.
            answering(502, "<html><body>Bad Gateway</body></html>");
            store();
            TestApp.waitFor("the failure toasts", 8000, () -> ShadowToast.showedToast("加载失败") && ShadowToast.showedToast("获取数据失败"));
            Robolectric.buildActivity(KindResult.class, new Intent(app, KindResult.class).putExtra("categories", "dushi")).setup();
            TestApp.waitFor("the page's failure toast", 8000, () -> ShadowToast.showedToast("数据加载失败.."));

            // The reply succeeds but carries only an empty rank list, so every tab that expects a
            // different list gets nothing from it.
            answering(200, "{\"resultstatus\":200,\"msg\":\"ok\",\"rank\":[]}");
            BookStoreHome store = store();
            // The private static OkHttp client is read by reflection so the wait can also require
            // that no calls are still running, meaning every response has been handled.
            OkHttpClient client = ReflectionHelpers.getStaticField(HttpClient.class, "client");
            TestApp.waitFor("an empty category list", 8000, () -> list(store, R.id.book_store_classic_recyclerview).getAdapter() != null
                    && client.getDispatcher().getRunningCallCount() == 0);
            // Gives callback threads a moment to throw after their calls finish, before the
            // captured exception is checked.
            Thread.sleep(200);
            assertEquals(null, crash[0]);
        } finally {
            // Resetting the handler in finally keeps later tests in the same JVM from having their
            // exceptions swallowed.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void topicsOpenTheirTopicPage() throws Exception {
        TestApp.startServer();
        BookStoreHome store = store();
        RecyclerView topics = list(store, R.id.book_store_bookorder_recyclerview);
        // Each topic row shows its name and its description, which gives two texts per row.
        assertEquals("热血修仙 | 剑与丹的修行之路 | 都市人生 | 城市里的普通人与不普通的故事 | ", rows(topics, 2));
        topics.getChildAt(1).performClick();
        Intent page = started(store);
        assertEquals(BookStoreTopicResult.class.getName(), page.getComponent().getClassName());

        // The topic page is built from the very intent the click started, so the extra written by
        // the store is what the page reads.
        BookStoreTopicResult result = Robolectric.buildActivity(BookStoreTopicResult.class, page).setup().get();
        assertEquals("都市人生", result.getTitle().toString());
        RecyclerView books = list(result, R.id.book_store_topic_result_recyclerview);
        assertTrue(rows(books, 3).startsWith("都市医仙 | 白大褂 | "));
        // The third book row on the topic page opens the details of book b6.
        books.getChildAt(2).performClick();
        assertEquals("b6", json(started(result).getStringExtra("book_base_entry")).get("_id").getAsString());
    }

    @Test
    public void rankingRowsAlternateAndSeeAllOpensTheSortedCategoryPage() throws Exception {
        TestApp.startServer();
        BookStoreHome store = store();
        RecyclerView ranking = list(store, R.id.book_store_ranking_recyclerview);
        String texts = rows(ranking, 2);
        // Each ranking row shows its name, a see-all button and its books, and the second row's
        // texts follow straight after the first row's books.
        assertTrue(texts, texts.startsWith("最新榜单 | 查看全部 | 月下长相守 | 九霄神帝 | 都市医仙 | 星河剑主 | 重生之商海沉浮 | 万古丹尊 | 最热榜单"));
        assertTrue(texts, texts.contains("最热榜单 | 查看全部 | 九霄神帝 | 云中鹤 | "));
        ranking.getChildAt(0).findViewById(R.id.adapter_item_comm_see_all).performClick();
        Intent newest = started(store);
        assertEquals(KindResult.class.getName(), newest.getComponent().getClassName());
        // getIntExtra falls back to 0, so 1 here and 2 for the second row show that each row
        // passes its own sort value to the category page.
        assertEquals(1, newest.getIntExtra("sort", 0));
        assertEquals("最新榜单", newest.getStringExtra("searchname"));
        ranking.getChildAt(1).findViewById(R.id.adapter_item_comm_see_all).performClick();
        assertEquals(2, started(store).getIntExtra("sort", 0));
        // The first book slot of the second ranking row opens book b2.
        ranking.getChildAt(1).findViewById(R.id.book_store_comm_v_linearlayout1).performClick();
        assertEquals("b2", json(started(store).getStringExtra("book_base_entry")).get("_id").getAsString());
    }

    @Test
    public void categoriesAreSavedAndOpenTheirPage() throws Exception {
        TestApp.startServer();
        BookStoreHome store = store();
        RecyclerView classics = list(store, R.id.book_store_classic_recyclerview);
        // Each category row shows its name and its book count.
        assertEquals("玄幻 | (3本书) | 都市 | (3本书) | 言情 | (2本书) | ", rows(classics, 3));
        // The category names reach the database asynchronously, so the test waits until c3 can be
        // looked up by id.
        TestApp.waitFor("the saved categories", 5000, () -> "言情".equals(BookCategoryDb.getInstance(app).getCategoryName("c3")));
        classics.getChildAt(1).performClick();
        Intent page = started(store);
        // A category row passes its slug, not its name or id, as the categories extra.
        assertEquals("dushi", page.getStringExtra("categories"));
        KindResult result = Robolectric.buildActivity(KindResult.class, page).setup().get();
        assertEquals("都市(共3本书)", result.getTitle().toString());
        RecyclerView books = list(result, R.id.book_store_search_result_recyclerview);
        assertTrue(rows(books, 4).startsWith("都市医仙 | 白大褂 |"));
        books.getChildAt(0).performClick();
        // Here the details extra carries categories as objects with a name, unlike the plain id
        // strings used elsewhere in this test class.
        assertEquals("都市", json(started(result).getStringExtra("book_base_entry"))
                .getAsJsonArray("categories").get(0).getAsJsonObject().get("name").getAsString());

        offline();
        // Offline, a category click only shows the no-network toast.
        classics.getChildAt(0).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    /** A store of 25 books in one category, on a server of its own. */
    static int bigStore() throws Exception {
        // The JSON gives the 25 books update_time values that grow with i, so k25 is the newest
        // book.
        File dir = Files.createTempDirectory("bigstore").toFile();
        StringBuilder books = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            books.append(i > 1 ? "," : "").append("{\"_id\":\"k").append(i).append("\",\"name\":\"第").append(i)
                    .append("本\",\"author\":\"a\",\"summary\":\"s\",\"cover\":\"x.png\",\"path\":\"x.txt\",\"format\":\"txt\","
                            + "\"is_end\":true,\"update_time\":\"2026-01-").append(10 + i).append("\",\"downloads_count\":1,\"category\":\"c1\"}");
        }
        Files.write(new File(dir, "store.json").toPath(), ("{\"categories\":[{\"_id\":\"c1\",\"name\":\"玄幻\",\"slug\":\"xuanhuan\"}],"
                + "\"books\":[" + books + "],\"topics\":[],\"book_lists\":[],\"ads\":{}}").getBytes("UTF-8"));
        // StoreServer serves the written directory on a free port, and the port is returned so a
        // test can point the app back after sending it to port 9.
        int port = StoreServer.start(0, dir).getAddress().getPort();
        TestApp.serverAt(port);
        return port;
    }

    static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last adapter position, which is the footer, is what makes the page ask
        // for more books.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void aCategoryPageLoadsPageAfterPageAndEndsWithItsTip() throws Exception {
        int port = bigStore();
        Intent intent = new Intent(app, KindResult.class).putExtra("categories", "xuanhuan").putExtra("sort", 1);
        KindResult result = Robolectric.buildActivity(KindResult.class, intent).setup().get();
        final RecyclerView books = list(result, R.id.book_store_search_result_recyclerview);
        // With sort 1 the 25th book comes first, and 21 rows are 20 books plus the footer row.
        assertTrue(rows(books, 21).startsWith("第25本 | "));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) result.findViewById(R.id.book_store_search_result_swipe_refresh);
        // The app now points at the closed port so the refresh fails; the wait needs both the
        // toast and the indicator switched off.
        TestApp.serverAt(9);
        refresh.setRefreshing(true);
        result.onRefresh();
        TestApp.waitFor("the failed refresh", 8000, () -> ShadowToast.showedToast("数据加载失败..") && !refresh.isRefreshing());
        // Clearing the recorded toasts lets the next wait see only the toast from the failed next
        // page.
        ShadowToast.reset();
        scrollToEnd(books);
        TestApp.waitFor("the failed page", 8000, () -> ShadowToast.showedToast("数据加载失败.."));
        TestApp.serverAt(port);
        // Scrolling back to the top and idling lets the next scroll to the end count as a fresh
        // arrival at the end.
        books.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(books);
        // The second page adds the remaining 5 books: 25 books and the footer make 26 rows, so the
        // footer sits at position 25.
        rows(books, 26);
        scrollToEnd(books);
        TestApp.waitFor("the end tip", 5000, () -> {
            View footer = books.getLayoutManager().findViewByPosition(25);
            return footer != null && footer.findViewById(R.id.search_result_item_footer_tip).getVisibility() == View.VISIBLE;
        });
        // A refresh goes back to the first page, 20 books and a footer at position 20, whose
        // progress view shows again while the end tip is hidden.
        result.onRefresh();
        assertTrue(rows(books, 21).startsWith("第25本 | "));
        books.scrollToPosition(20);
        TestApp.waitFor("the progress again", 5000, () -> {
            View footer = books.getLayoutManager().findViewByPosition(20);
            return footer != null && footer.findViewById(R.id.search_result_item_footer_progress).getVisibility() == View.VISIBLE
                    && footer.findViewById(R.id.search_result_item_footer_tip).getVisibility() == View.GONE;
        });

        Intent unknown = new Intent(app, KindResult.class).putExtra("categories", "nope");
        KindResult missing = Robolectric.buildActivity(KindResult.class, unknown).setup().get();
        // For an unknown slug the page shows the message from the server's reply and never sets an
        // adapter.
        TestApp.waitFor("the server's message", 5000, () -> "没有这个分类".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, list(missing, R.id.book_store_search_result_recyclerview).getAdapter());

        offline();
        refresh.setRefreshing(true);
        // Offline, onRefresh turns the indicator off before returning, which is why no wait comes
        // before the assert.
        result.onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aBookListPageShowsItsBooks() throws Exception {
        TestApp.startServer();
        // The list's books carry categories as plain id strings, and the page title comes from the
        // list's name.
        String json = "{\"name\":\"完本精选\",\"books\":[{\"_id\":\"b7\",\"name\":\"倾城一笑\",\"author\":\"素素\",\"categories\":[\"c3\"]}]}";
        BookStoreCommResult page = Robolectric.buildActivity(BookStoreCommResult.class,
                new Intent(app, BookStoreCommResult.class).putExtra("booklist_item", json)).setup().get();
        assertEquals("完本精选", page.getTitle().toString());
        RecyclerView books = list(page, R.id.book_store_topic_result_recyclerview);
        assertEquals("倾城一笑 | 素素 | ", rows(books, 1));
        books.getChildAt(0).performClick();
        assertEquals(BookDetailsActivity.class.getName(), started(page).getComponent().getClassName());
    }

    /** A plain screen that shows the adapter's rows. */
    static RecyclerView shown(Activity activity, RecyclerView.Adapter<?> adapter) {
        // A bare RecyclerView with a linear layout replaces the activity's content, so an adapter
        // can be checked outside its usual screen.
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        view.setAdapter(adapter);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void homeTopicCoversHaveOneSizeAndOpenTheirTopic() throws Exception {
        // Topic B has an empty cover and one book with a cover, so its cover is loaded from that
        // book's image instead.
        HomeTopicItem[] topics = new Gson().fromJson("[{\"name\":\"A\",\"cover\":\"t1.png\",\"books\":[]},"
                + "{\"name\":\"B\",\"cover\":\"\",\"books\":[{\"cover\":\"b4.png\"}]}]", HomeTopicItem[].class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 200 and 100 passed to the adapter become the width and height of every cover's
        // layout params.
        RecyclerView view = shown(activity, new HomeTopicAdapter(activity, Arrays.asList(topics), 200, 100));
        rows(view, 2);
        View cover = view.getChildAt(1).findViewById(R.id.adapter_item_topic_cover_mv);
        assertEquals(200, cover.getLayoutParams().width);
        assertEquals(100, cover.getLayoutParams().height);
        // The image request is kept as the cover view's tag, and its model field holds the URL the
        // cover is loaded from, built from the book's image name.
        Object request = cover.getTag();
        assertEquals("http://203.0.113.10/public-extract/b4.png", ReflectionHelpers.getField(request, "model"));
        cover.performClick();
        Intent page = started(activity);
        assertEquals("B", json(page.getStringExtra("topic_item")).get("name").getAsString());
    }

    @Test
    public void moreTopicsThanListsAndRankingRowsWithoutAListenerAllShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three topics against one list still make four rows, so topics left over after the lists
        // run out each get a row of their own.
        HomeEntry home = new Gson().fromJson("{\"topic\":[{\"cover\":\"t1.png\"},{\"cover\":\"t2.png\"},{\"cover\":\"t3.png\"}],"
                + "\"book_list\":[{\"name\":\"L1\",\"books\":[{\"name\":\"B1\"}]}]}", HomeEntry.class);
        RecyclerView recommend = shown(activity, new RecommendAdapter(activity, home));
        assertTrue(rows(recommend, 4).startsWith("L1 | 查看全部 | B1 | "));
        recommend.scrollToPosition(3);
        // Position 3 lies past the first screen, so the list is scrolled and the test waits until
        // that holder is bound.
        TestApp.waitFor("the last row", 2000, () -> recommend.findViewHolderForAdapterPosition(3) != null);
        assertTrue(recommend.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.qudu_recommend_adapter_item_topic_thumb) != null);

        BookRankingItemEntry[] ranks = new Gson().fromJson("[{\"name\":\"R1\",\"books\":[{\"name\":\"B2\"}]}]", BookRankingItemEntry[].class);
        // A RankingAdapter built with no click listener still shows its name, see-all button and
        // books.
        assertTrue(rows(shown(activity, new RankingAdapter(activity, Arrays.asList(ranks))), 1).startsWith("R1 | 查看全部 | B2 | "));
    }

    static int downloadsOf(String bookId) throws Exception {
        // Reads the server's ranking reply directly, not through the app, to see the counts the
        // server holds.
        JsonObject ranking = JsonParser.parseReader(new InputStreamReader(
                new URL("http://203.0.113.20/ranking").openStream(), "UTF-8")).getAsJsonObject();
        // Only the first ranking's books are searched; the method returns -1 when the id is not
        // among them.
        for (com.google.gson.JsonElement book : ranking.getAsJsonArray("rank").get(0).getAsJsonObject().getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("_id").getAsString().equals(bookId)) {
                return book.getAsJsonObject().get("downloads_count").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void detailsShowTheBookAndItsButtonFollowsTheDownload() throws Exception {
        TestApp.startServer();
        // Saving c2 first lets the details screen turn the category id in the entry into a name.
        BookCategoryDb.getInstance(app).saveCategory("c2", "都市");
        String entry = "{\"_id\":\"b5\",\"name\":\"我的房东是神豪\",\"author\":\"南巷\",\"summary\":\"租客\",\"cover\":\"b5.png\","
                + "\"path\":\"b5.txt\",\"format\":\"txt\",\"is_end\":true,\"size\":2048,\"categories\":[\"c2\"]}";
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(app, BookDetailsActivity.class).putExtra("book_base_entry", entry)).setup().get();
        TextView button = (TextView) details.findViewById(R.id.book_details_btn_download);
        String texts = TestApp.texts(details.getWindow().getDecorView());
        // A size of 2048 bytes shows as 2.0 KB, and is_end true gives the finished type label.
        assertTrue(texts, texts.endsWith("我的房东是神豪 | 我的房东是神豪 | 作者:南巷 | 大小:2.0 KB | 格式:txt | 类型:完结 | 添加到书架 | 查看目录 | 租客 | "));
        int before = downloadsOf("b5");
        button.performClick();
        TestApp.waitFor("开始阅读", 8000, () -> "开始阅读".equals(button.getText().toString()));
        // The download click must also be reported to the server, which raises b5's count by
        // exactly one.
        TestApp.waitFor("the report", 5000, () -> downloadsOf("b5") == before + 1);
        button.performClick();
        // Once the book is downloaded, a second click opens the reader on the book's file path and
        // closes the details screen.
        Intent reader = started(details);
        assertTrue(reader.getStringExtra("book_path").endsWith(".txt"));
        assertTrue(details.isFinishing());
    }

    BookDetailsActivity details(String json) {
        return Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(app, BookDetailsActivity.class).putExtra("book_base_entry", json)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsSizesAndButtonStatesAndTheOfflineClick() throws Exception {
        // The sizes are exact powers: 5242880 is 5×1024², so 5.0 MB; 157286400 is 150×1024², shown
        // as 150 MB with no decimal; 3221225472 is 3×1024³, so 3.0 GB.
        String[] sizes = {"500", "5242880", "157286400", "3221225472"};
        String[] shown = {"大小:500 B", "大小:5.0 MB", "大小:150 MB", "大小:3.0 GB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(shown[i], text(details("{\"_id\":\"z\",\"size\":" + sizes[i] + ",\"categories\":[\"c9\"]}"),
                    R.id.book_store_book_details_booksize));
        }
        BookDetailsActivity classic = details("{\"_id\":\"b6\",\"name\":\"重生之商海沉浮\",\"is_end\":false,"
                + "\"categories\":[{\"_id\":\"c2\",\"name\":\"都市\"}]}");
        assertEquals("类型:连载", text(classic, R.id.book_store_book_details_wanjie));
        TextView button = (TextView) classic.findViewById(R.id.book_details_btn_download);

        // A stored book with download id 5 lets the test drive the button by rewriting its
        // download row.
        BookDao dao = new BookDao(app);
        BookItem book = new BookItem();
        book.setBookId("b6");
        book.setDownloadId(5);
        book.setDownloadState(-123);
        dao.insertBookInfo(book);
        String[] states = {"-123", "1", "2", "4", "8", "16"};
        String[] texts = {"点击下载", "继续下载", "40%", "继续下载", "开始阅读", "添加到书架"};
        for (int i = 0; i < states.length; i++) {
            book.setDownloadState(Integer.parseInt(states[i]));
            book.setCurrentBytes(40);
            book.setTotalBytes(100);
            // Every state is written with 40 of 100 bytes, so a state that shows progress reads
            // 40%; the change notification on the downloads URI is what makes the details screen
            // reread the row.
            dao.updateDownloadInfo(5, book);
            app.getContentResolver().notifyChange(com.mozillaonline.providers.DownloadManager.contentUri(app.getPackageName()), null);
            final String expected = texts[i];
            TestApp.waitFor(expected, 2000, () -> expected.equals(button.getText().toString()));
        }

        offline();
        BookDetailsActivity off = details("{\"_id\":\"b7\",\"categories\":[\"c3\"]}");
        // Offline, the download button shows the network toast, and the up button still closes the
        // screen.
        off.findViewById(R.id.book_details_btn_download).performClick();
        assertEquals("网络不可用,请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(off).clickMenuItem(android.R.id.home);
        assertTrue(off.isFinishing());
    }
}
