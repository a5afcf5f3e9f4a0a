package com.welreza.other.util;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * One OkHttp client for the whole app. Callbacks run on OkHttp's worker threads.
 */
public class HttpClient {

	private static final OkHttpClient client = new OkHttpClient();

	public static Call enqueue(Request request, Callback callback) {
		Call call = client.newCall(request);
		call.enqueue(callback);
		return call;
	}

	/**
	 * Tells the server that the book was downloaded once more; the reply is not needed.
	 */
	public static void reportDownload(String bookId) {
		Request request = new Request.Builder().url("http://203.0.113.20/download?bookid=" + bookId).build();
		enqueue(request, new ReportCallback());
	}

	static class ReportCallback implements Callback {
		@Override
		public void onFailure(Request request, IOException e) {
			Logger.logError("reportDownload: " + e);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			response.body().close();
		}
	}
}
