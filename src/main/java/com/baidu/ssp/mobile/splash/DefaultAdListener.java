package com.baidu.ssp.mobile.splash;

import com.baidu.ssp.mobile.util.Logger;

/**
 * Ends the splash once, on the first close or failure: removes it from its container and tells
 * the view's listener.
 */
class DefaultAdListener implements AdListener {
    final SplashAdView splashAdView;

    DefaultAdListener(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    private boolean finish() {
        if (splashAdView.closed) {
            return false;
        }
        splashAdView.closed = true;
        splashAdView.container.removeView(splashAdView.splashLayout);
        return splashAdView.listener != null;
    }

    @Override
    public void onClose() {
        if (finish()) {
            splashAdView.listener.onClose();
        }
    }

    @Override
    public void onFailedReceiveAd(String reason) {
        Logger.log("onFailedReceiveAd", reason);
        if (finish()) {
            splashAdView.listener.onFailedReceiveAd(reason);
        }
    }
}
