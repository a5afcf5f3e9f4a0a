package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StoreServer;

/** What the tests share: the stand-in server, a clean app state, waiting, and looking at screens. */
final class TestApp {
    private static HttpServer server;

    /** Starts the stand-in server once and points the proxy and the ad URL at it. */
    static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StoreServer.start(0, new File("stubs/data"));
        }
        serverAt(server.getAddress().getPort());
    }

    /** Points the app at a port: a closed one (9) makes every request fail. */
    static void serverAt(int port) {
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", port + "");
        System.setProperty("splash.ad.url", "http://127.0.0.1:" + port + "/ssp/splash");
    }

    /** Forgets what an earlier test's app left in static fields. */
    static void reset() throws Exception {
        for (String name : new String[] {"com.welreza.bookdb.BookDbHelper", "com.welreza.other.db.BookCategoryDb"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        com.mozillaonline.providers.downloads.PendingBooks.books.clear();
        serverAt(9);
    }

    /** Runs the main looper until the condition holds; fails after the time is up. */
    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The texts a screen shows, in view order. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof WebView) {
            sb.append("[web] ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Prints the screen's texts and draws it to target/screens/NAME.png. */
    static String show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String texts = texts(root);
        System.out.println("[" + name + "] " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a first frame starts the cross-fades of loaded images, the second shows them done
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        return texts;
    }
}
