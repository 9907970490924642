package unnamed;

/**
 * Number of groups announced by a reply.
 */
public final class GroupHeader {
    public int count;
}
