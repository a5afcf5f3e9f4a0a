/*
 * When run, reports a close to the default listener of the owner's SplashAdView.
 */
package com.baidu.ssp.mobile.splash;

class CloseRunnable implements Runnable {
    final TimeoutTask owner;

    CloseRunnable(TimeoutTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.splashAdView.defaultListener.onClose();
    }
}
