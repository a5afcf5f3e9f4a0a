/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.baidu.ssp.mobile.util;

import android.util.Log;

public class Logger {

    /**
     * Logs the values separated by spaces.
     */
    public static void log(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            // A null value prints as "null"; trim drops the trailing space.
            sb.append(value).append(' ');
        }
        Log.d("SplashAd", sb.toString().trim());
    }
}
