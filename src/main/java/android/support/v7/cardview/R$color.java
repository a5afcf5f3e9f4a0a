/*
 * Maps the CardView background colors and its shadow start and end colors to fixed integer
 * resource identifiers that code can pass to resource lookups.
 */
package android.support.v7.cardview;

public final class R$color {
    public static final int cardview_dark_background = 0x7f0b001a;
    public static final int cardview_light_background = 0x7f0b001b;
    public static final int cardview_shadow_end_color = 0x7f0b001c;
    public static final int cardview_shadow_start_color = 0x7f0b001d;
}
