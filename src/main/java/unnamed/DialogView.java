/*
 * Draws a Dialog on the main canvas and routes key and touch input for it. refresh flattens the
 * dialog into parallel row vectors (text, owning item, kind), and painting, focus handling and
 * pointer hit-testing all index those rows. offset is the first row shown, and focus is an item
 * index. Left commands go to the left soft key directly when there is one, or through a popup menu
 * when there are several; the first right command sits on the right key. Text fields are edited in
 * a TextBox that returns through commandAction; choice items open a CheckListBox whose checks are
 * copied back when it closes.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

/** 提示信息界面：在画布上绘制对话框、表单并处理按键和触屏 */
public class DialogView implements CommandListener {
    private Font font;
    private int left;
    private int top;
    private int width;
    private int height;
    private int bottomBar;
    /**
     * Font height plus 4 pixels; every content row, the title bar and each menu entry use this
     * height.
     */
    private int rowHeight;
    /**
     * Soft-key label y, centred in the bottom bar; for example, y 0, h 320, bar 30 and font 16
     * give 290 + 7 = 297.
     */
    private int softKeyY;

    private Dialog dialog;
    private CommandSet commands;
    private PageCallback callback;

    /** 每一行的文字、所属条目（-1 为说明文字）和种类：0 文字，1 标题，2 输入框，4 图片，10 起为第几个选项 */
    private Vector rowTexts = new Vector();
    private Vector rowItems = new Vector();
    private Vector rowKinds = new Vector();
    private int offset;
    private int visibleRows;
    /**
     * An index into dialog.items, not a row; with no items it is still 0, and focusedItem returns
     * null.
     */
    private int focus;
    private ScrollBar scrollBar;

    /**
     * Non-null while a choice list is open; it then receives all key and pointer input.
     */
    private CheckListBox choiceBox;
    /**
     * The field the open TextBox edits; commandAction writes the text back to it.
     */
    private Dialog editing;
    /**
     * Whether the popup of left commands is shown; menuIndex is its highlighted entry.
     */
    private boolean menuOpen;
    private int menuIndex;
    private Command okCommand = new Command("确定", Command.OK, 1);

    public DialogView(int x, int y, int w, int h, int bottomBar, Font font) {
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        this.bottomBar = bottomBar;
        this.font = font;
        this.rowHeight = font.getHeight() + 4;
        this.softKeyY = y + h - bottomBar + (bottomBar - font.getHeight()) / 2;
    }

    public final void setContent(Dialog dialog, CommandSet commands, PageCallback callback) {
        this.dialog = dialog;
        this.commands = commands;
        this.callback = callback;
        // Focus, scroll, menu and any open choice list are reset so nothing carries over from the
        // previous dialog.
        this.focus = 0;
        this.offset = 0;
        this.menuOpen = false;
        this.choiceBox = null;
        refresh();
    }

    /** 重新排版所有行 */
    public final void refresh() {
        this.rowTexts.removeAllElements();
        this.rowItems.removeAllElements();
        this.rowKinds.removeAllElements();
        if (this.dialog == null) {
            return;
        }
        int textWidth = this.width - this.left * 2 - 10;
        Image image = this.dialog.getImage();
        if (image != null) {
            // Image rows take image height / rowHeight + 1 rows; an image 50 high with rows 20
            // high reserves 3 rows, so the text starts below it.
            for (int i = 0; i <= image.getHeight() / this.rowHeight; i++) {
                addRow(null, -1, 4);
            }
        }
        // Layout order: message, the dialog's own text, then for each item its label rows followed
        // by one input row or one row per choice entry (kind 10 + index).
        addText(this.dialog.message, -1, 0, textWidth);
        addText(this.dialog.getText(), -1, 0, textWidth);
        for (int i = 0; i < this.dialog.items.size(); i++) {
            Dialog item = this.dialog.getItem(i);
            addText(item.getLabel(), i, 1, textWidth);
            if (item.isChoice()) {
                for (int j = 0; j < item.getItemLabels().length; j++) {
                    addRow(item.getItemLabels()[j], i, 10 + j);
                }
            } else {
                addRow(item.getText(), i, 2);
            }
        }
        // The title bar takes one row; for example, h 320, bar 30 and rows 20 high leave
        // (320-30-20)/20 = 13 visible rows.
        this.visibleRows = (this.height - this.bottomBar - this.rowHeight) / this.rowHeight;
        // A scroll bar is created only when the rows overflow; otherwise offset is reset to 0 so
        // every row shows from the top.
        if (this.rowTexts.size() > this.visibleRows) {
            this.scrollBar = new ScrollBar(this.left, this.top + this.rowHeight, this.width, this.visibleRows * this.rowHeight, this.rowHeight, 2, true);
            this.scrollBar.setRange(this.visibleRows, this.rowTexts.size());
            // Keeps the focused item in view after a re-layout, such as one caused by editing.
            showFocus();
        } else {
            this.scrollBar = null;
            this.offset = 0;
        }
    }

