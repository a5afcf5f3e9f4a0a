package com.welreza.bookstore.other;

public interface ActionListener {

    void onIndex(int index);

    void onAction(String... action);



}
