/*
 * Gives fixed integer identifiers for the base CardView style and its dark and light variants.
 */
package android.support.v7.cardview;

public final class R$style {
    public static final int CardView = 0x7f0800b8;
    public static final int CardView_Dark = 0x7f0800b9;
    public static final int CardView_Light = 0x7f0800ba;
}
