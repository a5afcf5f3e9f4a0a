/*
 * Names three list arrangements: linear, grid and staggered grid.
 */
package com.welreza.bookstore.kind;

enum LayoutType {
    LINEAR,GRID,STAGGERED_GRID
}
