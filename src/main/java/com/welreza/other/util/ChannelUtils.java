package com.welreza.other.util;

import android.content.Context;

public class ChannelUtils {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A reply whose body carries no data (null, empty or only white space) counts as an error.
	 */
	public static boolean isErrorResponse(String json) {
		return json == null || json.trim().isEmpty();
	}
}
