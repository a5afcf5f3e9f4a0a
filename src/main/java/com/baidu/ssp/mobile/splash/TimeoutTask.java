package com.baidu.ssp.mobile.splash;

import java.util.TimerTask;

/**
 * Closes the shown ad on the view's thread when its time is up.
 */
class TimeoutTask extends TimerTask {
    final SplashAdView splashAdView;

    TimeoutTask(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    @Override
    public void run() {
        splashAdView.handler.post(new CloseRunnable(this));
    }
}
