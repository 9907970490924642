/*
 * Each test starts signed in on the news tab's first channel, 102, then pages lists, opens text,
 * image, form, choice, download and paid items by row, and runs item commands by menu index.
 * Resetting requests before an action shows whether that action reached the server or used data
 * already held. Text items show 40-character slices of the server's text. SmsStandIn.SENT records
 * the messages sent out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import stubs.SmsStandIn;

/** Job 26: news channels, their items, item pages and commands. */
public class NewsTest extends AppHarness {
    @Before
    public void toTheFirstChannel() throws Exception {
        signIn();
        toTab(5);
        assertEquals("娱乐爆料", current().titles[0]);
        row(0);
        assertEquals("102", current().name);
    }

    @Test
    public void aChannelListsItsItemsInPages() throws Exception {
        assertEquals("今日头条", current().titles[0]);
        // The channel has two pages. Moving down within page 2 sends nothing, and leaving the
        // channel resets its item count to 0.
        assertEquals(2, current().pageTotal);
        assertEquals("下一页", current().leftLabels[1]);
        menu(1);
        assertEquals(2, current().pageNo);
        assertEquals("独家内幕", current().titles[0]);
        assertEquals("收费", current().extras[0]);
        requests = 0;
        press(DOWN, DOWN, DOWN);
        assertEquals(2, current().pageNo);
        assertEquals(0, requests);
        menu(2);
        assertEquals(1, current().pageNo);
        press(RIGHT_SOFT);
        assertEquals("1", current().name);
        assertEquals(0, com.hb.talk.frame.HBMain.instance.pages.getPage("102").itemCount);
    }

    @Test
    public void commentAndRefreshCommandsOfAnItem() throws Exception {
        row(0);
        press(RIGHT_SOFT);
        requests = 0;
        // The first menu(5) refetches the item with one request and shows it from the start; the
        // second opens the comment form.
        menu(5);
        assertEquals(1, requests);
        assertEquals(server.config.getProperty("text.5001").substring(0, 40), shownDialog().getText());
        menu(5);
        assertEquals("发表评论", shownDialog().title);
        shownDialog().getItem(0).setText("好文章");
        press(LEFT_SOFT);
        assertEquals("您提交的内容已收到：100007=好文章。", shownDialog().message);
    }

    @Test
    public void theReadingTabStartsWithMyReadingWhichListsItsItems() throws Exception {
        toTab(9);
        assertEquals("我的易读", current().titles[0]);
        // A list of status 1 gives each row a page of its own, named by the row's code.
        frontReply = "=-=-=-=-=-0~^~^OK~^~^0~^~^1~^~^0~^~^~^~^0~^~^0~^~^1~^~^0~^~^2~^~^1~^~^1"
                + "~^~^1~^~^2~^~^5001~^~^0~^~^0~^~^今日头条~^~^~^~^0~^~^0~^~^0~^~^~^~^"
                + "~^~^1~^~^2~^~^5002~^~^0~^~^0~^~^美图欣赏~^~^~^~^0~^~^0~^~^0~^~^~^~^^~~^";
        row(0);
        frontReply = null;
        // Page 100 holds the listed rows and is the parent of each row's page; back goes to
        // channel 7.
        assertEquals("100", current().name);
        assertEquals("今日头条", current().titles[0]);
        assertEquals("100", HBMain.instance.pages.getPage("^~~^5002").parent);
        press(RIGHT_SOFT);
        assertEquals("7", current().name);
    }

    @Test
    public void aTextItemPagesJumpsAndMovesToTheNextItem() throws Exception {
        String text = server.config.getProperty("text.5001");
        row(0);
        assertEquals(text.substring(0, 40), shownDialog().getText());
        press(RIGHT_SOFT);
        assertEquals(text.substring(40, 80), shownDialog().getText());
        // The third slice is the remainder past 80 characters. menu(2) jumps to the last slice and
        // menu(1) to the first. A second menu(1) asks for a page number from 1 to 3, and entering
        // 9 lands on page 3.
        menu(2);
        assertEquals(text.substring(80), shownDialog().getText());
        menu(1);
        assertEquals(text.substring(0, 40), shownDialog().getText());
        menu(1);
        assertEquals("输入页码(1 ~ 3)", shownDialog().getItem(0).getLabel());
        type("9");
        press(LEFT_SOFT);
        assertEquals(text.substring(80), shownDialog().getText());
        menu(2);
        // A non-number closes the text without a request.
        shownDialog().getItem(0).setText("x");
        requests = 0;
        press(LEFT_SOFT);
        assertEquals(0, requests);
        assertEquals(null, shownDialog());
        row(0);
        // Reopened, menu(2) shows the next row's picture and moves the list cursor to 1.
        menu(2);
        assertEquals(160, shownDialog().getImage().getWidth());
        assertEquals(1, current().cursor);
    }

