/*
 * Exercises the call tab, the call log, friend recommendation, rainbow and written messages, the
 * model picker and the profile through key presses and form edits. Sent texts are read from
 * SmsStandIn.SENT, where each entry is a number and a body. While frontReply is set, it replaces
 * the server's answer. Record stores and CallLogLoader are also checked directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import stubs.SmsStandIn;

/** Jobs 15, 10, 16, 17 and 27: call, recommend a friend, rainbow SMS, share by SMS, profile. */
public class CallSmsJobsTest extends AppHarness {

    @Test
    public void callTabRefusesAnEmptyNumberCallsAndLogsTheNumber() throws Exception {
        signIn();
        toTab(3);
        // Tab 3 shows its form inline through inputBox, so the form is read from there rather than
        // from shownDialog.
        assertEquals("我要通话", ((Dialog) field(canvas.inputBox, "dialog")).title);
        press(RIGHT_SOFT);
        assertEquals("请输入被呼叫号码！！！", shownDialog().message);
        press(RIGHT_SOFT);
        type("13612345678");
        press(RIGHT_SOFT);
        assertEquals("正在为您接通13612345678，请挂机等待回拨来电。", shownDialog().message);
        // After turning right and back to tab 3, item 1 of the form lists the logged number with
        // an empty name after the dash.
        press(RIGHT_SOFT, RIGHT, LEFT);
        Dialog form = (Dialog) field(canvas.inputBox, "dialog");
        assertEquals("13612345678 - ", form.getItem(1).getItemLabels()[0]);
        // A reply that names one phone-book entry: the log shows the name beside the number.
        frontReply = "=-=-=-=-=-0~^~^正在为您接通。~^~^0~^~^8001~^~^0~^~^1~^~^0~^~^0~^~^0~^~^0~^~^1~^~^张三~^~^1~^~^13612345678^~~^";
        type("13612345678");
        press(RIGHT_SOFT);
        // Cleared at once, so the next requests reach the server again.
        frontReply = null;
        press(RIGHT_SOFT, RIGHT, LEFT);
        form = (Dialog) field(canvas.inputBox, "dialog");
        assertEquals("13612345678 - 张三", form.getItem(1).getItemLabels()[0]);
    }

    @Test
    public void callLogKeepsTheNewestFirstWithoutRepeatsAndAtMostTen() {
        // Saving 1 to 11 overfills the log of ten and drops 1. Saving 5 again moves it to the
        // front without a second copy, which gives 5, 11, 10, 9, 8, 7, 6, 4, 3, 2, so element 9 is
        // 2.
        CallLogLoader.save(new String[]{"1"});
        for (int i = 2; i <= 11; i++) {
            CallLogLoader.save(new String[]{String.valueOf(i)});
        }
        CallLogLoader.save(new String[]{"5"});
        Vector numbers = new Vector();
        Vector names = new Vector();
        assertTrue(CallLogLoader.load(numbers, names));
        assertEquals(10, numbers.size());
        assertEquals("5", numbers.elementAt(0));
        assertEquals("11", numbers.elementAt(1));
        assertEquals("2", numbers.elementAt(9));
        assertTrue(!numbers.contains("1"));
        assertEquals("", names.elementAt(0));
    }

    @Test
    public void recommendFetchesTheTextAsksForANumberAndTextsIt() throws Exception {
        signIn();
        open(1, 5);
        Dialog form = shownDialog();
        assertEquals("推荐好友", form.title);
        assertTrue(form.message.startsWith("我正在用蛙聊打电话"));
        // Sending with no number gives the refusal. After a number is typed, the SMS body is
        // exactly the fetched text.
        press(LEFT_SOFT);
        assertEquals("好友电话号码,请重新输入", shownDialog().message);
        press(RIGHT_SOFT);
        type("13788889999");
        press(LEFT_SOFT);
        String[] sent = (String[]) SmsStandIn.SENT.get(SmsStandIn.SENT.size() - 1);
        assertEquals("13788889999", sent[0]);
        assertEquals(form.message, sent[1]);
        canvas.returnToHome();
        // The same page is also reached from the fourth entry of the left soft key's menu.
        press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
        assertEquals("推荐好友", shownDialog().title);
    }

    @Test
    public void rainbowMessagesAreOfferedForUpdateFetchedStoredAndForwarded() throws Exception {
        signIn();
        open(4, 1);
        // Slot 0 of category 0 still holds its initial 经典短信1, so the app asks to update. Accepting
        // opens HBRainBowMsgUpdate, and row 0 there fetches the texts.
        row(0);
        row(0);
        assertEquals("经典短信1", current().titles[0]);
        assertEquals("您还没更新经典短信的信息内容，是否马上更新？", shownDialog().message);
        press(LEFT_SOFT);
        assertEquals("HBRainBowMsgUpdate", current().name);
        row(0);
        assertEquals("短信更新成功！", shownDialog().message);
        open(4, 1);
        row(0);
        row(1);
        assertEquals("你是我心中最美的风景。", current().titles[0]);
        assertEquals(null, shownDialog());
        open(4, 1);
        row(2);
        row(1);
        row(2);
        assertEquals("短信更新成功！", shownDialog().message);
        // Reads record 1 of the store through RecordData.load to check that category 2, slot 0 was
        // saved.
        RecordData record = new RecordData();
        RecordStore store = RecordStore.openRecordStore(record.recordName, false);
        record.load(store.getRecord(1));
        store.closeRecordStore();
        assertEquals("新年快乐，万事如意！", record.getValue(2, 0));
        open(4, 1);
        row(0);
        row(1);
        row(1);
        assertEquals("转发好友", shownDialog().title);
        shownDialog().getItem(0).setText("13511112222");
        press(RIGHT_SOFT);
        // The forward is the second-to-last SMS sent, and its body is the message followed by a
        // newline.
        String[] sent = (String[]) SmsStandIn.SENT.get(SmsStandIn.SENT.size() - 2);
        assertEquals("13511112222", sent[0]);
        assertTrue(sent[1].startsWith("想你的时候，星星也在眨眼。\n"));
    }

