package com.welreza.other.util;

import android.content.Context;

import com.squareup.okhttp.Response;

public class ChannelUtils {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A reply with an error status, or whose body carries no data (null, empty or only white
	 * space), counts as an error.
	 */
	public static boolean isErrorResponse(Response response, String json) {
		return !response.isSuccessful() || json == null || json.trim().isEmpty();
	}
}
