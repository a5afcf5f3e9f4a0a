/*
 * Hosts a splash ad inside a caller-supplied container. The constructor adds a full-size
 * SplashLayout, whose first real layout pass calls loadAd, which starts an AdLoadThread with the
 * measured size. showHtml later swaps the layout's content for a web view that renders the ad
 * markup. startTimeout arms a TimeoutTask on a Timer that fires after 5 seconds.
 */
package com.baidu.ssp.mobile.splash;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.baidu.ssp.mobile.util.AdWebView;

import java.util.Timer;

public class SplashAdView {
    public AdListener defaultListener = new DefaultAdListener(this);
    public AdListener listener = null;

    AdWebView webView;
    ViewGroup container;
    boolean closed = false;
    boolean loaded = false;
    SplashLayout splashLayout;
    SplashConfig config = new SplashConfig();
    Handler handler;

    Context appContext;
    private Timer timer;

    protected String slotId;
    protected String appId;

    public SplashAdView(Context context, String adPlaceId, String appId, ViewGroup container) {
        this.slotId = adPlaceId;
        this.appId = appId;
        // new Handler() binds to the Looper of the constructing thread, so the constructor must
        // run on a thread that has one, such as the main thread.
        this.handler = new Handler();
        this.appContext = context.getApplicationContext();
        this.container = container;
        this.splashLayout = new SplashLayout(this, context);
        splashLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.addView(splashLayout);
    }

    final void startTimeout() {
        // Cancelling the old Timer first means only the latest call's 5000 ms countdown can fire.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimeoutTask(this), 5000);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    void loadAd(SplashConfig config, int w, int h) {
        new AdLoadThread(this, config, w, h).start();
    }

    public void showHtml(String html) {
        webView = new AdWebView(appContext, true, false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new AdWebViewClient(appContext, defaultListener));
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        // Clearing first keeps a single child, so a repeat call replaces the web view instead of
        // stacking another one. Because this is view work, it belongs on the UI thread.
        splashLayout.removeAllViews();

        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        splashLayout.addView(webView);

    }

}
