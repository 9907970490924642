/*
 * Resolves a numeric handler code to the PageCallback that fills or acts on a menu page.
 * getHandler first handles the codes that get a fresh object or the shared PageNavigator. Other
 * codes are folded through keyOf and looked up in the handlers table, with create called only on a
 * miss. bindPage runs the resolved handler's onEnter on a page, and selectTab writes the static
 * ring index that all pages share.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Hashtable;

import javax.microedition.lcdui.TextField;

/**
 * Maps the handler codes of menu pages and rows to their page classes. Form pages that show
 * themselves when built are made anew each time; the others are kept, one per class, so their
 * state lasts. A code without a page class gets a handler that does nothing.
 */
public final class HandlerRegistry {
    /**
     * Cache keyed by the Integer that keyOf returns; nothing here removes entries, so a cached
     * page keeps its fields for the life of this registry.
     */
    private Hashtable handlers = new Hashtable();

    public final PageCallback getHandler(int code) {
        switch (code) {
        // These three codes return a new object on every call and never touch the cache.
        case 28738:
            return new AccountSettings();
        case 28739:
            return new ChangePasswordScreen();
        case 4166:
            return new NetworkSettings();
        case 90200:
        case 90201:
            // Both codes return PageNavigator.instance, and a PageNavigator is constructed only
            // while that static is still null.
            if (PageNavigator.instance == null) {
                new PageNavigator();
            }
            return PageNavigator.instance;
        }
        // Example: code 4167 folds to key 24640, so it gets the same RechargeAction object as
        // 24640, 24642 and 24770.
        Integer key = new Integer(keyOf(code));
        PageCallback handler = (PageCallback) this.handlers.get(key);
        // On a miss the new handler is stored, so later requests for the same key get the same
        // object; unknown keys cache their plain BasePage the same way.
        if (handler == null) {
            handler = create(key.intValue());
            this.handlers.put(key, handler);
        }
        return handler;
    }

    /** Codes served by the same page object share one key. */
    private static int keyOf(int code) {
        // 28737 and 500100 share the VersionCheck of 28736, and 20736 shares the MsgUpdateTask of
        // 20673.
        switch (code) {
        case 28737:
        case 500100:
            return 28736;
        case 24642:
        case 4167:
        case 24770:
            return 24640;
        case 20736:
            return 20673;
        default:
            return code;
        }
    }

    private static PageCallback create(int key) {
        switch (key) {
        case 28736:
            return new VersionCheck();
        case 28740:
            return new PasswordRecoveryPage();
        case 28741:
            return new AddFriendPage();
        case 24640:
            return new RechargeAction();
        case 24704:
            return new CardListScreen();
        case 24705:
            return new ListLoader();
        case 24769:
            return new TransferScreen();
        case 20544:
            return new ProfileSettings();
        case 20608:
            // Anonymous pages are cached like the others, so one object serves every entry to
            // 20608.
            return new BasePage() {
                public void onEnter(PageState page) {
                    onExecute();
                }

                /** 自创短信：写好内容后交给转发 */
                public void onExecute() {
                    Dialog dialog = new Dialog();
                    dialog.title = "自创短信";
                    dialog.addItem(TextField.ANY, "", "短信内容", "", 200);
                    CommandSet commands = new CommandSet();
                    commands.add(200, "", "确定", -1);
                    commands.add(-201, "", "返回", 1);
                    HBMain.instance.canvas.showDialog(dialog, commands, this);
                }

                public void onCommand(Dialog dialog, int command) {
                    // Sends the text of item 0, the single field that onExecute added.
                    new ShareSmsSender(dialog.getItem(0).getText());
                }
            };
        case 20672:
            return new BasePage() {
                /** 七彩短信：转发选中的那一条 */
                public void onEnter(PageState page) {
                    // page.cursor indexes titles, so it must stay below titles.length.
                    new ShareSmsSender(page.titles[page.cursor]);
                }
            };
        case 20673:
            return new MsgUpdateTask();
        case 20737:
            return new UpdatePrompt();
        case 4162:
            return new ConditionPicker();
        case 4163:
            return new NoticePage();
        case 4164:
            return new ChannelUpdatePage();
        case 4165:
            return new UpdateChecker();
        case 4224:
            return new BasePage() {
                /** 客服热线页：两条热线，呼叫键拨打选中的那条 */
                public void onEnter(PageState page) {
                    page.titles = new String[]{"客服热线", "投诉热线"};
                    // Both rows carry 500101, which create maps to CustomerServiceDialer.
                    page.handlerCodes = new int[]{500101, 500101};
                    page.itemCount = 2;
                }
            };
        case 16448:
            return new ContactCallScreen();
        case 90100:
            return new DetailLoader();
        case 500101:
            return new CustomerServiceDialer();
        case 500102:
            return new AboutPage();
        default:
            return new BasePage();
        }
    }

    /** 页面显示前交给它的处理类填写 */
    public final void bindPage(int code, PageState page) {
        // Goes through getHandler, so the caching and fresh-object rules apply to every bind.
        getHandler(code).onEnter(page);
    }

    /** 选中轮盘上的第 index 个标签 */
    public final void selectTab(int index) {
        PageState.ringIndex = index;
    }
}
