/*
 * Full-size layout that starts the ad load the first time it gets a real size, converting that
 * size from pixels to density-independent units.
 */
package com.baidu.ssp.mobile.splash;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.baidu.ssp.mobile.util.Logger;

class SplashLayout extends RelativeLayout {
    final SplashAdView splashAdView;
    private boolean laidOut = false;

    public SplashLayout(SplashAdView splashAdView, Context context) {
        super(context);
        this.splashAdView = splashAdView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.log("InnerSplash.onLayout", changed, l, t, r, b);
        // laidOut makes this fire only once. For example, 1080×1920 px at density 3.0 requests a
        // 360×640 ad.
        if (!laidOut && changed) {
            laidOut = true;
            DisplayMetrics dm = splashAdView.appContext.getResources().getDisplayMetrics();
            int w = (int) ((r - l) / dm.density);
            int h = (int) ((b - t) / dm.density);
            splashAdView.loadAd(splashAdView.config, w, h);
        }
    }

}
