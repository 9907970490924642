/*
 * Exercises dialogs at two levels. Whole app flows, namely network setting, about, change password
 * and the incomplete-account prompt, are driven by key presses. DialogView is also tested on its
 * own with a synthetic form built by form(boolean), whose commands record into the static received
 * field. Private DialogView state such as offset, rowHeight and okCommand is read through the
 * harness's field helper. setStatic clears AccountStore's cached values to mimic a restart, and
 * Validator is checked directly without the UI.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Dialogs and forms: jobs 23 (network setting, cmwap through the gateway), 25 (about) and 8 (change password checks). */
public class DialogsTest extends AppHarness {

    @Test
    public void networkSettingIsSavedAndKeptAfterRestart() throws Exception {
        open(0, 6);
        Dialog dialog = shownDialog();
        assertEquals("网络设置", dialog.title);
        // The second option starts checked; FIRE twice and a left soft press move the check to the
        // first, which isCmwap later reports as true.
        assertFalse(dialog.getItem(0).getItemStates()[0]);
        assertTrue(dialog.getItem(0).getItemStates()[1]);
        press(FIRE, FIRE, LEFT_SOFT);
        assertTrue(dialog.getItem(0).getItemStates()[0]);
        assertFalse(dialog.getItem(0).getItemStates()[1]);
        press(LEFT_SOFT);
        assertEquals("网络设置成功！", shownDialog().message);
        // Nulling the cached values makes isCmwap read the setting anew, so a true result shows it
        // outlived the cache.
        setStatic(AccountStore.class, "values", null);
        assertTrue(AccountStore.isCmwap());
        signIn();
        open(1, 1);
        assertEquals("您的账号8001当前积分为120分。", shownDialog().message);
        // With cmwap on, the request reaches the gateway port and names the front server as its
        // target; lastArrival pairs the receiving port with that target.
        assertEquals(gateway.getAddress().getPort() + " 127.0.0.1:" + front.getAddress().getPort(), lastArrival);
        AccountStore.setCmwap(false);
        open(1, 1);
        // With cmwap off, the request goes straight to the front server and carries no target,
        // hence null.
        assertEquals(front.getAddress().getPort() + " null", lastArrival);
    }

    @Test
    public void aboutShowsTheTextAndBackCloses() throws Exception {
        canvas.returnToHome();
        press(LEFT_SOFT, UP, UP, FIRE);
        assertTrue(shownDialog().message.startsWith("蛙聊3.0.0\n"));
        press(RIGHT_SOFT);
        assertFalse(canvas.dialogMode);
    }

    @Test
    public void changePasswordRefusesBadInputAndKeepsTheForm() throws Exception {
        // A known password lets the form compare the old-password field against 1234.
        AccountStore.setAccount("8001");
        AccountStore.setPassword("1234");
        open(1, 3);
        assertEquals("修改密码", shownDialog().title);
        press(LEFT_SOFT);
        assertEquals("旧密码不能为空！", shownDialog().message);
        press(RIGHT_SOFT);
        assertEquals("修改密码", shownDialog().title);
        // Typing goes into the focused first field; DOWN moves focus to the new-password field and
        // then to the repeat field.
        type("9999");
        press(LEFT_SOFT);
        assertEquals("旧密码错误！", shownDialog().message);
        press(RIGHT_SOFT);
        type("1234");
        press(DOWN);
        type("5678");
        press(DOWN);
        type("5679");
        press(LEFT_SOFT);
        assertEquals("两次输入新密码不一致！", shownDialog().message);
        press(RIGHT_SOFT);
        Dialog form = shownDialog();
        form.getItem(0).setText("1234");
        // Matching new passwords that contain a letter get past the mismatch check and reach the
        // digits-only check.
        form.getItem(1).setText("56a8");
        form.getItem(2).setText("56a8");
        press(LEFT_SOFT);
        assertEquals("您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。", shownDialog().message);
    }

    @Test
    public void settingsPromptButtonsOpenAccountSetupOrApplication() throws Exception {
        // The incomplete-account prompt's left button leads to account setup and its right button
        // leads to the free-credit application.
        AccountStore.setPassword("");
        open(1, 3);
        press(LEFT_SOFT);
        assertTrue(shownDialog().message.startsWith("您的账号信息不完整"));
        press(LEFT_SOFT);
        assertEquals("账号设置", shownDialog().title);
        open(1, 3);
        press(LEFT_SOFT, RIGHT_SOFT);
        assertEquals("获取免费话费", shownDialog().title);
    }

