/*
 * Serves two purposes. An instance is a clipped, horizontally scrolling text line: show starts a
 * MarqueeThread once, drawStep advances and wraps the scroll, paint draws the label shifted left
 * by the scroll, and static accessors expose the private fields to the thread. The static methods
 * keep a phone book in the contacts record store as UTF triples of name, type and number. save
 * writes that phone book and findName searches it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The scrolling text bar of the main canvas and the phone book the server replies carry. The bar
 * shows the account label and, in turn, the texts added to it; its text is the clock drawn in the
 * title bar.
 */
public final class ContactStore {
    private static final String STORE_NAME = "contacts";
    private int x;
    private int y;
    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;
    private int color;
    private Font font;
    private boolean running;
    /**
     * running stays true after hide, so a later show does not start a second thread.
     */
    private boolean shown;
    private int offset;
    /**
     * Pixels the label has moved left; it runs from -width up to the label's width.
     */
    private int scroll;
    private String label = AccountStore.getLabel();
    private Vector texts = new Vector();
    private int nextText;

    public ContactStore(int x, int y, int width, int height, int screenWidth, int screenHeight, int color, Font font) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.color = color;
        this.font = font;
    }

    /** 显示文字条，第一次显示时开始滚动 */
    public final void show(int step) {
        this.shown = true;
        if (!this.running) {
            this.running = true;
            // step goes to the thread; no further thread starts while running is set.
            new MarqueeThread(this, step).start();
        }
    }

    public final void hide(int step) {
        // Only the flag changes; the thread started by show keeps running.
        this.shown = false;
    }

    public final boolean isShown() {
        return this.shown;
    }

    /** 对话框盖住文字条时，让文字从头开始 */
    public final void tick() {
        this.scroll = 0;
    }

    public final void drawStep(int step) {
        this.scroll += step;
        // When the label has scrolled fully off the left edge, the scroll restarts one bar width
        // back so the label enters from the right; a bar 100 wide with a label 300 wide cycles
        // scroll through -100..300.
        if (this.scroll > this.font.stringWidth(this.label)) {
            this.scroll = -this.width;
        }
    }

    public final void paint(Graphics g) {
        g.setClip(this.x, this.y, this.width, this.height);
        g.setFont(this.font);
        g.setColor(this.color);
        // The clip confines drawing to the bar and is then reset to the whole screen so later
        // drawing is not cut.
        g.drawString(this.label, this.x - this.scroll, this.y + 1, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /** 标题栏时钟 HH:MM */
    public final String getText() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Pads both parts to two digits; for example, 9:05 becomes "09:05".
        return (hour < 10 ? "0" : "") + hour + (minute < 10 ? ":0" : ":") + minute;
    }

    public final void clear() {
        this.texts.removeAllElements();
    }

    public final void add(String text) {
        this.texts.addElement(text);
    }

    static boolean isRunning(ContactStore bar) {
        return bar.running;
    }

    static int getOffset(ContactStore bar) {
        return bar.offset;
    }

    static void setOffset(ContactStore bar, int offset) {
        bar.offset = offset;
    }

    static int getX(ContactStore bar) {
        return bar.x;
    }

    static int getY(ContactStore bar) {
        return bar.y;
    }

    static int getWidth(ContactStore bar) {
        return bar.width;
    }

    static int getHeight(ContactStore bar) {
        return bar.height;
    }

    static int getLabelWidth(ContactStore bar) {
        return bar.font.stringWidth(bar.label);
    }

    static String getCurrentLabel(ContactStore bar) {
        return bar.label;
    }

    static void setLabel(ContactStore bar, String label) {
        bar.label = label;
        // The scroll restarts at 0 so a new label begins at the left edge.
        bar.scroll = 0;
    }

    /** 下一条添加的文字，没有时为账号标签 */
    static String getAltLabel(ContactStore bar) {
        if (bar.texts.size() == 0) {
            return AccountStore.getLabel();
        }
        // The index advances before the read. With three texts the first call returns index 1;
        // with one text every call returns index 0.
        bar.nextText = (bar.nextText + 1) % bar.texts.size();
        return (String) bar.texts.elementAt(bar.nextText);
    }

    /** 保存服务器下发的电话本（PhoneEntry），replace 为 true 时先清空原有记录 */
    public static void save(Vector phones, boolean replace) {
        try {
            // Without replace, entries are appended, so the same number can be stored more than
            // once.
            if (replace) {
                try {
                    RecordStore.deleteRecordStore(STORE_NAME);
                } catch (Exception e) {
                    // nothing stored yet
                }
            }
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            for (int i = 0; i < phones.size(); i++) {
                PhoneEntry entry = (PhoneEntry) phones.elementAt(i);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(entry.getName());
                out.writeUTF(entry.getType());
                out.writeUTF(entry.getNumber());
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 电话本中号码对应的姓名，没有时为空 */
    static String findName(String number) {
        String name = "";
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            for (int id = 1; id < store.getNextRecordID(); id++) {
                try {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                    String entryName = in.readUTF();
                    in.readUTF();
                    // The type is read and discarded. Every record is checked and the last match
                    // wins, so a number stored twice gives the later name.
                    if (in.readUTF().equals(number)) {
                        name = entryName;
                    }
                } catch (Exception e) {
                    // deleted record
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
}
