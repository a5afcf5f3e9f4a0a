/*
 * Lists the two row layouts; RankingAdapter uses each constant's ordinal as a RecyclerView view
 * type and maps it back when it creates holders.
 */
package com.welreza.bookstore.ranking;

enum ViewType {
    ITEM_H,
    ITEM_V
}
