/*
 * Holds one dimension resource identifier, for a maximum drag scroll per frame.
 */
package android.support.v7.recyclerview;

public final class R$dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07006e;
}
