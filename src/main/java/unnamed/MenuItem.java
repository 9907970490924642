package unnamed;

/**
 * One field of a server-defined form: its name, kind (2 = input), key, input type (1 = digits)
 * and maximum length.
 */
public final class MenuItem {
    public String name;
    public int slot;
    public String value;
    public int level;
    public int rank;
}
