/*
 * The two row kinds of the recommend list; their ordinals serve as view types.
 */
package com.welreza.recommend;

enum ItemType {
    ITEM_TOPIC,
    ITEM_LIST
}
