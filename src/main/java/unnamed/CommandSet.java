/*
 * Growable list of CommandItem in the order they were added. DialogView reads it by index, so the
 * order of adding decides the order of the left-key menu and which right command is used.
 */
package unnamed;

import java.util.Vector;

/**
 * The commands of a dialog or page, in the order they were added.
 */
public final class CommandSet {
    private Vector commands = new Vector();

    public final void add(int id, String icon, String label, int priority) {
        this.commands.addElement(new CommandItem(id, icon, label, priority));
    }

    public final CommandItem get(int index) {
        return (CommandItem) this.commands.elementAt(index);
    }

    public final int size() {
        return this.commands.size();
    }

    public final CommandItem[] toArray() {
        CommandItem[] items = new CommandItem[this.commands.size()];
        this.commands.copyInto(items);
        return items;
    }
}
