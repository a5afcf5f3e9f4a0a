/*
 * Handles the category request's outcome on OkHttp's callback thread and hands results to the
 * fragment's handler. Message 0 carries a parsed BookClassic and message 1 signals failure. A
 * failed call falls back to the cached JSON. A good response is cached, posted, and its categories
 * are written to the category database. Nothing is posted once the fragment is destroyed.
 */
package com.welreza.bookstore.kind;

import android.os.Message;

import com.google.gson.Gson;
import com.welreza.bookstore.entry.BookClassic;
import com.welreza.bookstore.entry.BookClassicListItem;
import com.welreza.other.db.BookCategoryDb;
import com.welreza.other.util.ChannelUtils;
import com.welreza.other.util.CacheManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ClassicCallback implements Callback {

    final ClassicFragment fragment;

    ClassicCallback(ClassicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        if (!fragment.destroyed) {
            // 请求失败时使用缓存的分类数据
            String json = CacheManager.getInstance(fragment.getActivity()).getClassicCache();
            // An empty cache string sends failure message 1 instead of a parsed object.
            if(!json.equals("")) {
                BookClassic classic = new Gson().fromJson(json,BookClassic.class);
                Message message = fragment.handler.obtainMessage();
                message.what = 0;
                message.obj = classic;
                fragment.handler.sendMessage(message);
            } else {
                fragment.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!fragment.destroyed) {
            Gson gson = new Gson();
            // A response body can be read only once, so this one string serves the error check,
            // the cache and the parse.
            String json = response.body().string();
            if (ChannelUtils.isErrorResponse(response, json)) {
                fragment.handler.sendEmptyMessage(1);
            } else {
                //  保存缓存
                CacheManager.getInstance(fragment.getActivity()).saveClassicCache(json);
                BookClassic classic = gson.fromJson(json,BookClassic.class);
                Message message = fragment.handler.obtainMessage();
                message.what = 0;
                message.obj = classic;
                // The message is posted before the database writes, so the grid can update while
                // categories are still being saved on this thread.
                fragment.handler.sendMessage(message);
                /**
                 把分类数据存储到数据库
                 */
                BookCategoryDb db = BookCategoryDb.getInstance(fragment.getActivity());
                if (classic.getCategories() != null) {
                    for (BookClassicListItem item : classic.getCategories()) {
                        db.saveCategory(item.get_id(), item.getName());
                    }
                }

            }
        } else {
            // When the fragment is gone, the body is closed unread to release the connection.
            response.body().close();
        }
    }
}
