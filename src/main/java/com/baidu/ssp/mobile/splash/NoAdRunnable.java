/*
 * When run, reports a failed ad load, reason "no ad", to the owner's SplashAdView default
 * listener.
 */
package com.baidu.ssp.mobile.splash;

class NoAdRunnable implements Runnable {
    final AdLoadThread owner;

    NoAdRunnable(AdLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.splashAdView.defaultListener.onFailedReceiveAd("no ad");
    }
}
