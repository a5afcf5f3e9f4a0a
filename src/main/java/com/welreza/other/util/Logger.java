/*
 * Sends error messages to the Android log under one fixed tag.
 */
package com.welreza.other.util;

import android.util.Log;

public class Logger {

	public static void logError(String message) {
		Log.e("welreza", message);
	}
}
