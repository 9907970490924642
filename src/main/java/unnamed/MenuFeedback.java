package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.Display;

/**
 * A short vibration when the options popup opens or an entry of it is chosen.
 */
public final class MenuFeedback {
    public static void signal() {
        Display.getDisplay(HBMain.instance).vibrate(30);
    }
}
