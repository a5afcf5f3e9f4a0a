/*
 * Grid layout manager that sizes its RecyclerView from measured children instead of the
 * framework's auto-measure. Both constructors turn auto-measure off so that onMeasure here runs.
 * onMeasure measures every adapter item through measureChild. measureChild borrows each view from
 * the recycler, measures it with its margins into the shared childSize buffer, and returns it to
 * the recycler.
 */
package com.welreza.bookstore.other;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AutoMeasureGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch width and height, margins included, written by measureChild and read right after by
     * onMeasure; it keeps the previous item's values when a position is out of range or measuring
     * throws.
     */
    private int[] childSize = new int[2];

    public AutoMeasureGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(false);
    }

    public AutoMeasureGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(false);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        // Positions at or past the item count leave dimensions untouched, and any exception is
        // only logged, which also leaves them unchanged.
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The parent's padding is taken off the available space, and the child's own
                    // layout width or height decides the resulting mode.
                    final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    dimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    dimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The measured view goes back to the recycler so layout can reuse it.
                    recycler.recycleView(view);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // Sums the first child of each row or column along the orientation; an exact spec wins.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        final int count = getItemCount();

        for (int i = 0; i < count; i++) {
            // Items per row by integer division: span count 3 and span size 1 give 3, so items 0,
            // 3 and 6 start rows; span size 3 or span size 2 both give 1, so every item starts a
            // row.
            final int spanCount = getSpanCount() / getSpanSizeLookup().getSpanSize(i);
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i,
                            View.MeasureSpec.UNSPECIFIED), childSize);

            if (getOrientation() == HORIZONTAL) {
                // Only the first item of each row adds to the extent along the orientation, while
                // the cross size comes from item 0 alone.
                if (i % spanCount == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % spanCount == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }


        // AT_MOST and UNSPECIFIED keep the computed value unchanged.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                // Falls through into the shared break, which changes nothing more.
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        setMeasuredDimension(width, height);

    }
}
