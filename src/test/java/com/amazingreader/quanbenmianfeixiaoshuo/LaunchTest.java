/*
 * Drives the app's launch through Robolectric with a local server. Two splash activities show the
 * ad: one is left with Back, and the other hands over to the home. The test then waits for the
 * home's shelf until its three covers load. Screens are captured through TestApp.show, which also
 * returns the visible texts checked here.
 */
package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;


import com.welreza.home.HomeActivity;
import com.welreza.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the splash ad shows, closes after its 5 s, and the home
 * opens with the bundled books on the shelf. Each screen is printed and drawn under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * True once the thumbnail at that shelf position is no longer a BitmapDrawable.
     */
    static boolean loaded(RecyclerView shelf, int book) {
        return !(((ImageView) shelf.getChildAt(book).findViewById(R.id.book_thumb_mv)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void splashAdHandsOverToTheHomeWithTheShelf() throws Exception {
        TestApp.reset();
        TestApp.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Storage has to be granted before the home opens, or its shelf stays empty and the shelf
        // wait would time out.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // a second launcher, left with Back while its ad shows
        final SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        left.onBackPressed();
        final ViewGroup leftContainer = (ViewGroup) left.findViewById(R.id.container);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewGroup container = (ViewGroup) splash.findViewById(R.id.container);
        // The ad counts as shown when the container's first child holds a WebView.
        TestApp.waitFor("the ad", 5000, () -> container.getChildCount() > 0
                && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0
                && ((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof WebView);
        assertTrue(TestApp.show("1-splash", splash).contains("全本小说 免费畅读"));

        // The wait allows 8 s for a 5 s timeout, so a slow run still passes.
        TestApp.waitFor("the 5 s timeout", 8000, () -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Back stopped the left splash's hand-over: its ad still leaves after its 5 s, yet it
        // starts no activity.
        TestApp.waitFor("the left launcher's 5 s", 8000, () -> leftContainer.getChildCount() == 0);
        assertNull(shadowOf(left).getNextStartedActivity());

        // The home is built from the very intent the splash started, so any extras it carried
        // reach it.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final RecyclerView shelf = (RecyclerView) home.findViewById(R.id.book_shelf_recyclerview);
        // the placeholder is a BitmapDrawable, a loaded cover is not
        TestApp.waitFor("the shelf with its covers", 8000, () -> shelf.getChildCount() == 3 && loaded(shelf, 0) && loaded(shelf, 1) && loaded(shelf, 2));
        String texts = TestApp.show("2-home", home);
        // The first bundled book must be listed before the second, and the third shows as not
        // downloaded.
        assertTrue(texts, texts.indexOf("星河剑主") < texts.indexOf("九霄神帝"));
        assertTrue(texts, texts.contains("万古丹尊 | 未下载"));
    }
}
