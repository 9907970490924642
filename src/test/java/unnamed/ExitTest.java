/*
 * Checks both ways into the exit prompt: the right soft key on a tab, and the popup entry reached
 * by UP. Cancelling leaves dialog mode. Confirming returns the emulator to the launcher and brings
 * menuState from nonzero back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hb.talk.frame.HBMain;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 2: exit from a tab asks first; confirming quits and saves the changed menus. */
public class ExitTest extends AppHarness {

    @Test
    public void exitAsksForConfirmationBothWays() throws Exception {
        canvas.returnToHome();
        press(RIGHT, RIGHT_SOFT);
        assertEquals("您确定要退出吗？", shownDialog().message);
        press(RIGHT_SOFT);
        assertFalse(canvas.dialogMode);
        press(LEFT_SOFT, UP, FIRE);
        assertEquals("您确定要退出吗？", shownDialog().message);
        assertTrue(HBMain.instance.menuState != 0);
        press(LEFT_SOFT);
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
        assertEquals(0, HBMain.instance.menuState);
    }
}
