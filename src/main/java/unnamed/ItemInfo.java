package unnamed;

/**
 * One channel entry: picture, text, flag label and service code, and for detailed lists the
 * direct link and state.
 */
public final class ItemInfo {
    public String image;
    public String content;
    public String label;
    public String serviceCode;
    public String direct;
    public String state;
}
