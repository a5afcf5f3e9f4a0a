/*
 * Fetches one splash ad on a background thread and passes the outcome back to the view's handler
 * thread as one of three posted runnables: show, no ad, or inner error. The request is a UTF-8
 * form POST to the configured URL. It carries the common parameters from AdUtil plus the width and
 * height. The owning SplashAdView is the shared state: its context, slot id and handler are read
 * here, this thread sets its loaded flag, and its closed flag decides whether a late answer is
 * still shown.
 */
package com.baidu.ssp.mobile.splash;

import com.baidu.ssp.mobile.util.AdUtil;
import com.baidu.ssp.mobile.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Requests one splash ad of the given dp size and hands the answer to the view's thread: the
 * ad's HTML, no ad, or an inner error.
 */
class AdLoadThread extends Thread {
    final SplashAdView splashAdView;
    private final SplashConfig config;
    private final int width;
    private final int height;

    AdLoadThread(SplashAdView splashAdView, SplashConfig config, int width, int height) {
        this.splashAdView = splashAdView;
        this.config = config;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        try {
            List<NameValuePair> params = AdUtil.buildRequestParams(splashAdView.appContext, splashAdView.slotId);
            // Sizes go as decimal strings; for example, a width of 320 is sent as w=320.
            params.add(new BasicNameValuePair("w", width + ""));
            params.add(new BasicNameValuePair("h", height + ""));
            HttpPost post = new HttpPost(config.url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = AdUtil.createHttpClient().execute(post);
            // A response with no entity counts as an empty body, so it takes the no-ad branch
            // instead of failing.
            String html = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Both checks must pass. A 200 with an empty body, or a 500 with an HTML error page,
            // both post NoAdRunnable.
            if (response.getStatusLine().getStatusCode() == 200 && html.length() > 0) {
                // This is set before the post, so it is already true when the show step runs on
                // the handler thread.
                splashAdView.loaded = true;
                splashAdView.handler.post(new ShowAdRunnable(html));
            } else {
                splashAdView.handler.post(new NoAdRunnable(this));
            }
        } catch (Exception e) {
            // Any failure, whether encoding, network or reading the body, is logged and reported
            // as an inner error rather than ending the thread silently.
            Logger.log("AdLoadThread", e);
            splashAdView.handler.post(new InnerErrorRunnable(this));
        }
    }

    /**
     * Runs on the handler's thread, where the view's widgets may be touched.
     */
    class ShowAdRunnable implements Runnable {
        final String html;

        ShowAdRunnable(String html) {
            this.html = html;
        }

        @Override
        public void run() {
            // closed is set once the splash has ended by close or failure. A reply arriving after
            // that shows nothing and starts no timer.
            if (!splashAdView.closed) {
                splashAdView.showHtml(html);
                // The timer starts only after the HTML is in place, and only for an ad that was
                // actually shown.
                splashAdView.startTimeout();
            }
        }
    }
}