    private void addText(String text, int item, int kind, int textWidth) {
        String[] lines = MainCanvas.wrapText(this.font, text, textWidth);
        // A null result from wrapText adds no rows.
        for (int i = 0; lines != null && i < lines.length; i++) {
            addRow(lines[i], item, kind);
        }
    }

    /**
     * Every row goes through here, so the three vectors stay the same length and index i means the
     * same row in each.
     */
    private void addRow(String text, int item, int kind) {
        this.rowTexts.addElement(text);
        this.rowItems.addElement(new Integer(item));
        this.rowKinds.addElement(new Integer(kind));
    }

    private int itemOf(int row) {
        return ((Integer) this.rowItems.elementAt(row)).intValue();
    }

    /** 让当前条目的各行进入可见范围 */
    private void showFocus() {
        int first = -1;
        int last = -1;
        for (int i = 0; i < this.rowItems.size(); i++) {
            if (itemOf(i) == this.focus) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            return;
        }
        // Scrolls down until the last row shows, then up if the first row is hidden, so a tall
        // item shows its top. For example, rows 15-17 with offset 0 and 13 visible rows give
        // offset 5.
        if (last >= this.offset + this.visibleRows) {
            this.offset = last - this.visibleRows + 1;
        }
        if (first < this.offset) {
            this.offset = first;
        }
        if (this.scrollBar != null) {
            this.scrollBar.setPosition(this.offset);
        }
    }

