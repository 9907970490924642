package unnamed;

/**
 * Message lines carried by a reply.
 */
public final class MessageBuffer {
    public String[] lines;
}
