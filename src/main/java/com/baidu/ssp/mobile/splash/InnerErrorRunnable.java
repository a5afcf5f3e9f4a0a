/*
 * When run, reports a failed ad load, reason "inner error", to the owner's SplashAdView default
 * listener.
 */
package com.baidu.ssp.mobile.splash;

class InnerErrorRunnable implements Runnable {
    final AdLoadThread owner;

    InnerErrorRunnable(AdLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.splashAdView.defaultListener.onFailedReceiveAd("inner error");
    }
}
