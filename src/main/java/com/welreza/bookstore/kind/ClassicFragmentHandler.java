/*
 * Applies category load results on the main thread for ClassicFragment. It holds the fragment only
 * weakly, so the handler itself does not keep it reachable. Every message ends the refresh and
 * loading indicators. What 0 installs a new adapter, and what 1 shows a failure toast.
 */
package com.welreza.bookstore.kind;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welreza.bookstore.entry.BookClassic;

import java.lang.ref.WeakReference;

class ClassicFragmentHandler extends Handler {

    WeakReference<ClassicFragment> fragmentRef;

    public ClassicFragmentHandler(ClassicFragment fragment) {
        fragmentRef = new WeakReference<ClassicFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        ClassicFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.refreshLayout.setRefreshing(false);
            fragment.loadingView.setVisibility(View.GONE);
            // getActivity() is null once the fragment is detached, and both branches need it as a
            // Context, so results are dropped then.
            if (msg.what == 0 && fragment.getActivity() != null) {
                // A fresh adapter is built for each result, so a refresh replaces the whole grid
                // rather than updating the old adapter.
                ClassicAdapter adapter = new ClassicAdapter(fragment.getActivity(),  (BookClassic) msg.obj);
                adapter.setListener(fragment);
                fragment.recyclerView.setAdapter(adapter);
            } else if (msg.what == 1 && fragment.getActivity() != null){
                Toast.makeText(fragment.getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