    @Test
    public void modelPickerPagesThroughTheStepsAndSetsTheModel() throws Exception {
        signIn();
        toTab(5);
        row(0);
        assertEquals("今日头条", current().titles[0]);
        row(7);
        assertEquals("这里的内容要按您的手机机型提供，请先设置您的手机机型。", shownDialog().message);
        press(LEFT_SOFT);
        Dialog form = shownDialog();
        assertEquals("设置机型", form.getItem(0).getLabel());
        assertEquals(5, form.getItem(0).getItemLabels().length);
        // A failed 更多机型 leaves the step as it was; back on the list, paging goes on.
        frontReply = "busy";
        // With every reply busy, 更多机型 fails with the network-error message. After that message is
        // dismissed, the same step pages on to a list whose second entry is 联想.
        press(LEFT_SOFT, FIRE);
        frontReply = null;
        assertEquals("网络传输错误或者网络连接不成功，请稍后再试！", shownDialog().message);
        press(RIGHT_SOFT);
        press(LEFT_SOFT, FIRE);
        form = shownDialog();
        assertEquals("联想", form.getItem(0).getItemLabels()[1]);
        press(FIRE, DOWN, FIRE, LEFT_SOFT, RIGHT_SOFT);
        assertEquals("联想", shownDialog().title);
        assertEquals("A系列", shownDialog().getItem(0).getItemLabels()[0]);
        press(RIGHT_SOFT);
        assertEquals("A660", shownDialog().getItem(0).getItemLabels()[1]);
        press(FIRE, DOWN, FIRE, LEFT_SOFT, RIGHT_SOFT);
        assertEquals("您的手机机型已设置为A660。", shownDialog().message);
        press(RIGHT_SOFT);
        // After the model is set, the list is on page 2 of 2, and its content uses the model name.
        assertEquals(2, current().pageNo);
        assertEquals(2, current().pageTotal);
        assertEquals("手机主题", current().titles[2]);
        row(2);
        assertEquals("为您的A660精选的手机主题：清新绿、星空蓝、中国红，选一款换上吧。", shownDialog().getText());
    }

    @Test
    public void writtenMessageGoesInPartsOf49ToEveryNumberOf11Digits() throws Exception {
        open(4, 0);
        press(FIRE);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 12; i++) {
            text.append("0123456789");
        }
        shownDialog().getItem(0).setText(text.toString());
        press(LEFT_SOFT);
        assertEquals("转发好友", shownDialog().title);
        press(RIGHT_SOFT);
        assertEquals("收信人地址为空，请重新输入!", shownDialog().message);
        press(RIGHT_SOFT);
        shownDialog().getItem(0).setText("13511112222");
        // Item 1 has only 10 digits, so items 0 and 4 alone get the text, which is why the count
        // is 2 * parts.
        shownDialog().getItem(1).setText("1351111222");
        shownDialog().getItem(4).setText("13533334444");
        int before = SmsStandIn.SENT.size();
        press(RIGHT_SOFT);
        String whole = text + "\n[更多精彩请登陆http://wap.chatservice.example]";
        // Ceiling division: a text of 98 characters gives (98 + 48) / 49 = 2 parts, and one of 99
        // gives 3.
        int parts = (whole.length() + 48) / 49;
        assertEquals(2 * parts, SmsStandIn.SENT.size() - before);
        StringBuffer joined = new StringBuffer();
        // The first parts all go to item 0's number, each at most 49 characters, and joined they
        // give the whole text with its appended line.
        for (int i = before; i < before + parts; i++) {
            String[] sent = (String[]) SmsStandIn.SENT.get(i);
            assertEquals("13511112222", sent[0]);
            assertTrue(sent[1].length() <= 49);
            joined.append(sent[1]);
        }
        assertEquals(whole, joined.toString());
        // The next send starts item 4's copy.
        assertEquals("13533334444", ((String[]) SmsStandIn.SENT.get(before + parts))[0]);
    }

    @Test
    public void profileLoadsEditsAndSaves() throws Exception {
        // The form opens with 8001 in its first field and the second choice of item 1 set. Saved
        // edits come back when the form is reopened.
        signIn();
        open(4, 2);
        Dialog form = shownDialog();
        assertEquals("个人信息设置", form.title);
        assertEquals("8001", form.getItem(0).getText());
        assertTrue(form.getItem(1).getItemStates()[1]);
        form.getItem(0).setText("小王");
        form.getItem(3).setText("北京");
        press(LEFT_SOFT);
        assertEquals("个人资料已保存：小王，男，北京。", shownDialog().message);
        open(4, 2);
        assertEquals("小王", shownDialog().getItem(0).getText());
        assertEquals("北京", shownDialog().getItem(3).getText());
    }
}
