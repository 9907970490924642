package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * What a page shows in the dialog view: a title, a message, an image and its items in order.
 * Each item is a Dialog of its own: a text field (type is the TextField constraint, 0 any, 2
 * digits, 3 phone number ...) or a choice list (type 1 single, 2 multiple choice).
 */
public final class Dialog {
    public String title;
    public String message;
    public Vector items = new Vector();

    private Image image;
    private boolean choice;
    private int type;
    private String key;
    private String label;
    private String text;
    private int maxLength;
    private String[] itemCodes;
    private String[] itemLabels;
    private boolean[] itemStates;

    public final void addItem(int type, String key, String label, String text, int maxLength) {
        Dialog field = new Dialog();
        field.type = type;
        field.key = key;
        field.label = label;
        field.text = text == null ? "" : text;
        field.maxLength = maxLength;
        this.items.addElement(field);
    }

    /** The states array is kept, so the page that passed it sees the user's choice. */
    public final void addChoice(int type, String key, String label, String[] codes, String[] labels, boolean[] states) {
        Dialog list = new Dialog();
        list.choice = true;
        list.type = type;
        list.key = key;
        list.label = label;
        list.itemCodes = codes;
        list.itemLabels = labels;
        list.itemStates = states;
        this.items.addElement(list);
    }

    public final Dialog getItem(int index) {
        return (Dialog) this.items.elementAt(index);
    }

    /** Index of the first checked entry, or 0 when none is checked. */
    public static int getSelectedIndex(Dialog list) {
        for (int i = 0; i < list.itemStates.length; i++) {
            if (list.itemStates[i]) {
                return i;
            }
        }
        return 0;
    }

    public final boolean isChoice() {
        return this.choice;
    }

    public final int getType() {
        return this.type;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLabel() {
        return this.label;
    }

    /** The entered text, or for a choice list the codes of the checked entries joined by commas. */
    public final String getText() {
        if (this.choice) {
            StringBuffer codes = new StringBuffer();
            for (int i = 0; i < this.itemStates.length; i++) {
                if (this.itemStates[i]) {
                    codes.append(codes.length() > 0 ? "," : "").append(this.itemCodes[i]);
                }
            }
            return codes.toString();
        }
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final String[] getItemCodes() {
        return this.itemCodes;
    }

    public final String[] getItemLabels() {
        return this.itemLabels;
    }

    public final boolean[] getItemStates() {
        return this.itemStates;
    }

    public final Image getImage() {
        return this.image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }
}
