package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The input box of the call page (kind -11): it shows the form of the page's handler inside the
 * menu screen and takes the keys MenuScreen passes on. It also holds the input checks.
 */
public final class Validator extends DialogView {

    public Validator(int x, int y, int w, int h, Font font) {
        super(x, y, w, h, 0, font);
    }

    /** 页面显示时由页面处理类填入表单 */
    public final void bindForm() {
        PageState page = HBMain.instance.canvas.browser.getCurrent();
        HBMain.instance.handlers.bindPage(page.code, page);
        refresh();
    }

    public final void paint(Graphics g) {
        paintBody(g);
    }

    /** MenuScreen 传来的按键 */
    public final void handleMenuKey(int gameAction, int keyCode) {
        handleKey(keyCode, gameAction);
    }

    /** 右软键：关闭打开的选项列表，或执行表单的右键命令 */
    public final void onRightSoftKey() {
        handleKey(-7, 0);
    }

    /** 触屏点击 */
    public final void handleTouch(int x, int y) {
        super.handlePointer(x, y);
    }

    protected final void backToCanvas() {
        HBMain.instance.canvas.returnToHome();
    }

    /** 非空且只含数字 */
    public static boolean isValid(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** 按分隔符拆分，保留空字段："a,,b," 得到 a、空、b、空 */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
