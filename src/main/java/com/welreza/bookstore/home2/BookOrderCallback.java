/*
 * Takes the home list response from OkHttp and passes the result to the fragment's handler.
 * Success sends message 0 with the parsed HomeEntry; a network failure or an error response sends
 * message 1. A successful body is also cached so the fragment can show it when offline, and the
 * destroyed checks drop results once the fragment is gone.
 */
package com.welreza.bookstore.home2;

import android.os.Message;

import com.google.gson.Gson;
import com.welreza.bookstore.entry.HomeEntry;
import com.welreza.other.util.CacheManager;
import com.welreza.other.util.ChannelUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class BookOrderCallback implements Callback {
	final BookOrderFragment fragment;

	BookOrderCallback(BookOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		if (!fragment.destroyed) {
			fragment.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onResponse(Response response) throws IOException {
		if (!fragment.destroyed) {
			// The body is read only while the fragment is alive; after that it is only closed.
			String json = response.body().string();
			if (ChannelUtils.isErrorResponse(response, json)) {
				fragment.handler.sendEmptyMessage(1);
			} else {
				Gson gson = new Gson();
				HomeEntry homeData = gson.fromJson(json, HomeEntry.class);
				// Saved before posting, so offline loads in BookOrderFragment read this same JSON.
				CacheManager.getInstance(fragment.getActivity()).saveHomeJson(json);
				Message message = fragment.handler.obtainMessage();
				message.what = 0;
				message.obj = homeData;
				fragment.handler.sendMessage(message);
			}
		} else {
			// Closing the unread body releases the response.
			response.body().close();
		}
	}
}