    @Test
    public void listPagingStopsAtTheEdgesAndAFailedFetchKeepsThePage() throws Exception {
        // A failed fetch of the next page shows the network error and stays on page 1.
        frontReply = "busy";
        menu(1);
        frontReply = null;
        assertEquals("网络传输错误或者网络连接不成功，请稍后再试！", shownDialog().message);
        assertEquals(1, current().pageNo);
        canvas.returnToHome();
        menu(3);
        // A jump to page 9 ends on the last page, 2.
        type("9");
        press(LEFT_SOFT);
        assertEquals(2, current().pageNo);
        assertEquals("独家内幕", current().titles[0]);
        requests = 0;
        // Key 54 on the last page sends nothing and keeps page 2.
        press(54);
        assertEquals(0, requests);
        assertEquals(2, current().pageNo);
    }

    @Test
    public void anImageItemShowsTheDownloadedPicture() throws Exception {
        row(1);
        Image image = shownDialog().getImage();
        assertEquals(160, image.getWidth());
        assertEquals(120, image.getHeight());
    }

    @Test
    public void aFormItemSendsItsFieldsAndNothingWhileOneIsEmpty() throws Exception {
        row(2);
        Dialog form = shownDialog();
        assertEquals("您的职业", form.getItem(1).getLabel());
        form.getItem(0).setText("25");
        requests = 0;
        // While field two is empty, nothing is sent and the form stays shown.
        press(LEFT_SOFT);
        assertEquals(0, requests);
        assertEquals(form, shownDialog());
        form.getItem(1).setText("学生");
        press(LEFT_SOFT);
        assertEquals("您提交的内容已收到：1=25,2=学生。", shownDialog().message);
    }

    @Test
    public void aChoiceItemSendsTheChoice() throws Exception {
        row(3);
        Dialog form = shownDialog();
        assertEquals("请选择你最喜欢的频道", form.getItem(0).getLabel());
        // The same choice sequence as the channel update submits code 3.
        press(FIRE, DOWN, DOWN, FIRE, LEFT_SOFT, LEFT_SOFT);
        assertEquals("您提交的内容已收到：1=3。", shownDialog().message);
    }

    @Test
    public void aDownloadPromptOpensTheUrlThroughTheHost() throws Exception {
        row(4);
        assertEquals("铃声《月光》，大小120K，是否下载？", shownDialog().message);
        // Confirming opens the download URL through the host.
        press(LEFT_SOFT);
        assertTrue(lastOpened().endsWith(serverUrl() + "app.jad"));
    }

    @Test
    public void aPaidItemAsksFirstAndEndsUnpaid() throws Exception {
        menu(1);
        row(0);
        assertEquals("定制当前业务需要收费2元。是否确认付费？", shownDialog().message);
        // Confirming the charge ends in the insufficient-balance message.
        press(LEFT_SOFT);
        assertEquals("您的话费余额不足，订购未成功，本次没有扣费。", shownDialog().message);
    }

    @Test
    public void theShareCommandTextsThePageAndBackReturnsToTheTab() throws Exception {
        row(0);
        String text = shownDialog().getText();
        menu(4);
        assertEquals("转发好友", shownDialog().title);
        shownDialog().getItem(0).setText("13522223333");
        press(RIGHT_SOFT);
        // The forward is the second-to-last recorded message: the number first, then text starting
        // with the shown page.
        String[] sent = (String[]) SmsStandIn.SENT.get(SmsStandIn.SENT.size() - 2);
        assertEquals("13522223333", sent[0]);
        assertTrue(sent[1].startsWith(text));
        press(RIGHT_SOFT);
        assertEquals("1", current().name);
    }
}
