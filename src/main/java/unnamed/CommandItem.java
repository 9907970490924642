/*
 * Immutable soft-key command as DialogView reads it: a negative priority puts it under the left
 * soft key, and zero or more makes it a candidate for the right key.
 */
package unnamed;

/**
 * One soft-key command: its id, icon name, label and side (-1 left, 1 right).
 */
public final class CommandItem {
    private int id;
    private String icon;
    private String label;
    private int priority;

    CommandItem(int id, String icon, String label, int priority) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.priority = priority;
    }

    public final int getId() {
        return this.id;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getPriority() {
        return this.priority;
    }
}
