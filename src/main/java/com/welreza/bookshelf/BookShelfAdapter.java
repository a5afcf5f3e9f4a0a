/*
 * Binds each row of the book cursor to a BookShelfViewHolder and holds the edit-mode flag and the
 * set of selected row ids. The holder reads isEditMode and isSelected on a tap and calls
 * setSelected to flip a mark. bindCursor shows a mark only in edit mode. Switching modes clears
 * the set and rebinds every row.
 */
package com.welreza.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazingreader.quanbenmianfeixiaoshuo.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Shelf grid over the book cursor. In edit mode a tap toggles the book's selection mark.
 */
public class BookShelfAdapter extends CursorRecyclerAdapter<BookShelfViewHolder> implements SelectionHandler {

	/**
	 * The view holder reads these two listeners directly when a card is tapped or long-pressed.
	 */
	SelectionListener selectionListener;
	EditModeListener editModeListener;
	private boolean editMode = false;
	/**
	 * Keyed by row id rather than position, so a mark stays with its book when rows move after a
	 * requery.
	 */
	private Set<Long> selectedIds = new HashSet<>();

	public BookShelfAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setEditModeListener(EditModeListener editModeListener) {
		this.editModeListener = editModeListener;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Entering or leaving edit mode starts with nothing selected.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selectedIds.clear();
		// Rebinds all rows so every mark appears or disappears with the mode.
		refresh();
	}

	@Override
	public boolean isSelected(long id) {
		return selectedIds.contains(id);
	}

	@Override
	public void setSelected(long id, boolean selected) {
		// No rebind happens here; the caller must refresh the row, as the holder does with
		// notifyItemChanged.
		if (selected)
			selectedIds.add(id);
		else
			selectedIds.remove(id);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public BookShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BookShelfViewHolder(this, LayoutInflater.from(context).inflate(R.layout.book_shelf_card_item, parent, false));
	}

	@Override
	public void bindCursor(BookShelfViewHolder holder, Cursor cursor, int position) {
		// Outside edit mode every row is drawn unmarked, whatever the set holds.
		holder.bind(cursor, editMode && isSelected(cursor.getLong(idColumn)));
	}
}
