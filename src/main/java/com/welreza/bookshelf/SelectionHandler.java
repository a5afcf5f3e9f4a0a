package com.welreza.bookshelf;

/**
 * Defines how adapter should manage the selection state, and provides a common
 * interface to track.
 */
public interface SelectionHandler {
    /**
     * Check if a particular stable id is selected.
     * 
     * @param id stable id of the item
     * @return whether the item is selected
     */
    boolean isSelected(long id);

    /**
     * Set selection state for a particular item.
     * 
     * @param id stable id of the item
     * @param selected new selection state
     */
    void setSelected(long id, boolean selected);
}
