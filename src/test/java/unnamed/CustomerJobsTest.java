/*
 * Drives the signed-in customer features through key presses and checks the dialogs, server text
 * and stored menu state that each one produces. The complaint test submits the form three times:
 * empty, with over-long content, then valid. After each refusal it presses the right soft key and
 * reads shownDialog() again to get the form back. The offers test compares both entry points, the
 * tab and the popup, with the server's configured text. Channel update and hotline tests follow
 * the same press-then-assert pattern.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import org.junit.Test;

/** Jobs 19, 20, 21 and 24: complaint form, latest offers, channel update, hotlines. */
public class CustomerJobsTest extends AppHarness {

    @Test
    public void complaintFormComesFromTheServerChecksItsFieldsAndIsSent() throws Exception {
        signIn();
        open(0, 1);
        Dialog form = shownDialog();
        assertEquals("投诉建议", form.title);
        assertEquals("内容", form.getItem(1).getLabel());
        press(LEFT_SOFT);
        // An empty submit is refused before the content is checked at all.
        assertEquals("您输入的条件不能为空，请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        form = shownDialog();
        form.getItem(0).setText("13800000000");
        // The content is sixty-one characters, six runs of ten digits plus one, and it is refused,
        // so the allowed length is below that.
        form.getItem(1).setText("1234567890123456789012345678901234567890123456789012345678901");
        press(LEFT_SOFT);
        assertEquals("您输入的内容不对，请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        form = shownDialog();
        form.getItem(0).setText("13800000000");
        form.getItem(1).setText("很好用");
        press(LEFT_SOFT);
        assertEquals("您的投诉建议已收到：13800000000；很好用。我们会尽快处理。", shownDialog().message);
    }

    @Test
    public void latestOffersShowTheNoticeFromTheTabAndThePopup() throws Exception {
        signIn();
        String offers = server.config.getProperty("offers");
        open(0, 3);
        assertEquals(offers, shownDialog().message);
        canvas.returnToHome();
        press(LEFT_SOFT, DOWN, FIRE);
        assertEquals(offers, shownDialog().message);
        // An empty password makes the same entry show the incomplete-account prompt instead of the
        // offers.
        AccountStore.setPassword("");
        open(0, 3);
        assertTrue(shownDialog().message.startsWith("您的账号信息不完整"));
    }

    @Test
    public void channelUpdateRaisesVersionsAndStoresTheChosenChannels() throws Exception {
        signIn();
        open(0, 4);
        Dialog form = shownDialog();
        assertEquals("论坛", form.getItem(0).getItemLabels()[1]);
        assertEquals("杂烩", form.getItem(0).getItemLabels()[2]);
        // The sequence picks the third entry of the channel choice and confirms both the choice
        // and the form.
        press(FIRE, DOWN, DOWN, FIRE, LEFT_SOFT, LEFT_SOFT);
        assertEquals("频道更新成功！", shownDialog().message);
        Vector flagged = HBMain.instance.store.getOutdatedGroups();
        // Exactly one group, id 3, is left flagged as outdated until its channels are fetched.
        assertEquals(1, flagged.size());
        assertEquals("3", ((String[]) flagged.elementAt(0))[0]);
        // Resetting the counter shows that tab 5 is built from the stored menu without a request,
        // now listing channel 102.
        requests = 0;
        toTab(5);
        assertEquals(0, requests);
        assertEquals("娱乐爆料", current().titles[0]);
        assertEquals("102", current().targets[0]);
        open(0, 4);
        // Only two labels remain once a channel has been taken; after those are submitted, a
        // further visit finds nothing to update.
        assertEquals(2, shownDialog().getItem(0).getItemLabels().length);
        press(LEFT_SOFT);
        open(0, 4);
        assertEquals("没有菜单需要更新！", shownDialog().message);
    }

    @Test
    public void hotlinesDialTheNumberOfTheirName() throws Exception {
        open(0, 0);
        assertEquals("投诉热线", current().titles[1]);
        press(DOWN, LEFT_SOFT);
        assertTrue(lastOpened().endsWith("tel:05550100002"));
        toTab(0);
        // The popup path reaches the first hotline, while the second tab row dialled the other
        // number.
        press(LEFT_SOFT, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertTrue(lastOpened().endsWith("tel:05550100001"));
    }
}
