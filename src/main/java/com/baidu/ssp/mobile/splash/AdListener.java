package com.baidu.ssp.mobile.splash;

/**
 * What the host app hears of its splash ad.
 */
public interface AdListener {
    void onClose();

    void onFailedReceiveAd(String reason);
}
