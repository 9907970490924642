package unnamed;

/**
 * One menu row as queryItems returns it: id, parent key, name, order and extra flag. Each field
 * starts null.
 */
public final class MenuRow {

    public String extra;

    public String id;

    public String key;

    public String name;

    public String order;

}