    @Test
    public void dialogViewMovesFocusTypesWithinTheLimitAndClears() throws Exception {
        Dialog form = form(false);
        type("1234");
        // Each field was added with a limit of 3, so the fourth digit is dropped.
        assertEquals("123", form.getItem(0).getText());
        // Key code -8 removes the last character, leaving 12, before DOWN moves focus to field b.
        press(-8, DOWN);
        type("9");
        assertEquals("12", form.getItem(0).getText());
        assertEquals("9", form.getItem(1).getText());
        // Two DOWNs from field b pass the choice row and wrap to field a, so the 5 is appended to
        // give 125.
        press(DOWN, DOWN);
        type("5");
        assertEquals("125", form.getItem(0).getText());
        // FIRE on a text field hands editing to a native TextBox. Invoking the view's OK command
        // copies its string back, and once the queue is idle the canvas is current again.
        press(FIRE);
        TextBox box = (TextBox) Display.getDisplay(HBMain.instance).getCurrent();
        box.setString("77");
        DialogView view = (DialogView) field(canvas, "dialogView");
        view.commandAction((Command) field(view, "okCommand"), box);
        assertEquals("77", form.getItem(0).getText());
        waitIdle();
        assertTrue(Display.getDisplay(HBMain.instance).getCurrent() == canvas);
    }

    @Test
    public void aLongMessageScrollsWithTheKeys() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            text.append("line ").append(i).append('\n');
        }
        // Forty lines overflow the view, so UP and DOWN scroll it and offset counts the lines
        // scrolled.
        canvas.showMessageWithBack(text.toString());
        DialogView view = (DialogView) field(canvas, "dialogView");
        press(DOWN, DOWN);
        assertEquals(2, ((Integer) field(view, "offset")).intValue());
        press(UP);
        assertEquals(1, ((Integer) field(view, "offset")).intValue());
    }

    @Test
    public void choiceListTogglesCommitsAndCancels() throws Exception {
        Dialog form = form(false);
        // UP wraps from field a to the choice row. The first pass toggles option two but cancels
        // with the right soft key, so nothing changes. The second pass commits with the left soft
        // key, which selects option two and clears option one, so the choice keeps a single
        // selection.
        press(UP, FIRE, DOWN, FIRE, RIGHT_SOFT);
        assertTrue(form.getItem(2).getItemStates()[0]);
        press(FIRE, DOWN, FIRE, LEFT_SOFT);
        assertFalse(form.getItem(2).getItemStates()[0]);
        assertTrue(form.getItem(2).getItemStates()[1]);
    }

    @Test
    public void softKeysTapsAndTheLeftMenuSendTheirCommands() throws Exception {
        form(false);
        // With one left command, the left soft key sends it directly.
        press(LEFT_SOFT);
        assertEquals(7, received);
        form(false);
        // This tap lands on the right soft label and sends command 8.
        canvas.pointerPressed(230, 310);
        assertEquals(8, received);
        Dialog form = form(false);
        int rowHeight = ((Integer) field(field(canvas, "dialogView"), "rowHeight")).intValue();
        // The tap 32 pixels plus four row heights down focuses field b, as the typed 4 shows.
        canvas.pointerPressed(100, 32 + 4 * rowHeight);
        type("4");
        assertEquals("4", form.getItem(1).getText());
        // Two left commands turn the left soft key into a menu; DOWN and FIRE pick the second
        // entry, command 9.
        form(true);
        press(LEFT_SOFT, DOWN, FIRE);
        assertEquals(9, received);
    }

    @Test
    public void validatorAcceptsOnlyDigitsAndSplitKeepsEmptyFields() {
        assertTrue(Validator.isValid("0123"));
        assertFalse(Validator.isValid(""));
        assertFalse(Validator.isValid("12a"));
        // Adjacent and trailing separators each yield an empty field, so a,,b, splits into four
        // parts.
        String[] parts = Validator.split("a,,b,", ",");
        assertEquals(4, parts.length);
        assertEquals("", parts[1]);
        assertEquals("", parts[3]);
    }

    /**
     * Holds the last command the synthetic form's page received; each form call resets it.
     */
    static int received;

    /** Shows two 3-digit fields and a choice; command 7 on the left (and 9 with twoLeft), 8 on the right. */
    private static Dialog form(boolean twoLeft) throws Exception {
        // Resetting first keeps a command left over from an earlier form from satisfying an
        // assertion.
        received = 0;
        Dialog form = new Dialog();
        form.title = "test";
        form.addItem(2, "a", "A", "", 3);
        form.addItem(2, "b", "B", "", 3);
        form.addChoice(1, "c", "C", new String[]{"1", "2"}, new String[]{"one", "two"}, new boolean[]{true, false});
        CommandSet commands = new CommandSet();
        // The last argument places a command: -1 puts it on the left and 1 on the right, as the
        // soft-key tests show.
        commands.add(7, "", "seven", -1);
        if (twoLeft) {
            commands.add(9, "", "nine", -1);
        }
        commands.add(8, "", "eight", 1);
        canvas.showDialog(form, commands, new BasePage() {
            public void onCommand(Dialog dialog, int command) {
                received = command;
            }
        });
        return form;
    }

    static void setStatic(Class type, String name, Object value) throws Exception {
        // This reflects on a possibly private static field so tests can overwrite it.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
