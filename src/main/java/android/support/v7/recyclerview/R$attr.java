/*
 * Holds integer attribute identifiers for RecyclerView layout settings, so code can refer to each
 * attribute by name.
 */
package android.support.v7.recyclerview;

public final class R$attr {
    public static final int layoutManager = 0x7f010081;
    public static final int reverseLayout = 0x7f010083;
    public static final int spanCount = 0x7f010082;
    public static final int stackFromEnd = 0x7f010084;
}