    public void paint(Graphics g) {
        paintBody(g);
        HBMain.instance.canvas.drawBottomBar(g);
        g.setColor(0xffffff);
        // While a choice list is open, both soft keys show fixed confirm and cancel labels; an
        // open menu changes only the right key.
        String leftLabel = this.choiceBox != null ? "确定" : leftLabel();
        String rightLabel = this.choiceBox != null || this.menuOpen ? "取消" : rightLabel();
        g.drawString(leftLabel, 5, this.softKeyY, Graphics.TOP | Graphics.LEFT);
        g.drawString(rightLabel, this.width - this.font.stringWidth(rightLabel) - 5, this.softKeyY, Graphics.TOP | Graphics.LEFT);
        if (this.menuOpen) {
            Vector lefts = leftCommands();
            // The menu sits just above the bottom bar in the left half, one row per left command;
            // handlePointer uses the same geometry for hit-testing.
            int menuTop = this.top + this.height - this.bottomBar - lefts.size() * this.rowHeight - 2;
            int menuWidth = this.width / 2;
            g.setColor(137, 145, 154);
            g.fillRect(3, menuTop, menuWidth, lefts.size() * this.rowHeight);
            for (int i = 0; i < lefts.size(); i++) {
                if (i == this.menuIndex) {
                    g.setColor(188, 141, 62);
                    g.fillRect(4, menuTop + i * this.rowHeight + 1, menuWidth - 2, this.rowHeight - 2);
                }
                g.setColor(0);
                g.drawString(((CommandItem) lefts.elementAt(i)).getLabel(), 8, menuTop + i * this.rowHeight + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** 标题和内容区 */
    protected final void paintBody(Graphics g) {
        int areaBottom = this.top + this.height - this.bottomBar;
        // Clipped to the area above the bottom bar so rows and the image cannot cover it; the clip
        // is reset to the full screen at the end.
        g.setClip(0, this.top, this.width, this.height - this.bottomBar);
        g.setColor(31, 38, 46);
        g.fillRect(0, this.top, this.width, this.height - this.bottomBar);
        g.setFont(this.font);
        g.setColor(72, 87, 98);
        g.fillRect(0, this.top, this.width, this.rowHeight);
        g.setColor(0xffffff);
        if (this.dialog != null && this.dialog.title != null) {
            g.drawString(this.dialog.title, (this.width - this.font.stringWidth(this.dialog.title)) / 2, this.top + 2, Graphics.TOP | Graphics.LEFT);
        }
        int y = this.top + this.rowHeight;
        // Rows are drawn from offset for as long as a whole row still fits above the bottom bar.
        for (int i = this.offset; i < this.rowTexts.size() && y + this.rowHeight <= areaBottom; i++) {
            int item = itemOf(i);
            int kind = ((Integer) this.rowKinds.elementAt(i)).intValue();
            String text = (String) this.rowTexts.elementAt(i);
            boolean focused = item >= 0 && item == this.focus;
            if (kind == 4) {
                // the image rows come first, so the image starts i rows above the first one shown
                if (i == this.offset) {
                    Image image = this.dialog.getImage();
                    // Once offset passes every image row, no image row is first on screen and the
                    // image is not drawn.
                    g.drawImage(image, (this.width - image.getWidth()) / 2, y - i * this.rowHeight, Graphics.TOP | Graphics.LEFT);
                }
            } else if (kind == 2) {
                g.setColor(focused ? 0xffffff : 0xc6c6c6);
                g.fillRect(this.left + 4, y + 1, this.width - this.left * 2 - 8, this.rowHeight - 2);
                g.setColor(focused ? 0x3366cc : 0x666666);
                g.drawRect(this.left + 4, y + 1, this.width - this.left * 2 - 8, this.rowHeight - 2);
                g.setColor(0);
                g.drawString(text, this.left + 7, y + 2, Graphics.TOP | Graphics.LEFT);
            } else if (kind >= 10) {
                g.setColor(focused ? 0xffffff : 0xc6c6c6);
                // kind - 10 is the entry's index in the item's states; checked entries are drawn
                // with an asterisk.
                g.drawString((this.dialog.getItem(item).getItemStates()[kind - 10] ? "[*] " : "[ ] ") + text, this.left + 7, y + 2, Graphics.TOP | Graphics.LEFT);
            } else {
                // Only an item's label rows are highlighted; message rows belong to item -1, so
                // they never are.
                g.setColor(kind == 1 && focused ? 0x65b6fc : 0xffffff);
                g.drawString(text, this.left + 3, y + 2, Graphics.TOP | Graphics.LEFT);
            }
            y += this.rowHeight;
        }
        if (this.scrollBar != null) {
            this.scrollBar.paint(g);
        }
        if (this.choiceBox != null) {
            this.choiceBox.paint(g);
        }
        g.setClip(0, 0, HBMain.instance.canvas.screenWidth, HBMain.instance.canvas.screenHeight);
    }

    private int firstRowOf(int item) {
        int i = 0;
        // Returns rowItems.size() when the item has no rows.
        while (i < this.rowItems.size() && itemOf(i) != item) {
            i++;
        }
        return i;
    }

    private Vector leftCommands() {
        Vector lefts = new Vector();
        for (int i = 0; this.commands != null && i < this.commands.size(); i++) {
            // A negative priority marks a left-key command; these are kept in the order they were
            // added.
            if (this.commands.get(i).getPriority() < 0) {
                lefts.addElement(this.commands.get(i));
            }
        }
        return lefts;
    }

    private CommandItem rightCommand() {
        for (int i = 0; this.commands != null && i < this.commands.size(); i++) {
            if (this.commands.get(i).getPriority() >= 0) {
                return this.commands.get(i);
            }
        }
        return null;
    }

    private String leftLabel() {
        Vector lefts = leftCommands();
        if (lefts.size() == 1) {
            return ((CommandItem) lefts.elementAt(0)).getLabel();
        }
        // Several left commands show a menu label instead, and none leaves the left key blank.
        return lefts.size() > 1 ? "选项" : "";
    }

    private String rightLabel() {
        CommandItem right = rightCommand();
        return right == null ? "" : right.getLabel();
    }

    public final void handleKey(int keyCode) {
        int gameAction = 0;
        try {
            // getGameAction throws for key codes that are not valid, so such keys are handled with
            // game action 0.
            gameAction = HBMain.instance.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        handleKey(keyCode, gameAction);
    }

    protected final void handleKey(int keyCode, int gameAction) {
        if (this.choiceBox != null) {
            // For the soft keys -6 and -7 the game action is replaced by 0, so only their key code
            // reaches the list.
            this.choiceBox.handleKey(keyCode, keyCode == -6 || keyCode == -7 ? 0 : gameAction);
            // Once the list has closed itself, its checks are copied back to the item.
            if (!this.choiceBox.isOpen()) {
                closeChoice();
            }
            return;
        }
        if (this.menuOpen) {
            Vector lefts = leftCommands();
            if (gameAction == Canvas.UP) {
                // Adding size before subtracting wraps from the first entry to the last; for
                // example, index 0 of 3 goes to 2.
                this.menuIndex = (this.menuIndex + lefts.size() - 1) % lefts.size();
            } else if (gameAction == Canvas.DOWN) {
                this.menuIndex = (this.menuIndex + 1) % lefts.size();
            } else if (keyCode == -7) {
                this.menuOpen = false;
            } else if (keyCode == -6 || gameAction == Canvas.FIRE) {
                this.menuOpen = false;
                fire(((CommandItem) lefts.elementAt(this.menuIndex)).getId());
            }
            return;
        }
        if (keyCode == -6) {
            leftSoftKey();
        } else if (keyCode == -7) {
            rightSoftKey();
        } else if (keyCode == -8) {
            Dialog item = focusedItem();
            if (item != null && !item.isChoice() && item.getText().length() > 0) {
                item.setText(item.getText().substring(0, item.getText().length() - 1));
                refresh();
            }
        } else if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND)
                && focusedItem() != null && !focusedItem().isChoice()) {
            Dialog item = focusedItem();
            if (item.getText().length() < item.getMaxLength()) {
                // Digit, star and pound key codes equal their characters, so the cast appends '5'
                // for KEY_NUM5. Input stops at maxLength, so a field with maxLength 0 accepts no
                // keypad input.
                item.setText(item.getText() + (char) keyCode);
                refresh();
            }
        } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            moveFocus(gameAction == Canvas.UP ? -1 : 1);
        } else if (gameAction == Canvas.FIRE) {
            // Fire activates the focused item, or acts as the left soft key when no item is
            // focused.
            if (focusedItem() != null) {
                activate();
            } else {
                leftSoftKey();
            }
        }
    }

    private Dialog focusedItem() {
        if (this.dialog == null || this.focus >= this.dialog.items.size()) {
            return null;
        }
        return this.dialog.getItem(this.focus);
    }

    private void moveFocus(int step) {
        if (this.dialog.items.size() > 0) {
            // Focus wraps around the items, so up from 0 of 4 gives 3. With no items, up and down
            // scroll the rows instead, clamped to 0..rows-visible.
            this.focus = (this.focus + step + this.dialog.items.size()) % this.dialog.items.size();
            showFocus();
        } else if (this.scrollBar != null) {
            this.offset = Math.max(0, Math.min(this.offset + step, this.rowTexts.size() - this.visibleRows));
            this.scrollBar.setPosition(this.offset);
        }
    }

    private void leftSoftKey() {
        Vector lefts = leftCommands();
        if (lefts.size() == 1) {
            fire(((CommandItem) lefts.elementAt(0)).getId());
        } else if (lefts.size() > 1) {
            this.menuOpen = true;
            this.menuIndex = 0;
        }
    }

    private void rightSoftKey() {
        CommandItem right = rightCommand();
        if (right != null) {
            fire(right.getId());
        }
    }

    /** 编辑当前输入框，或打开当前选项列表 */
    private void activate() {
        Dialog item = focusedItem();
        if (item.isChoice()) {
            String selection = "";
            for (int i = 0; i < item.getItemLabels().length; i++) {
                if (item.getItemStates()[i]) {
                    // A single choice (type 1) keeps the last checked label; a multiple choice
                    // lists every checked label with a trailing comma, such as "A,C,".
                    selection = item.getType() == 1 ? item.getItemLabels()[i] : selection + item.getItemLabels()[i] + ",";
                }
            }
            // y is two rows below the item's first row, measured from offset; layout receives the
            // height from y down to the bottom bar and y itself.
            int y = this.top + this.rowHeight * (2 + firstRowOf(this.focus) - this.offset);
            // Choice type 1 or 2 is passed to the list as 0 or 1.
            this.choiceBox = new CheckListBox(this.left, this.width - this.left, this.rowHeight, item.getType() - 1, this.softKeyY, this.font, item);
            this.choiceBox.setText(selection);
            this.choiceBox.layout(this.top + this.height - this.bottomBar - y, y);
        } else {
            this.editing = item;
            // TextBox needs a positive maximum size, so a maxLength of 0 or less uses 256. Longer
            // text is cut to that size because the TextBox constructor rejects text longer than
            // its maximum.
            int size = item.getMaxLength() > 0 ? item.getMaxLength() : 256;
            String text = item.getText().length() > size ? item.getText().substring(0, size) : item.getText();
            TextBox box = new TextBox(item.getLabel(), text, size, item.getType());
            box.addCommand(this.okCommand);
            box.addCommand(new Command("取消", Command.BACK, 1));
            box.setCommandListener(this);
            // The TextBox replaces the canvas on the display until commandAction brings the canvas
            // back.
            Display.getDisplay(HBMain.instance).setCurrent(box);
        }
    }

    /** 选项列表关闭后把勾选结果写回条目 */
    private void closeChoice() {
        boolean[] checked = this.choiceBox.getChecked();
        // The checks are copied into the item's existing array rather than replacing it, so the
        // array the page passed in receives them.
        System.arraycopy(checked, 0, focusedItem().getItemStates(), 0, checked.length);
        this.choiceBox = null;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            // Only OK writes the text back; cancel returns with the field unchanged.
            this.editing.setText(((TextBox) displayable).getString());
            refresh();
        }
        backToCanvas();
    }

    protected void backToCanvas() {
        HBMain.instance.canvas.showListView();
    }

    public void handlePointer(int x, int y) {
        if (this.choiceBox != null) {
            this.choiceBox.handlePointer(x, y);
            if (!this.choiceBox.isOpen()) {
                closeChoice();
            }
            return;
        }
        if (this.menuOpen) {
            Vector lefts = leftCommands();
            int menuTop = this.top + this.height - this.bottomBar - lefts.size() * this.rowHeight - 2;
            int index = (y - menuTop) / this.rowHeight;
            this.menuOpen = false;
            // Any tap closes the menu, and a command fires only for taps inside its rows and left
            // half. Division truncates toward zero, so taps just above menuTop are excluded by the
            // y check, not by the index.
            if (y >= menuTop && index < lefts.size() && x < this.width / 2) {
                fire(((CommandItem) lefts.elementAt(index)).getId());
            }
            return;
        }
        if (y >= this.top + this.height - this.bottomBar) {
            // A tap on the bottom bar acts as the left or right soft key, depending on which half
            // it lands in.
            handleKey(x < this.width / 2 ? -6 : -7);
            return;
        }
        // A click that the scroll bar handles (a nonzero result) only moves the view.
        if (this.scrollBar != null && this.scrollBar.handleClick(x, y) != 0) {
            this.offset = this.scrollBar.getPosition();
            return;
        }
        // The row under the tap, counted from offset below the title bar; for example, top 0, rows
        // 20 high, offset 3 and y 65 give row 3 + 2 = 5.
        int row = this.offset + (y - this.top - this.rowHeight) / this.rowHeight;
        if (y < this.top + this.rowHeight || row >= this.rowTexts.size() || itemOf(row) < 0) {
            return;
        }
        // A first tap focuses an item, and a second tap on the same item activates it.
        if (itemOf(row) == this.focus) {
            activate();
        } else {
            this.focus = itemOf(row);
        }
    }

    /** 执行命令：-200 退出，-201 关闭对话框，400 回到页面自己的表单，其余交给页面 */
    protected final void fire(int command) {
        MainCanvas canvas = HBMain.instance.canvas;
        switch (command) {
        case -200:
            HBMain.instance.exit();
            break;
        case -201:
            canvas.returnToHome();
            break;
        case 400:
            // For 400 the home screen is restored before the page's onExecute runs.
            canvas.returnToHome();
            if (this.callback != null) {
                this.callback.onExecute();
            }
            break;
        // 100057 and 100058 construct AccountSettings and FreeCallCreditPage; every other id
        // reaches the page's onCommand together with this dialog.
        case 100057:
            new AccountSettings();
            break;
        case 100058:
            new FreeCallCreditPage();
            break;
        default:
            if (this.callback != null) {
                this.callback.onCommand(this.dialog, command);
            }
        }
    }
}
