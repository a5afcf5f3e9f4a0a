package com.welreza.bookshelf;

/**
 * Receives the long press that turns the shelf into edit mode.
 */
public interface EditModeListener {
    void startEditMode(int position);
}
