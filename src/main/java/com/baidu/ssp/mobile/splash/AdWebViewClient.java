package com.baidu.ssp.mobile.splash;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.ssp.mobile.util.AdUtil;

/**
 * A tapped link of the ad opens outside the app, and the splash closes.
 */
class AdWebViewClient extends WebViewClient {
    private final Context context;
    private final AdListener listener;

    AdWebViewClient(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdUtil.openUrl(context, url);
        listener.onClose();
        return true;
    }
}
