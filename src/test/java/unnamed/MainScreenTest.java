/*
 * Tests the home carousel of ten tabs. Before each test it returns home and steps to ring index 3,
 * the call tab. Page names read through current() identify the page shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hb.talk.frame.HBMain;

import org.junit.Before;
import org.junit.Test;

/** Jobs 1 and 2: the main screen, its carousel and the options popup. */
public class MainScreenTest extends AppHarness {

    @Before
    public void toCallTab() throws Exception {
        canvas.returnToHome();
        // The loop steps toward index 3 from whichever side it starts on.
        while (PageState.ringIndex != 3) {
            press(PageState.ringIndex < 3 ? RIGHT : LEFT);
        }
    }

    @Test
    public void startsOnTheCallTabOfTenTabs() {
        assertEquals("HBPhoneCall", current().name);
        assertEquals(10, HBMain.instance.pages.iconOrder.length);
        assertEquals("通话", ((MenuEntry) HBMain.instance.store.enabledGroups.elementAt(3)).name);
    }

    @Test
    public void leftAndRightMoveTheCarouselAroundTheRing() throws Exception {
        press(RIGHT);
        assertEquals("HBMsgRubik", current().name);
        // Tracing from index 3: RIGHT gives 4, two LEFTs give 2, two more give 0, and a final LEFT
        // wraps to 9.
        press(LEFT, LEFT);
        assertEquals("HBCharge", current().name);
        press(LEFT, LEFT);
        assertEquals("HBCustomer", current().name);
        press(LEFT);
        assertEquals(9, PageState.ringIndex);
    }

    @Test
    public void fireOpensTheItemsListAndBackReturns() throws Exception {
        press(RIGHT, DOWN, FIRE);
        assertEquals("HBSendRainBowMsg", current().name);
        assertEquals("更新短信", current().titles[2]);
        press(RIGHT_SOFT);
        assertEquals("HBMsgRubik", current().name);
        // Back returns to the tab with its cursor still on row 1, the row that was opened.
        assertEquals(1, current().cursor);
    }

    @Test
    public void quickJumpGoesToTheChosenTab() throws Exception {
        press(LEFT_SOFT);
        assertTrue(canvas.browser.isPopupOpen());
        // In the popup, FIRE, DOWN, DOWN, FIRE picks tab 2 and closes the popup.
        press(FIRE, DOWN, DOWN, FIRE);
        assertFalse(canvas.browser.isPopupOpen());
        assertEquals(2, PageState.ringIndex);
        assertEquals("HBCharge", current().name);
    }
}
