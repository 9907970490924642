/*
 * Drives the account rows of tab 1 through key presses and form edits and checks the message each
 * step shows. A test opens its row with open(1, n), sets fields with setText or types digits into
 * the focused one, and reads the answer from shownDialog. The app and its server start once per
 * class, so state one test leaves, such as the server's copy of the password, carries into the
 * next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hb.talk.frame.HBMain;

import org.junit.Test;

/** Jobs 4 to 9 against the server stand-in: free credit, account settings, balance, points, passwords. */
public class AccountJobsTest extends AppHarness {

    @Test
    public void freeCreditRefusesBadNumbersThenAppliesAndOffersTheTrialCall() throws Exception {
        // With no password stored, the right soft key on row 0's prompt leads to the free-credit
        // form.
        AccountStore.setPassword("");
        open(1, 0);
        press(RIGHT_SOFT);
        assertEquals("获取免费话费", shownDialog().title);
        shownDialog().getItem(0).setText("");
        shownDialog().getItem(1).setText("");
        press(LEFT_SOFT);
        assertEquals("您输入的手机号码不规范，请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        shownDialog().getItem(0).setText("");
        shownDialog().getItem(1).setText("");
        type("13700000000");
        press(DOWN);
        type("13700000001");
        press(LEFT_SOFT);
        assertEquals("您输入两次手机号码不一致,请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        // Eleven digits are not enough: 12700000000 gets the same refusal as empty fields, while
        // 13700000000 below is accepted.
        shownDialog().getItem(0).setText("12700000000");
        shownDialog().getItem(1).setText("12700000000");
        press(LEFT_SOFT);
        assertEquals("您输入的手机号码不规范，请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        shownDialog().getItem(0).setText("13700000000");
        shownDialog().getItem(1).setText("13700000000");
        press(LEFT_SOFT);
        assertEquals("恭喜您获得30分钟免费通话！您的账号是8101，密码是000000。", shownDialog().message);
        // The right soft key on the success message opens the trial call with the new phone filled
        // in.
        press(RIGHT_SOFT);
        assertEquals("13700000000", shownDialog().getItem(0).getText());
        press(LEFT_SOFT);
        assertEquals("正在为您接通13700000000，请挂机等待回拨来电。", shownDialog().message);
        // A second application for 13700000000, from a newly built FreeCallCreditPage, is turned
        // down as already applied.
        new FreeCallCreditPage();
        press(LEFT_SOFT);
        assertEquals("手机号码13700000000已经申请过赠送话费，请选择“已有账号”设置您的账号。", shownDialog().message);
    }

    @Test
    public void accountSettingsChecksTheEntryLogsInAndKeepsTheValues() throws Exception {
        open(1, 2);
        Dialog form = shownDialog();
        form.getItem(0).setText("");
        press(LEFT_SOFT);
        assertEquals("电话号码不能为空,请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        // fill clears all three fields, so the typed digits go into the focused phone field, and
        // six digits are refused as malformed.
        form = fill("", "", "");
        type("138000");
        press(LEFT_SOFT);
        assertEquals("电话号码输入不规范,请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        form = fill("13800000000", "", "");
        press(LEFT_SOFT);
        assertEquals("账号不能为空,请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        form = fill("13800000000", "8001", "");
        press(LEFT_SOFT);
        assertEquals("密码不能为空,请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        // An account containing a letter fails the digits-only check.
        form = fill("13800000000", "80a1", "1234");
        press(LEFT_SOFT);
        assertEquals("您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。", shownDialog().message);
        press(RIGHT_SOFT);
        form = fill("13800000000", "8001", "9999");
        press(LEFT_SOFT);
        assertEquals("账号或密码错误，请重新输入。", shownDialog().message);
        press(RIGHT_SOFT);
        form = fill("13800000000", "8001", "1234");
        press(LEFT_SOFT);
        assertEquals("账号设置成功！账号8001已绑定手机13800000000。", shownDialog().message);
        assertEquals("8001", AccountStore.getAccount());
        assertEquals("1234", AccountStore.getPassword());
        // Reopening the row shows the saved phone and account filled in.
        open(1, 2);
        assertEquals("13800000000", shownDialog().getItem(0).getText());
        assertEquals("8001", shownDialog().getItem(1).getText());
    }

    @Test
    public void loginRetriesFourTimesOnNetworkFailureSwitchingToCmwap() throws Exception {
        AccountStore.setCmwap(false);
        open(1, 2);
        fill("13800000000", "8001", "1234");
        // While every request gets the reply busy, the login tries 4 times, ends on the
        // network-error message and leaves cmwap switched on.
        frontReply = "busy";
        requests = 0;
        press(LEFT_SOFT);
        frontReply = null;
        assertEquals(4, requests);
        assertEquals("网络传输错误或者网络连接不成功，请稍后再试！", shownDialog().message);
        assertTrue(AccountStore.isCmwap());
    }

    @Test
    public void balanceAndPointsShowTheServersAnswerOrThePromptWhenLoggedOut() throws Exception {
        signIn();
        open(1, 0);
        assertTrue(shownDialog().message.startsWith("您的账号8001余额为12.50元。"));
        open(1, 1);
        assertEquals("您的账号8001当前积分为120分。", shownDialog().message);
        assertEquals("2", HBMain.instance.statusLevel);
        AccountStore.setPassword("");
        open(1, 0);
        assertTrue(shownDialog().message.startsWith("您的账号信息不完整"));
    }

    @Test
    public void changePasswordChangesItOnTheServer() throws Exception {
        signIn();
        open(1, 3);
        type("1234");
        press(DOWN);
        type("5678");
        press(DOWN);
        type("5678");
        press(LEFT_SOFT);
        assertEquals("密码修改成功，新密码是5678。", shownDialog().message);
        assertEquals("5678", AccountStore.getPassword());
        open(1, 1);
        assertEquals("您的账号8001当前积分为120分。", shownDialog().message);
        // The old password 1234 now fails, which shows the server holds 5678.
        AccountStore.setPassword("1234");
        open(1, 1);
        assertEquals("账号或密码错误，请重新设置您的账号。", shownDialog().message);
        // Changing the server's password back to 1234 lets later tests in this class sign in with
        // signIn.
        AccountStore.setPassword("5678");
        open(1, 3);
        Dialog form = shownDialog();
        form.getItem(0).setText("5678");
        form.getItem(1).setText("1234");
        form.getItem(2).setText("1234");
        press(LEFT_SOFT);
        assertEquals("1234", AccountStore.getPassword());
    }

    @Test
    public void retrievePasswordTakesTwoSteps() throws Exception {
        AccountStore.setPhone("13800000000");
        open(1, 4);
        assertEquals("13800000000", shownDialog().getItem(0).getText());
        // A 7-character entry is refused and not stored, so the reopened dialog still holds
        // 13800000000. The next left soft key asks for confirmation, and the one after sends.
        shownDialog().getItem(0).setText("1380000");
        press(LEFT_SOFT);
        assertEquals("您输入的号码不符合规范，请重新输入！", shownDialog().message);
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        assertEquals("您的账号和密码将以短信发送到手机13800000000，确认发送吗？", shownDialog().message);
        press(LEFT_SOFT);
        assertEquals("您的账号和密码已发送到手机13800000000，请注意查收。", shownDialog().message);
    }

    /**
     * Sets the three fields of the shown form directly and returns it, without pressing any key.
     */
    private static Dialog fill(String phone, String account, String password) throws Exception {
        Dialog form = shownDialog();
        form.getItem(0).setText(phone);
        form.getItem(1).setText(account);
        form.getItem(2).setText(password);
        return form;
    }
}
