/*
 * Handles the recommend request's outcome on OkHttp's callback thread and hands either a HomeEntry
 * (what 0) or a failure signal (what 1) to the fragment's handler. A failed call falls back to the
 * cached JSON. A non-error response is parsed, cached for later failures and sent on. Nothing is
 * posted once the fragment is destroyed.
 */
package com.welreza.recommend;

import android.os.Message;

import com.google.gson.Gson;
import com.welreza.bookstore.entry.HomeEntry;
import com.welreza.other.util.ChannelUtils;
import com.welreza.other.util.CacheManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class RecommendCallback implements Callback {

    final RecommendFragment fragment;

    RecommendCallback(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        if (!fragment.destroyed) {
            //尝试获取缓存数据
            String resultJson = CacheManager.getInstance(fragment.getActivity()).getRecommendCache();
            // An empty cache string means nothing was cached, so failure is signaled with what 1.
            if (!resultJson.equals("")) {
                HomeEntry homeEntry = new Gson().fromJson(resultJson, HomeEntry.class);
                Message message = fragment.handler.obtainMessage();
                message.what = 0;
                message.obj = homeEntry;
                fragment.handler.sendMessage(message);
            } else {
                fragment.handler.sendEmptyMessage(1);
            }
        }

    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!fragment.destroyed) {
            // The body can be read only once, so this one string serves the error check, parsing
            // and the cache.
            String resultJson = response.body().string();
            if (ChannelUtils.isErrorResponse(response, resultJson)) {
                fragment.handler.sendEmptyMessage(1);
            } else {
                HomeEntry homeEntry = new Gson().fromJson(resultJson, HomeEntry.class);
                // Cached only after a non-error response, so the offline path and onFailure replay
                // the last accepted payload.
                CacheManager.getInstance(fragment.getActivity()).saveRecommendCache(resultJson);
                Message message = fragment.handler.obtainMessage();
                message.what = 0;
                message.obj = homeEntry;
                fragment.handler.sendMessage(message);
            }
        } else {
            // A destroyed fragment skips the body, so it is closed to release the connection.
            response.body().close();
        }

    }
}
