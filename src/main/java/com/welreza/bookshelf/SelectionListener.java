package com.welreza.bookshelf;

/**
 * Receives taps on the items of the shelf list.
 */
public interface SelectionListener {
    /**
     * Called when the item at the given position is tapped.
     * 
     * @param position adapter position of the item
     */
    void toggleSelection(int position);
}
