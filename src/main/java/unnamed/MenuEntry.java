package unnamed;

/**
 * One menu group head or child as MenuStore keeps it: the label, the page id, "1" when shown,
 * and for heads the ring position, version and update flag.
 */
public final class MenuEntry {
    public String name;
    public String id;
    public String status;
    public String position;
    public String version;
    public String updateFlag;
}
