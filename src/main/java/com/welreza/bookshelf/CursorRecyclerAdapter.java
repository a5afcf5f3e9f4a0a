package com.welreza.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter reading rows from a cursor and using its "_id" column as the stable id.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
        changeCursor(context, cursor, flags);
    }

    protected Cursor cursor;

    protected Context context;

    protected int idColumn;

    protected boolean dataValid;

    @Override
    public int getItemCount() {
        // A null or invalid cursor shows as an empty list.
        return (dataValid && cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the row cannot be reached, so 0 is also the id of a missing row.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return 0;
    }

    /**
     * Sets the cursor and context backing this adapter and enables stable ids
     * taken from the "_id" column. The flags are not used.
     * 
     * @param context the context to keep
     * @param cursor The new cursor to be used, may be null
     * @param flags unused
     */
    void changeCursor(Context context, Cursor cursor, int flags) {
        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        dataValid = cursorPresent;
        this.context = context;
        // With a null cursor the id column is -1, and dataValid being false keeps it from being
        // read.
        idColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
        // Stable ids must be set before an observer is registered; the constructor calls this
        // before the adapter is attached.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding relies on dataValid, which only changeCursor sets.
        if (!dataValid) {
            throw new IllegalStateException(
                    "this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position "
                    + position);
        }
        bindCursor(holder, cursor, position);
    }

    public abstract void bindCursor(VH holder, Cursor cursor, int position);
}
