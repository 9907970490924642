package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: when the automatic registration fails, the app offers free credit or manual set-up. */
public class FirstRunFallbackTest extends AppHarness {

    @Test
    public void aFailedRegistrationOffersTheFreeCreditForm() throws Exception {
        frontReply = "busy";
        press(RIGHT_SOFT);
        frontReply = null;
        assertEquals("对不起！系统暂时无法为您自动获取账户信息，请手工设置或者申请账号！", shownDialog().message);
        assertEquals("", AccountStore.getAccount());
        press(RIGHT_SOFT);
        assertEquals("获取免费话费", shownDialog().title);
        press(RIGHT_SOFT);
        assertEquals("账号设置", shownDialog().title);
    }
}
