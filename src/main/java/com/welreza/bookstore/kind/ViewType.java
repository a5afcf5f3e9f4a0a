/*
 * The row kinds of BookResultAdapter; their ordinals serve as its view type ids.
 */
package com.welreza.bookstore.kind;

enum  ViewType {
    TYPE_ITEM,TYPE_FOOTER
}
