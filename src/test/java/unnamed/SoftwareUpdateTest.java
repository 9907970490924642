/*
 * Checks the two ways the app learns of updates: the balance query's automatic update, which names
 * newer menus, and the software update menu item, which compares client versions and opens the new
 * client's descriptor. Name order runs the automatic update test first, since the other one ends
 * at the emulator's launcher.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Job 22: software update and the popup's automatic update; the last test leaves the app. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoftwareUpdateTest extends AppHarness {

    @Test
    public void automaticUpdateReportsVersionsAndOffersTheMenuUpdate() throws Exception {
        signIn();
        open(0, 4);
        press(RIGHT_SOFT);
        toTab(0);
        press(LEFT_SOFT, DOWN, DOWN, FIRE);
        assertEquals("您的账号8001余额为12.50元。 论坛新增热点话题 杂烩新增时尚生活", shownDialog().message);
        press(RIGHT_SOFT);
        assertEquals("论坛,杂烩有更新，是否确认更新菜单？", shownDialog().message);
        press(LEFT_SOFT);
        assertEquals("论坛", shownDialog().getItem(0).getItemLabels()[1]);
    }

    @Test
    public void softwareUpdateTellsUpToDateThenOffersAndOpensTheNewClient() throws Exception {
        signIn();
        open(0, 5);
        assertEquals("您使用的软件是最新版本", shownDialog().message);
        // A client.version above 300 is what makes TalkServer.balance add block 4; here it makes
        // the version check offer the new client.
        server.config.setProperty("client.version", "301");
        open(0, 5);
        assertEquals("您的版本是100当前最新版本是101。是否更新到最新版本？", shownDialog().message);
        press(LEFT_SOFT);
        assertTrue(lastOpened().endsWith(serverUrl() + "app.jad"));
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
    }
}
