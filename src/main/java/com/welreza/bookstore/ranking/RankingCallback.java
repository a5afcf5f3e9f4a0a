/*
 * Receives the outcome of the ranking request and forwards it to the fragment's handler: message 0
 * with a parsed BookRankingEntery, or an empty message 1 on failure. A network failure falls back
 * to the cached JSON, and a response whose status field is 200 is cached for later. Nothing is
 * sent once the fragment has set destroyed.
 */
package com.welreza.bookstore.ranking;

import android.os.Message;

import com.google.gson.Gson;
import com.welreza.bookstore.entry.BookRankingEntery;
import com.welreza.other.util.CacheManager;
import com.welreza.other.util.ChannelUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class RankingCallback implements Callback{
    final RankingFragment fragment;
    RankingCallback(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        if (!fragment.destroyed) {
            String json = CacheManager.getInstance(fragment.getActivity()).getRankingJson();
            // An empty cached string means nothing was saved, so a failure message is sent
            // instead.
            if (!json.equals("")) {
                BookRankingEntery rankingEntry = new Gson().fromJson(json,BookRankingEntery.class);
                Message msg = fragment.handler.obtainMessage();
                msg.what = 0;
                msg.obj = rankingEntry;
                fragment.handler.sendMessage(msg);
            } else {
                fragment.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!fragment.destroyed) {
            String json = response.body().string();
            // An error status or an empty body counts as a failure and is neither parsed nor cached.
            if (ChannelUtils.isErrorResponse(response, json)) {
                fragment.handler.sendEmptyMessage(1);
                return;
            }
            BookRankingEntery entry = new Gson().fromJson(json, BookRankingEntery.class);
            // Only a result status of 200 is cached, yet the entry is forwarded either way; the
            // handler ignores entries with any other status.
            if (entry.getResultstatus() == 200) {
                // 缓存结果
                CacheManager.getInstance(fragment.getActivity()).saveRankingJson(json);
            }

            Message msg = fragment.handler.obtainMessage();
            msg.what = 0;
            msg.obj = entry;
            fragment.handler.sendMessage(msg);
        } else {
            // The body is closed unread so the connection is released when the result is no longer
            // wanted.
            response.body().close();
        }
    }
}
