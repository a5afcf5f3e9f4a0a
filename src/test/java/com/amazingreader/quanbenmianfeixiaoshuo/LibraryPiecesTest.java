/*
 * Checks two list helpers in isolation. The first is a SortedList whose callback forwards its
 * changes to a RecyclerView adapter, with an observer recording them. The second is
 * AutoMeasureGridLayoutManager sizing a RecyclerView of fixed 50 by 40 cells from its children.
 */
package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertEquals;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.bookstore.other.AutoMeasureGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The sorted-list callback and the self-measuring grid. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * A bare adapter with a fixed item count; each cell is an empty view of 50 by 40 px, and
     * binding does nothing.
     */
    static class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int count;

        Cells(int count) {
            this.count = count;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = new View(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(50, 40));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void sortedListChangesReachTheAdapterAsRanges() {
        final List<String> events = new ArrayList<>();
        Cells adapter = new Cells(0);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { events.add("inserted " + start + "+" + count); }
            public void onItemRangeRemoved(int start, int count) { events.add("removed " + start + "+" + count); }
            public void onItemRangeMoved(int from, int to, int count) { events.add("moved " + from + ">" + to); }
            public void onItemRangeChanged(int start, int count) { events.add("changed " + start + "+" + count); }
        });
        SortedList<String> list = new SortedList<>(String.class, new SortedListAdapterCallback<String>(adapter) {
            // Items sort by the text after their first letter and count as the same item when the
            // first letter matches, so b1 and b4 are one item.
            public int compare(String a, String b) { return a.substring(1).compareTo(b.substring(1)); }
            public boolean areContentsTheSame(String a, String b) { return a.equals(b); }
            public boolean areItemsTheSame(String a, String b) { return a.charAt(0) == b.charAt(0); }
        });
        // Trace: a2 goes in at 0; b1 sorts before it (1 < 2), so it is inserted at 0 again; c3
        // lands at 2. Updating index 0 to b4 keeps the same item, which gives a change at 0, then
        // a move to 2 because 4 sorts last. Removing index 1 drops c3.
        list.add("a2");
        list.add("b1");
        list.add("c3");
        list.updateItemAt(0, "b4");
        list.removeItemAt(1);
        assertEquals("[inserted 0+1, inserted 0+1, inserted 2+1, changed 0+1, moved 0>2, removed 1+1]",
                events.toString());
    }

    private RecyclerView measured(int items, int widthSpec, int heightSpec) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        AutoMeasureGridLayoutManager manager = new AutoMeasureGridLayoutManager(view.getContext(), 3);
        view.setLayoutManager(manager);
        view.setAdapter(new Cells(items));
        view.measure(widthSpec, heightSpec);
        return view;
    }

    @Test
    public void gridMeasuresFromItsChildrenAndAnExactSpecWins() {
        // With 7 items over 3 spans there are 3 rows, so the unspecified width and the 500 px
        // upper bound give 3 × 40 = 120 px of height and a 50 px width taken from the cells.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        RecyclerView rows = measured(7, unspecified, View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(50, rows.getMeasuredWidth());
        assertEquals(3 * 40, rows.getMeasuredHeight());
        // Exact specs override the content size in both directions.
        RecyclerView exact = measured(7, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        assertEquals(300, exact.getMeasuredWidth());
        assertEquals(60, exact.getMeasuredHeight());
    }
}
