/*
 * A WebView whose JavaScript and zoom support are fixed when it is built, plus static checks of a
 * link's scheme.
 */
package com.baidu.ssp.mobile.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows an ad's HTML.
 */
public class AdWebView extends WebView {

    public AdWebView(Context context, boolean javaScriptEnabled, boolean zoomEnabled) {
        super(context);
        getSettings().setJavaScriptEnabled(javaScriptEnabled);
        getSettings().setSupportZoom(zoomEnabled);
    }

    public static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static boolean isSmsUrl(String url) {
        return url.startsWith("sms:");
    }
}
