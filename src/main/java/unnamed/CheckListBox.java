package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckListBox {

    // Puts a NUL before every character, then writes each character of the result as hex.
    public static String encodeHex(final String s) {
        String data = s;
        String interleaved = "";
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            interleaved = new StringBuffer(String.valueOf(interleaved)).append(String.valueOf('\0')).append(ch).toString();
        }
        data = interleaved;
        String res = "";
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            String hexString;
            if (ch <= '\u000f') {
                hexString = new StringBuffer("0").append(Integer.toHexString(ch)).toString();
            } else {
                hexString = Integer.toHexString(ch);
            }
            res = new StringBuffer(String.valueOf(res)).append(String.valueOf(hexString)).toString();
        }
        return res;
    }

    private int left;
    private int top;
    private int right;
    private int width;
    private int height;
    private int visibleCount;
    private int itemCount;
    private int rowHeight;
    private int selectedIndex;
    private String[] items;
    private ScrollBar scrollBar;
    private Font font;
    private int topIndex;
    private String text;
    private boolean open;
    private Vector hitAreas;
    private RegionMap touchHandler;
    private boolean ready;
    private int selectMode;
    private boolean[] checked;
    private int buttonY;
    private Dialog dialog;
    private int allItemIndex;
    private boolean hasAllItem;

    public CheckListBox() {
    }

    public CheckListBox(int x, int right, int rowHeight, int selectMode, int y, Font font, Dialog dlg) {
        this.text = "";
        this.open = true;
        this.allItemIndex = 0;
        this.left = x;
        this.right = right;
        this.width = right - 12;
        this.rowHeight = rowHeight;
        this.selectMode = selectMode;
        this.font = font;
        this.buttonY = y;
        if (dlg != null) {
            this.dialog = dlg;
            this.items = new String[dlg.getItemLabels().length];
            this.checked = new boolean[this.items.length];
            for (int i = 0; i < this.items.length; i++) {
                this.items[i] = dlg.getItemLabels()[i];
                this.checked[i] = dlg.getItemStates()[i];
                // an item coded "###" checks or unchecks all items at once
                if (this.dialog.getItemCodes()[i] != null && this.dialog.getItemCodes()[i].equals("###")) {
                    this.hasAllItem = true;
                }
            }
            return;
        }
    }

    public void layout(int spaceBelow, int y) {
        if (spaceBelow < 2 * this.rowHeight) {
            this.top = y - this.items.length * this.rowHeight - this.rowHeight;
            this.height = this.items.length * this.rowHeight;
        } else {
            this.top = y - 1;
            this.height = spaceBelow / this.rowHeight * this.rowHeight;
        }
        this.visibleCount = this.height / this.rowHeight;
        this.itemCount = this.items.length;
        final int fullHeight = this.itemCount * this.rowHeight + 4;
        if (this.visibleCount < this.itemCount) {
            if (this.scrollBar != null) {
                this.selectedIndex = 0;
                this.scrollBar.release();
                this.scrollBar = null;
            }
            this.scrollBar = new ScrollBar(this.left, this.top, this.width + 6, this.height, this.rowHeight, 2, true);
            this.scrollBar.setRange(this.visibleCount, this.itemCount);
        } else {
            this.visibleCount = this.itemCount;
            this.height = fullHeight;
        }
        this.ready = true;
        this.rebuildHitAreas();
    }

    public void paint(final Graphics graphics) {
        if (this.ready) {
            this.open = true;
            final int x = this.left + 2;
            final int textOffset = (this.rowHeight - this.font.getHeight()) / 2;
            graphics.setColor(52, 64, 83);
            graphics.fillRect(this.left, this.top, this.width, this.height);
            graphics.setColor(107, 116, 124);
            graphics.fillRect(this.left, this.top, 2, this.height);
            graphics.fillRect(this.left, this.top, this.width, 2);
            graphics.fillRect(this.left + this.width, this.top, 2, this.height + 2);
            graphics.fillRect(this.left, this.top + this.height, this.width, 2);
            if (this.visibleCount >= this.itemCount && this.scrollBar != null) {
                this.scrollBar.release();
                this.scrollBar = null;
            }
            if (this.scrollBar != null) {
                this.topIndex = this.scrollBar.getPosition();
                this.scrollBar.paint(graphics);
            } else {
                this.topIndex = 0;
            }
            if (this.selectMode == 0) {
                this.paintItems(graphics, x, textOffset, 1, 0);
            } else if (this.selectMode == 1) {
                this.paintItems(graphics, x, textOffset, 3, 2);
            }
        }
    }

    // checkedFrame and uncheckedFrame are frames of the four-frame check image
    private void paintItems(final Graphics graphics, final int x, final int textOffset, final int checkedFrame, final int uncheckedFrame) {
        for (int i = this.topIndex; i < this.visibleCount + this.topIndex; ++i) {
            if (this.items[i] != null) {
                final int rowY = this.top + (i - this.topIndex) * this.rowHeight + 2;
                if (this.selectedIndex == i) {
                    graphics.setColor(101, 182, 252);
                    graphics.fillRoundRect(this.left, rowY, this.width - 3, this.rowHeight, 13, 13);
                }
                final Image checkImage = MenuManager.getCheckImage();
                int textColor;
                if (this.checked[i]) {
                    graphics.setClip(x, rowY, checkImage.getWidth() / 4, checkImage.getHeight());
                    graphics.drawImage(checkImage, x - checkedFrame * (checkImage.getWidth() / 4), rowY, 0);
                    graphics.setClip(x, rowY, this.width, this.height);
                    textColor = 0;
                } else {
                    graphics.setClip(x, rowY, checkImage.getWidth() / 4, checkImage.getHeight());
                    graphics.drawImage(checkImage, x - uncheckedFrame * (checkImage.getWidth() / 4), rowY, 0);
                    graphics.setClip(x, rowY, this.width, this.height);
                    graphics.setColor(124, 124, 124);
                    textColor = graphics.getColor();
                }
                graphics.setColor(textColor);
                graphics.drawString(this.items[i], this.left + 20, this.top + 1 + (i - this.topIndex) * this.rowHeight + textOffset, 0);
            }
        }
    }

    public void moveUp() {
        if (this.selectedIndex > 0) {
            --this.selectedIndex;
            if (this.scrollBar != null && this.selectedIndex + 1 == this.scrollBar.getPosition()) {
                this.scrollBar.scrollUp();
            }
        }
        this.open = true;
    }

    public void moveDown() {
        if (this.selectedIndex < this.items.length - 1) {
            ++this.selectedIndex;
            if (this.scrollBar != null && this.selectedIndex == this.scrollBar.getPosition() + this.visibleCount) {
                this.scrollBar.scrollDown();
            }
        }
        this.open = true;
    }

    public void toggleItem() {
        if (this.selectMode == 0) {
            for (int i = 0; i < this.checked.length; ++i) {
                this.checked[i] = false;
            }
            this.checked[this.selectedIndex] = !this.checked[this.selectedIndex];
        } else if (this.selectMode == 1) {
            this.checked[this.selectedIndex] = !this.checked[this.selectedIndex];
            if (this.hasAllItem) {
                if (this.checked[this.selectedIndex] && this.dialog.getItemCodes()[this.selectedIndex].equals("###")) {
                    this.allItemIndex = this.selectedIndex;
                    for (int j = 0; j < this.items.length; ++j) {
                        this.checked[j] = true;
                    }
                } else if (!this.checked[this.selectedIndex] && this.dialog.getItemCodes()[this.selectedIndex].equals("###")) {
                    this.allItemIndex = this.selectedIndex;
                    for (int k = 0; k < this.items.length; ++k) {
                        this.checked[k] = false;
                    }
                } else if (!this.dialog.getItemCodes()[this.selectedIndex].equals("###")) {
                    this.checked[this.allItemIndex] = false;
                }
            }
        }
        this.open = true;
    }

    public void rebuildHitAreas() {
        if (this.hitAreas == null) {
            this.hitAreas = new Vector();
        }
        if (this.touchHandler == null) {
            this.touchHandler = new RegionMap();
        }
        this.hitAreas.removeAllElements();
        int position = 0;
        if (this.scrollBar != null) {
            position = this.scrollBar.getPosition();
        }
        final int[] values = new int[this.visibleCount + 2];
        for (int i = 0; i < this.visibleCount; ++i) {
            final HitArea element = new HitArea();
            element.left = this.left + 2;
            element.top = this.top + i * this.rowHeight;
            element.right = this.right - 30;
            element.bottom = element.top + this.rowHeight;
            values[i] = i + position;
            this.hitAreas.addElement(element);
        }
        // 202: confirm button, 203: cancel button
        final HitArea confirmArea = new HitArea();
        confirmArea.left = this.left;
        confirmArea.top = this.buttonY;
        confirmArea.right = confirmArea.left + this.font.stringWidth("\u786e\u5b9a");
        confirmArea.bottom = confirmArea.top + this.font.getHeight();
        values[values.length - 2] = 202;
        this.hitAreas.addElement(confirmArea);
        final HitArea cancelArea = new HitArea();
        cancelArea.left = this.right - (this.font.stringWidth("\u4e00") << 1);
        cancelArea.top = this.buttonY;
        cancelArea.right = this.right;
        cancelArea.bottom = confirmArea.top + this.font.getHeight();
        values[values.length - 1] = 203;
        this.hitAreas.addElement(cancelArea);
        this.touchHandler.setRegions(values, this.hitAreas);
    }

    public void handlePointer(final int x, final int y) {
        if (this.touchHandler != null) {
            final int valueAt = this.touchHandler.valueAt(x, y);
            if (this.scrollBar != null) {
                final int handleClick = this.scrollBar.handleClick(x, y);
                if (handleClick < 0) {
                    if (handleClick == -1) {
                        this.moveUp();
                    } else if (handleClick == -2) {
                        this.moveDown();
                    }
                    this.rebuildHitAreas();
                    return;
                }
            }
            if (valueAt == 100) {
                return;
            }
            if (valueAt == 202) {
                this.commitSelection();
                this.rebuildHitAreas();
                return;
            }
            if (valueAt == 203) {
                this.restoreSelection();
                this.rebuildHitAreas();
                return;
            }
            if (this.selectedIndex != valueAt) {
                this.selectedIndex = valueAt;
                this.open = true;
            } else if (this.selectedIndex == valueAt) {
                this.toggleItem();
            }
        }
    }

    public void handleKey(final int keyCode, final int gameAction) {
        if (gameAction == Canvas.UP) {
            this.moveUp();
        } else if (gameAction == Canvas.DOWN) {
            this.moveDown();
        } else if (gameAction == Canvas.FIRE) {
            this.toggleItem();
        } else if (keyCode == -6) {
            this.commitSelection();
        } else if (keyCode == -7) {
            this.restoreSelection();
        }
    }

    private void commitSelection() {
        if (this.selectMode == 0) {
            this.text = "";
            for (int i = 0; i < this.items.length; ++i) {
                if (this.checked[i]) {
                    this.text = this.items[i];
                    break;
                }
            }
        } else if (this.selectMode == 1) {
            this.text = "";
            for (int j = 0; j < this.items.length; ++j) {
                if (this.checked[j]) {
                    this.text = new StringBuffer(String.valueOf(this.text)).append(this.items[j]).append(",").toString();
                }
            }
        }
        this.open = false;
    }

    private void restoreSelection() {
        for (int i = 0; i < this.checked.length; ++i) {
            this.checked[i] = false;
        }
        if (this.selectMode == 0) {
            for (int j = 0; j < this.items.length; ++j) {
                if (this.items[j].equals(this.text)) {
                    this.selectedIndex = j;
                    this.checked[j] = true;
                }
            }
        } else if (this.selectMode == 1) {
            String[] array;
            int index;
            final String separator = ",";
            final Vector vector = new Vector(0, 1);
            for (String s = this.text; (index = s.indexOf(separator)) != -1; s = s.substring(index + 1)) {
                vector.addElement(s.substring(0, index));
            }
            array = new String[vector.size()];
            for (int k = 0; k < vector.size(); ++k) {
                array[k] = vector.elementAt(k).toString();
            }
            if (array.length != 0) {
                for (int l = 0; l < this.items.length; ++l) {
                    for (int n = 0; n < array.length; ++n) {
                        if (this.items[l].equals(array[n])) {
                            this.checked[l] = true;
                        }
                    }
                }
            }
        }
        this.open = false;
    }

    public String getText() {
        return this.text;
    }

    public boolean[] getChecked() {
        return this.checked;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public boolean isOpen() {
        return this.open;
    }
}
