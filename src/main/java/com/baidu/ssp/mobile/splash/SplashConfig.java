package com.baidu.ssp.mobile.splash;

/**
 * Where the splash ad is requested: the system property "splash.ad.url", else the ad service on
 * this machine.
 */
public class SplashConfig {
    public String url = System.getProperty("splash.ad.url", "http://127.0.0.1:8080/ssp/splash");
}
