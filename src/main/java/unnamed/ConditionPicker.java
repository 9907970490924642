/*
 * Builds a condition-entry dialog from the shared static ConditionData: each item of kind 2
 * becomes an input field, and the names of all other items are joined into the dialog message.
 * onEnter shows that dialog when data is set; otherwise it clears ready and loads conditions.
 * Confirming with command 100028 checks every field, stores keys and texts in matching vectors,
 * sets ready and loads again. loadConditions shows a settings prompt unless the login state is 0;
 * at 0 it runs a QueryTask on the worker with this picker.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class ConditionPicker implements PageCallback {

    private boolean ready;
    /**
     * Static, so every instance shares it, and setData decides whether onEnter shows the dialog or
     * loads first.
     */
    private static ConditionData data;
    private Vector keys = null;
    private Vector texts = null;

    public final void onExecute() {
        Dialog dialog = new Dialog();
        dialog.title = data.name;
        final int length = data.items.length;
        String message = "";
        for (int i = 0; i < length; ++i) {
            // kind 2 is an input field, everything else is shown as text
            if (data.items[i].kind == 2) {
                int fieldType = TextField.ANY;
                // Input type 1 asks for digits; any other input type takes any text.
                if (data.items[i].inputType == 1) {
                    fieldType = TextField.NUMERIC;
                }
                dialog.addItem(fieldType, data.items[i].key, data.items[i].name, "", data.items[i].maxLength);
            } else {
                // Names are joined with no separator, so names "A" and "B" give the message "AB".
                message = new StringBuffer(String.valueOf(message)).append(data.items[i].name).toString();
            }
        }
        dialog.message = message;
        final CommandSet set = new CommandSet();
        set.add(100028, "", "\u786e\u5b9a", -1);
        set.add(-201, "", "\u8fd4\u56de", 1);
        // This picker is passed as the callback, so the dialog's commands come back to onCommand.
        HBMain.instance.canvas.showDialog(dialog, set, this);
    }

    public final void onEnter(final PageState pageState) {
        if (data != null) {
            this.onExecute();
        } else {
            // Cleared so isReady reports false while no entries have been confirmed.
            this.ready = false;
            this.loadConditions();
        }
    }

    private void loadConditions() {
        if (AccountStore.getLoginState() != 0) {
            HBMain.instance.canvas.showSettingsPrompt(this);
        } else {
            HBMain.instance.worker.execute(new QueryTask(this));
        }
    }

    public final void onCommand(final Dialog dialog, final int command) {
        // Only command 100028 has a case; any other command leaves this picker's state unchanged.
        switch (command) {
            case 100028: {
                this.keys = new Vector();
                this.texts = new Vector();
                final int length;
                // With no fields the loop is skipped, and empty vectors are kept with ready set to
                // true.
                if ((length = dialog.items.size()) > 0) {
                    for (int i = 0; i < length; ++i) {
                        final String text = dialog.getItem(i).getText();
                        // Checking stops at the first bad entry and returns before ready is set,
                        // so keys and texts may keep entries from earlier fields.
                        if (text.equals("")) {
                            HBMain.instance.canvas.showMessage("\u60a8\u8f93\u5165\u7684\u6761\u4ef6\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", this);
                            return;
                        }
                        if (text.length() > dialog.getItem(i).getMaxLength()) {
                            HBMain.instance.canvas.showMessage(new StringBuffer("\u60a8\u8f93\u5165\u7684").append(dialog.getItem(i).getLabel()).append("\u4e0d\u5bf9\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01").toString(), this);
                            return;
                        }
                        // keys holds the field keys and texts the matching entries at the same
                        // index.
                        this.keys.addElement(dialog.getItem(i).getKey());
                        this.texts.addElement(dialog.getItem(i).getText());
                    }
                }
                this.ready = true;
                this.loadConditions();
                break;
            }
        }
    }

    static boolean isReady(final ConditionPicker conditionPicker) {
        return conditionPicker.ready;
    }

    static void setData(final ConditionData data) {
        ConditionPicker.data = data;
    }

    static ConditionData getData() {
        return ConditionPicker.data;
    }

    static Vector getKeys(final ConditionPicker conditionPicker) {
        return conditionPicker.keys;
    }

    static Vector getTexts(final ConditionPicker conditionPicker) {
        return conditionPicker.texts;
    }
}
