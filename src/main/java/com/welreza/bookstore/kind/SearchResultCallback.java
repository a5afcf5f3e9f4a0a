/*
 * Turns the book page request's outcome into KindResultHandler messages on OkHttp's callback
 * thread. A transport failure or an error response posts -1. A good body is parsed into a
 * BookClassicResultEntry and posted as what 0. After onDestroy nothing is posted, and the unread
 * body is closed.
 */
package com.welreza.bookstore.kind;

import android.os.Message;

import com.google.gson.Gson;
import com.welreza.bookstore.entry.BookClassicResultEntry;
import com.welreza.other.util.ChannelUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class SearchResultCallback implements Callback {

    final KindResult result;

    SearchResultCallback(KindResult result) {
        this.result = result;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        if (!result.destroyed) {
            result.handler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!result.destroyed) {
            String json = response.body().string();
            if (ChannelUtils.isErrorResponse(response, json)) {
                // Error responses post -1, so the handler treats them like network failures.
                result.handler.sendEmptyMessage(-1);
            } else {
                Gson gson = new Gson();
                // Parsing happens here, off the main thread, and the handler then checks the
                // entry's own result status.
                BookClassicResultEntry entry  = gson.fromJson(json, BookClassicResultEntry.class);
                Message message = result.handler.obtainMessage();
                message.what = 0;
                message.obj = entry;
                result.handler.sendMessage(message);
            }
        } else {
            response.body().close();
        }
    }
}
