/*
 * Starts with an empty account. The welcome's right soft key registers against the server, and the
 * test checks the stored phone, account, password and flag. A further right soft key opens the
 * trial-call form, already filled with the registered phone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: on a first run the welcome registers automatically and offers a trial call. */
public class FirstRunTest extends AppHarness {

    @Test
    public void welcomeRegistersSignsInAndOffersTheTrialCall() throws Exception {
        assertTrue(shownDialog().message.startsWith("      尊敬的用户，欢迎您使用蛙聊！"));
        press(RIGHT_SOFT);
        assertEquals("欢迎使用蛙聊！您的账号是8101，密码是000001。", shownDialog().message);
        assertEquals("13900000001", AccountStore.getPhone());
        assertEquals("8101", AccountStore.getAccount());
        assertEquals("000001", AccountStore.getPassword());
        assertEquals("1", Preferences.getFlag());
        press(RIGHT_SOFT);
        assertEquals("蛙聊试用", shownDialog().title);
        assertEquals("13900000001", shownDialog().getItem(0).getText());
    }
}
