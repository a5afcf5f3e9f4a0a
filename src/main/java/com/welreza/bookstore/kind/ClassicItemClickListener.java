/*
 * Opens KindResult for one tapped category, passing its slug, name and book count as extras, and
 * logs an analytics event with the name. Offline, it shows a toast instead. In both cases, the
 * adapter's ActionListener is told of the click first.
 */
package com.welreza.bookstore.kind;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welreza.other.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class ClassicItemClickListener implements View.OnClickListener {

    final ClassicAdapter adapter;
    final int position;

    ClassicItemClickListener(ClassicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // ClassicAdapter attaches this listener only when its listener is non-null, and this call
        // relies on that check.
        adapter.listener.onItemClick(position);
        if (NetworkUtils.isNetworkAvailable(adapter.context)) {
            // These extra keys must match what KindResult.onCreate reads: categories, searchname
            // and classic_item_nums.
            Intent intent = new Intent(adapter.context, KindResult.class);
            intent.putExtra("categories", adapter.classic.getCategories().get(position).getSlug());
            intent.putExtra("searchname", adapter.classic.getCategories().get(position).getName());
            intent.putExtra("classic_item_nums", adapter.classic.getCategories().get(position).getNumb());
            adapter.context.startActivity(intent);

            MobclickAgent.onEvent(adapter.context, "102", adapter.classic.getCategories().get(position).getName());
        } else {
            Toast.makeText(adapter.context, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
