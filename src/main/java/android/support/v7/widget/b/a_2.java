package android.support.v7.widget.b;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

public abstract class a_2<T2> extends SortedList.Callback<T2> {
    final RecyclerView.Adapter a;

    public a_2(RecyclerView.Adapter callback) {
        this.a = callback;
    }

    @Override
    public void onInserted(int pos, int len) {
        // Each SortedList change goes to the matching range notification of the adapter.
        this.a.notifyItemRangeInserted(pos, len);
    }

    @Override
    public void onRemoved(int pos, int len) {
        this.a.notifyItemRangeRemoved(pos, len);
    }

    @Override
    public void onMoved(int from, int to) {
        this.a.notifyItemMoved(from, to);
    }

    @Override
    public void onChanged(int pos, int len) {
        this.a.notifyItemRangeChanged(pos, len);
    }
}
