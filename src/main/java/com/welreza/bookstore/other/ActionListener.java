/*
 * Receives item taps by position and variadic string actions from list rows.
 */
package com.welreza.bookstore.other;

public interface ActionListener {

    void onItemClick(int position);

    void onAction(String... action);



}
