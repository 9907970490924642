/*
 * Drives the recharge menu by key presses and checks each dialog's text: the card forms of two
 * operators, the card types the server lists, the bank transfer notice and two help texts. Every
 * recharge reply expected here is a refusal that leaves the balance at 12.50. The card helper
 * fills one card form whether the form itself or the message from the previous submit is showing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 11 to 14: prepaid cards, more cards, bank transfer notice and the help texts. */
public class RechargeJobsTest extends AppHarness {

    @Test
    public void cardFormChecksTheCardThenSendsItForTheOperatorOfTheRow() throws Exception {
        signIn();
        open(2, 0);
        assertEquals("移动充值卡", shownDialog().title);
        // A seven-digit number is refused while the eight-digit one used below passes, and a
        // thirty-one-character password is refused; none of these three texts is among the replies
        // TalkServer builds.
        card("1234567", "12345678", "50");
        assertEquals("请输入正确的充值卡号！", shownDialog().message);
        card("12345678", "1234567890123456789012345678901", "50");
        assertEquals("请输入正确的充值卡密码！", shownDialog().message);
        card("12345678", "87654321", "15");
        assertEquals("充值面额只能为:10、20、30、50、100、200、300、500、1000", shownDialog().message);
        card("12345678", "87654321", "50");
        // The same text TalkServer.recharge builds for c 4: p[1], number*face such as
        // "12345678*50", is split at the star into number and face, and a z other than 2 names the
        // mobile operator.
        assertEquals("充值没有成功：移动充值卡（卡号12345678，面额50元）未到账，账号8001的余额仍为12.50元。", shownDialog().message);
        // Row 1 of the same menu sends z 2, which recharge names 联通; the same helper refills the
        // form.
        open(2, 1);
        assertEquals("联通充值卡", shownDialog().title);
        card("22345678", "87654321", "100");
        assertEquals("充值没有成功：联通充值卡（卡号22345678，面额100元）未到账，账号8001的余额仍为12.50元。", shownDialog().message);
    }

    @Test
    public void moreCardsListsTheServersCardTypesAndSendsTheChosenForm() throws Exception {
        signIn();
        open(2, 2);
        // The titles follow the order of the server's cards property, which cardTypes lists as it
        // stands.
        assertEquals("神州行充值卡", current().titles[0]);
        assertEquals("联通一卡充", current().titles[1]);
        press(DOWN, FIRE);
        Dialog form = shownDialog();
        assertEquals("联通一卡充", form.title);
        assertEquals("面额", form.getItem(2).getLabel());
        form.getItem(0).setText("555");
        form.getItem(1).setText("666");
        form.getItem(2).setText("30");
        press(LEFT_SOFT);
        // recharge with c 5 turns each name*value after the account in p into name:value, joined
        // by a full-width comma, and cardName maps the z code back to 联通一卡充.
        assertEquals("充值没有成功：充值卡（联通一卡充 卡号:555，密码:666，面额:30）未到账，账号8001的余额仍为12.50元。", shownDialog().message);
        // Counts requests from here on: reopening the list must send none, so the two card types
        // fetched above are reused.
        requests = 0;
        open(2, 2);
        assertEquals(0, requests);
        assertEquals(2, current().itemCount);
    }

    @Test
    public void bankTransferFetchesTheBanksRefusesEmptyFieldsAndSendsTheNotice() throws Exception {
        signIn();
        open(2, 3);
        assertEquals("转账通知", current().titles[0]);
        // A reply framed like TalkServer.refuse: a single field, which the app shows as the error
        // text.
        frontReply = "=-=-=-=-=-系统维护中，请稍后再试^~~^";
        press(DOWN, FIRE);
        frontReply = null;
        assertEquals("系统维护中，请稍后再试", shownDialog().message);
        press(RIGHT_SOFT, FIRE);
        assertEquals("请在汇款单附言中写明您的蛙聊账号，款项到账后请发送转账通知。", shownDialog().message);
        press(RIGHT_SOFT, UP, FIRE);
        Dialog form = shownDialog();
        assertEquals("转账通知", form.title);
        // The bank choice's labels: for code 1, transfer answers with the banks property instead
        // of the row's own third field.
        assertEquals("招商银行", form.getItem(2).getItemLabels()[3]);
        // An empty account is refused first; the second submit, with no amount typed yet, is
        // refused for the amount.
        form.getItem(0).setText("");
        press(LEFT_SOFT);
        assertEquals("请输入您要充值的账号！", shownDialog().message);
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        assertEquals("请输入您要充值的金额！", shownDialog().message);
        press(RIGHT_SOFT, DOWN);
        type("100");
        press(DOWN, FIRE, DOWN, FIRE, LEFT_SOFT, LEFT_SOFT);
        // accountService case 11 splits z into bank, account and amount, and reports the balance
        // unchanged.
        assertEquals("转账通知已收到：建设银行转账100元到账号8001。款项核实前账户余额不会增加，当前余额12.50元。", shownDialog().message);
    }

    @Test
    public void rechargeHelpAndHelpCentreShowTheirTexts() throws Exception {
        // No signIn: both help texts show without an account.
        open(2, 4);
        assertTrue(shownDialog().message.startsWith("****充值卡充值方式****\n"));
        open(0, 7);
        assertTrue(shownDialog().message.startsWith("1、国内不分长短途,统一资费"));
    }

    /**
     * Fills the three fields of the card form and submits. A dialog with no items is the message
     * from the previous submit, so RIGHT_SOFT dismisses it to get back to the form.
     */
    private static void card(String number, String password, String face) throws Exception {
        Dialog form = shownDialog();
        if (form.items.size() == 0) {
            press(RIGHT_SOFT);
            form = shownDialog();
        }
        form.getItem(0).setText(number);
        form.getItem(1).setText(password);
        form.getItem(2).setText(face);
        press(LEFT_SOFT);
    }
}
