package unnamed;

/**
 * One item of a content page reply: its type (position), and per column a code, sort order,
 * state, value and image.
 */
public final class SlotInfo {
    public int position;
    public int count;
    public String[] codes;
    public int[] sortOrders;
    public int[] states;
    public String[] values;
    public String[] images;
}
