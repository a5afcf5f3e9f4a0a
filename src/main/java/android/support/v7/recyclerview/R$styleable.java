/*
 * Describes the RecyclerView attribute set as an array of attribute identifiers, plus named index
 * constants that point into it.
 */
package android.support.v7.recyclerview;

public final class R$styleable {
    public static final int RecyclerView_android_orientation = 0x00000000;
    public static final int RecyclerView_layoutManager = 0x00000001;
    public static final int RecyclerView_reverseLayout = 0x00000003;
    public static final int RecyclerView_spanCount = 0x00000002;
    public static final int RecyclerView_stackFromEnd = 0x00000004;
    /**
     * The index constants are positions in this array, so order matters: RecyclerView_spanCount is
     * 2 and selects the third entry, even though reverseLayout is declared just before it.
     */
    public static final int[] RecyclerView;

    static {
        RecyclerView = new int[]{16842948, 2130772097, 2130772098, 2130772099, 2130772100};
    }
}
