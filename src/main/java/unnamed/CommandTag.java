package unnamed;

/**
 * One command tag of a content page: its type picks the command, its label is shown.
 */
public final class CommandTag {
    public int type;
    public String label;
}
