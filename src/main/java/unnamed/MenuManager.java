/*
 * Builds and serves a fixed table of 21 menu pages and a run-time list of popup pages, and loads
 * the shared images they are drawn with. getInstance creates the single manager, whose constructor
 * allocates the page array and a new ImageSet in a static field. start then prepares HBMain's
 * store, calls loadMenus, restores saved account fields and finally sets ready. loadMenus reads
 * the enabled groups, loads images through Painter and fills all 21 slots of menus with PageState
 * objects. Pages point to each other by name through parent and targets strings, which getPage and
 * fetchPage resolve by exact string match, first in the fixed table and, for getPage, then among
 * the popups added by addMenu.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 
 * @describe 菜单管理器，用于加载菜单和图片资源
 * 
 */
public final class MenuManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MenuManager instance = null;
    /**
     * Fixed page table sized by menuCount; loadMenus puts the main page in slot 0 and the popup
     * menu in slot 19, and getRootPage reads slot 0 directly.
     */
    private PageState[] menus;
    /**
     * Holds pages added at run time by addMenu. getPage searches them only after the fixed pages,
     * so a popup whose name matches a fixed page is never returned there.
     */
    private Vector popups = new Vector();
    /**
     * Length of menus; loadMenus writes indices 0 through 20, so this must stay at least 21 or
     * those writes go out of bounds.
     */
    private int menuCount = 21;
    /**
     * Static so the static image getters can reach it without an instance; the constructor
     * replaces it each time a MenuManager is built.
     */
    private static ImageSet images;
    /**
     * Name given to the slot 19 page and the first name getPopupPage matches.
     */
    private static String popupMenuName = "HBPopMenu";
    /**
     * Becomes true only at the end of start; nothing here sets it back to false.
     */
    private boolean ready;
    /**
     * Number of enabled groups read in loadMenus; it sizes the main page arrays and iconOrder.
     */
    private int entryCount;
    public static int slideSteps = 5;

    /**
     * Enabled groups, each cast to MenuEntry; an entry's id fills main page targets and its
     * position fills iconOrder, both at the entry's index.
     */
    private Vector entries = new Vector();
    /**
     * One position per enabled group, in the same order as the main page targets, so index i of
     * both refers to the same group.
     */
    public String[] iconOrder;
    /**
     * Loaded with the other images but kept on the instance, not in the static ImageSet, so it is
     * reached through the instance field rather than a static getter.
     */
    public Image iconStrip;

    /**
     * Private so getInstance is the only way to obtain a manager.
     */
    private MenuManager() {
        this.menus = new PageState[this.menuCount];
        images = new ImageSet();
    }

    /**
     * @describe 安装菜单集
     * */
    public final void loadMenus() {
        // entries and entryCount are set before loadImages, which needs both to build iconOrder.
        this.entries = HBMain.instance.store.getEnabledGroups();
        this.entryCount = entries.size();

        // Runs before any page is built; its true/false result is not checked, so page
        // construction continues even when an image fails to load.
        loadImages();

        final PageState mainPage;
        // 主菜单
        (mainPage = new PageState()).name = "main";
        // The main page sets altCount, not itemCount, and fills only targets, one per menu entry,
        // from the entry's id. Its titles and typeNames stay null. Example: 3 entries give altCount
        // 3 and three targets.
        mainPage.type = 0;
        mainPage.altCount = this.entryCount;
        mainPage.titles = new String[this.entryCount];
        mainPage.targets = new String[this.entryCount];
        mainPage.typeNames = new String[this.entryCount];
        int size;
        // size equals entryCount here, so the loop stays within the arrays; with no enabled groups
        // it is skipped and all three arrays have length 0.
        if ((size = this.entries.size()) > 0) {
            for (int i = 0; i < size; ++i)
                mainPage.targets[i] = ((MenuEntry) this.entries.elementAt(i)).id;
        }

        // 0:mainmenu
        this.menus[0] = mainPage;

        // 1:HBPhoneCall
        final PageState phoneCallPage;
        (phoneCallPage = new PageState()).name = "HBPhoneCall";
        // Top-level pages set exitable, while pages opened from another page set parent instead;
        // no page in this table sets both.
        phoneCallPage.exitable = true;
        // Type values in this table are 0, 1, -1 and -11, and this is the only page with -11.
        phoneCallPage.type = -11;
        phoneCallPage.rightLabels = new String[1];
        phoneCallPage.rightLabels[0] = "呼叫";
        // No list items, so titles, targets and handlerCodes stay unallocated and only code and
        // the right label carry values for this page.
        phoneCallPage.itemCount = 0;
        phoneCallPage.code = 16448;
        this.menus[1] = phoneCallPage;

        // 2:HB Account
        final PageState accountPage;
        (accountPage = new PageState()).name = "HBAccount";
        accountPage.exitable = true;
        accountPage.type = 0;
        // itemCount matches the length of each per-row array, so index i of titles and
        // handlerCodes describes the same row; no row sets a target, so targets stays all null.
        accountPage.itemCount = 6;
        accountPage.titles = new String[6];
        accountPage.targets = new String[6];
        accountPage.handlerCodes = new int[6];
        accountPage.handlerCodes = new int[6];
        accountPage.titles[0] = "余额查询";
        accountPage.titles[1] = "积分查询 ";
        accountPage.titles[2] = "账号设置";
        accountPage.titles[3] = "修改密码";
        accountPage.titles[4] = "找回密码";
        accountPage.titles[5] = "推荐好友";
        // The six codes run 28736 through 28741 in title order; the popup menu reuses 28741 for
        // its own 推荐好友 row.
        accountPage.handlerCodes[0] = 28736;
        accountPage.handlerCodes[1] = 28737;
        accountPage.handlerCodes[2] = 28738;
        accountPage.handlerCodes[3] = 28739;
        accountPage.handlerCodes[4] = 28740;
        accountPage.handlerCodes[5] = 28741;
        this.menus[2] = accountPage;

        // 3:HB Charge
        final PageState chargePage;
        (chargePage = new PageState()).name = "HBCharge";
        chargePage.exitable = true;
        chargePage.type = 0;
        // Rows mix two kinds of action: rows 0, 1 and 4 carry handler codes, rows 2 and 3 name
        // target pages; rows 0 and 1 share code 24640.
        chargePage.itemCount = 5;
        chargePage.titles = new String[5];
        chargePage.targets = new String[5];
        chargePage.handlerCodes = new int[5];
        chargePage.titles[0] = "移动充值卡";
        chargePage.titles[1] = "联通充值卡";
        chargePage.titles[2] = "更多充值卡";
        chargePage.titles[3] = "银 行 转 账";
        chargePage.titles[4] = "充 值 说 明";
        chargePage.handlerCodes[0] = 24640;
        chargePage.handlerCodes[1] = 24640;
        // These names match the pages built in slots 4 and 5, whose parent points back to
        // HBCharge.
        chargePage.targets[2] = "HBOtherFillApp";
        chargePage.targets[3] = "HBBankTrans";
        chargePage.handlerCodes[4] = 24642;
        this.menus[3] = chargePage;

        // 4:other fill app
        final PageState otherFillPage;
        (otherFillPage = new PageState()).name = "HBOtherFillApp";
        // parent holds the name of another page, here HBCharge. getPage resolves such names by
        // exact, case-sensitive match.
        otherFillPage.parent = "HBCharge";
        otherFillPage.type = 1;
        otherFillPage.itemCount = 0;
        // Soft-key labels are one-element arrays with the text at index 0.
        otherFillPage.leftLabels = new String[1];
        otherFillPage.rightLabels = new String[1];
        otherFillPage.code = 24704;
        otherFillPage.leftLabels[0] = "选择";
        otherFillPage.rightLabels[0] = "返回";
        this.menus[4] = otherFillPage;

        // 5:Bank trans
        final PageState bankTransPage;
        (bankTransPage = new PageState()).name = "HBBankTrans";
        bankTransPage.parent = "HBCharge";
        bankTransPage.type = 1;
        bankTransPage.itemCount = 0;
        bankTransPage.leftLabels = new String[1];
        bankTransPage.rightLabels = new String[1];
        bankTransPage.code = 24705;
        bankTransPage.leftLabels[0] = "选择";
        bankTransPage.rightLabels[0] = "返回";
        this.menus[5] = bankTransPage;

        // 6:msg rubik
        final PageState msgRubikPage;
        (msgRubikPage = new PageState()).name = "HBMsgRubik";
        msgRubikPage.exitable = true;
        msgRubikPage.type = 0;

        // Only a right label is set on this top-level page, so leftLabels stays unallocated.
        msgRubikPage.rightLabels = new String[1];
        msgRubikPage.rightLabels[0] = "退出";
        msgRubikPage.itemCount = 3;
        msgRubikPage.titles = new String[3];
        msgRubikPage.targets = new String[3];
        msgRubikPage.handlerCodes = new int[3];
        msgRubikPage.typeNames = new String[3];
        msgRubikPage.titles[0] = "自创短信";
        msgRubikPage.titles[1] = "七彩短信";
        msgRubikPage.titles[2] = "个性设置";
        // Rows 0 and 1 open the slot 8 and slot 12 pages by name; row 2 uses a handler code
        // instead.
        msgRubikPage.targets[0] = "HBSendMsg";
        msgRubikPage.targets[1] = "HBSendRainBowMsg";
        msgRubikPage.handlerCodes[2] = 20544;
        this.menus[6] = msgRubikPage;

        // 7:HBRainbowMsg
        final PageState rainbowMsgPage;
        (rainbowMsgPage = new PageState()).name = "HBRainbowMsg";
        // HBSendRainBowMsg is the slot 12 page, whose rows 0 and 1 both target this page by the
        // name HBRainbowMsg.
        rainbowMsgPage.parent = "HBSendRainBowMsg";
        rainbowMsgPage.type = 0;
        rainbowMsgPage.itemCount = 7;
        rainbowMsgPage.titles = new String[7];
        rainbowMsgPage.targets = new String[7];
        rainbowMsgPage.typeNames = new String[7];
        rainbowMsgPage.leftLabels = new String[1];
        rainbowMsgPage.rightLabels = new String[1];
        rainbowMsgPage.titles[0] = "经典短信";
        rainbowMsgPage.titles[1] = "爱情短信";
        rainbowMsgPage.titles[2] = "节日短信";
        rainbowMsgPage.titles[3] = "搞笑短信";
        rainbowMsgPage.titles[4] = "整人短信";
        rainbowMsgPage.titles[5] = "结婚短信";
        rainbowMsgPage.titles[6] = "祝福短信";
        rainbowMsgPage.leftLabels[0] = "继续";
        rainbowMsgPage.rightLabels[0] = "返回";
        // All seven rows open the same slot 9 page, so only each row's typeNames entry tells the
        // rows apart.
        rainbowMsgPage.targets[0] = "SendRainBowMsgApp";
        rainbowMsgPage.targets[1] = "SendRainBowMsgApp";
        rainbowMsgPage.targets[2] = "SendRainBowMsgApp";
        rainbowMsgPage.targets[3] = "SendRainBowMsgApp";
        rainbowMsgPage.targets[4] = "SendRainBowMsgApp";
        rainbowMsgPage.targets[5] = "SendRainBowMsgApp";
        rainbowMsgPage.targets[6] = "SendRainBowMsgApp";
        // Same seven type names, in the same order and with the same titles, as the slot 11 page.
        rainbowMsgPage.typeNames[0] = "TYPE_CLASSIC";
        rainbowMsgPage.typeNames[1] = "TYPE_LOVE";
        rainbowMsgPage.typeNames[2] = "TYPE_HOLIDAY";
        rainbowMsgPage.typeNames[3] = "TYPE_FUNNY";
        rainbowMsgPage.typeNames[4] = "TYPE_TRICKY";
        rainbowMsgPage.typeNames[5] = "TYPE_MARRY";
        rainbowMsgPage.typeNames[6] = "TYPE_BLESS";
        this.menus[7] = rainbowMsgPage;

        // 8:Send Msg
        final PageState sendMsgPage;
        (sendMsgPage = new PageState()).name = "HBSendMsg";
        sendMsgPage.parent = "HBMsgRubik";
        sendMsgPage.type = 1;
        sendMsgPage.itemCount = 3;
        sendMsgPage.titles = new String[3];
        sendMsgPage.handlerCodes = new int[3];
        sendMsgPage.leftLabels = new String[1];
        sendMsgPage.rightLabels = new String[1];
        sendMsgPage.titles[0] = "发送到手机";
        sendMsgPage.titles[1] = "群发到手机";
        sendMsgPage.titles[2] = "帮 助 中 心";
        sendMsgPage.leftLabels[0] = "选择";
        sendMsgPage.rightLabels[0] = "返回";
        // Rows 0 and 1 share 20608; row 2 uses 20609, the same code as the help row of the slot 12
        // page.
        sendMsgPage.handlerCodes[0] = 20608;
        sendMsgPage.handlerCodes[1] = 20608;
        sendMsgPage.handlerCodes[2] = 20609;
        this.menus[8] = sendMsgPage;

        // 9:SendRainBowMsgApp
        final PageState sendRainbowAppPage;
        (sendRainbowAppPage = new PageState()).name = "SendRainBowMsgApp";
        sendRainbowAppPage.parent = "HBRainbowMsg";
        // Ten rows are allocated but no titles are written here; the loop below gives every row
        // the same code 20672.
        sendRainbowAppPage.titles = new String[10];
        sendRainbowAppPage.handlerCodes = new int[10];
        sendRainbowAppPage.itemCount = 10;
        sendRainbowAppPage.leftLabels = new String[1];
        sendRainbowAppPage.rightLabels = new String[1];
        sendRainbowAppPage.code = 20737;
        // The bound 10 matches both array lengths above, so all three must change together.
        for (int i = 0; i < 10; ++i)
            sendRainbowAppPage.handlerCodes[i] = 20672;
        sendRainbowAppPage.leftLabels[0] = "选择";
        sendRainbowAppPage.rightLabels[0] = "返回";
        this.menus[9] = sendRainbowAppPage;

        // 10:update app
        final PageState rainbowUpdatePage;
        (rainbowUpdatePage = new PageState()).name = "HBRainBowMsgUpdate";
        rainbowUpdatePage.parent = "HBSendRainBowMsg";
        rainbowUpdatePage.type = 0;
        rainbowUpdatePage.itemCount = 2;
        rainbowUpdatePage.titles = new String[2];
        rainbowUpdatePage.targets = new String[2];
        rainbowUpdatePage.handlerCodes = new int[2];
        rainbowUpdatePage.leftLabels = new String[1];
        rainbowUpdatePage.rightLabels = new String[1];
        rainbowUpdatePage.titles[0] = "全部更新";
        rainbowUpdatePage.titles[1] = "分类更新";
        rainbowUpdatePage.leftLabels[0] = "更新";
        rainbowUpdatePage.rightLabels[0] = "返回";
        rainbowUpdatePage.handlerCodes[0] = 20673;
        // Row 1 opens slot 11, whose name differs from this page's name HBRainBowMsgUpdate only in
        // the case of the B; slot 11's parent uses the capital B and so points back here.
        rainbowUpdatePage.targets[1] = "HBRainbowMsgUpdate";
        this.menus[10] = rainbowUpdatePage;

        // 11:HBRainbowMsgUpdate
        final PageState rainbowTypeUpdatePage;
        (rainbowTypeUpdatePage = new PageState()).name = "HBRainbowMsgUpdate";
        rainbowTypeUpdatePage.parent = "HBRainBowMsgUpdate";
        rainbowTypeUpdatePage.type = 0;
        rainbowTypeUpdatePage.itemCount = 7;
        rainbowTypeUpdatePage.titles = new String[7];
        rainbowTypeUpdatePage.targets = new String[7];
        rainbowTypeUpdatePage.handlerCodes = new int[7];
        rainbowTypeUpdatePage.typeNames = new String[7];
        rainbowTypeUpdatePage.leftLabels = new String[1];
        rainbowTypeUpdatePage.rightLabels = new String[1];
        rainbowTypeUpdatePage.titles[0] = "经典短信";
        rainbowTypeUpdatePage.titles[1] = "爱情短信";
        rainbowTypeUpdatePage.titles[2] = "节日短信";
        rainbowTypeUpdatePage.titles[3] = "搞笑短信";
        rainbowTypeUpdatePage.titles[4] = "整人短信";
        rainbowTypeUpdatePage.titles[5] = "结婚短信";
        rainbowTypeUpdatePage.titles[6] = "祝福短信";
        rainbowTypeUpdatePage.leftLabels[0] = "更新";
        rainbowTypeUpdatePage.rightLabels[0] = "返回";
        // The bound reads itemCount, so it stays within the 7-element array only while itemCount
        // and the array length agree.
        for (int i = 0; i < rainbowTypeUpdatePage.itemCount; ++i)
            rainbowTypeUpdatePage.handlerCodes[i] = 20736;
        rainbowTypeUpdatePage.typeNames[0] = "TYPE_CLASSIC";
        rainbowTypeUpdatePage.typeNames[1] = "TYPE_LOVE";
        rainbowTypeUpdatePage.typeNames[2] = "TYPE_HOLIDAY";
        rainbowTypeUpdatePage.typeNames[3] = "TYPE_FUNNY";
        rainbowTypeUpdatePage.typeNames[4] = "TYPE_TRICKY";
        rainbowTypeUpdatePage.typeNames[5] = "TYPE_MARRY";
        rainbowTypeUpdatePage.typeNames[6] = "TYPE_BLESS";
        this.menus[11] = rainbowTypeUpdatePage;

        //12:HBSendRainBowMsg
        final PageState sendRainbowPage;
        (sendRainbowPage = new PageState()).name = "HBSendRainBowMsg";
        // Rows 0 and 1 both open HBRainbowMsg, row 2 opens the slot 10 page HBRainBowMsgUpdate,
        // and row 3 uses a handler code.
        sendRainbowPage.parent = "HBMsgRubik";
        sendRainbowPage.type = 1;
        sendRainbowPage.itemCount = 4;
        sendRainbowPage.titles = new String[4];
        sendRainbowPage.targets = new String[4];
        sendRainbowPage.handlerCodes = new int[4];
        sendRainbowPage.leftLabels = new String[1];
        sendRainbowPage.rightLabels = new String[1];
        sendRainbowPage.titles[0] = "发送短信";
        sendRainbowPage.titles[1] = "群发短信";
        sendRainbowPage.titles[2] = "更新短信";
        sendRainbowPage.titles[3] = "帮助中心";
        sendRainbowPage.leftLabels[0] = "选择";
        sendRainbowPage.rightLabels[0] = "返回";
        sendRainbowPage.targets[0] = "HBRainbowMsg";
        sendRainbowPage.targets[1] = "HBRainbowMsg";
        sendRainbowPage.targets[2] = "HBRainBowMsgUpdate";
        sendRainbowPage.handlerCodes[3] = 20609;
        this.menus[12] = sendRainbowPage;

        // 13:Customer help
        final PageState customerPage;
        (customerPage = new PageState()).name = "HBCustomer";
        customerPage.exitable = true;
        customerPage.type = 0;
        customerPage.rightLabels = new String[1];
        customerPage.rightLabels[0] = "退出";
        customerPage.itemCount = 8;
        customerPage.titles = new String[8];
        customerPage.targets = new String[8];
        customerPage.handlerCodes = new int[8];
        customerPage.titles[0] = "客服热线";
        customerPage.titles[1] = "投诉建议";
        customerPage.titles[2] = "贴身秘书";
        customerPage.titles[3] = "最新优惠";
        customerPage.titles[4] = "频道更新";
        customerPage.titles[5] = "软件更新";
        customerPage.titles[6] = "网络设置";
        customerPage.titles[7] = "帮助中心";
        // Row 0 opens the slot 14 page; rows 1 through 7 use codes 4161 to 4167, with rows 1 and 2
        // swapped (4162, 4161).
        customerPage.targets[0] = "HBSerPhone";
        customerPage.handlerCodes[1] = 4162;
        customerPage.handlerCodes[2] = 4161;
        customerPage.handlerCodes[3] = 4163;
        customerPage.handlerCodes[4] = 4164;
        customerPage.handlerCodes[5] = 4165;
        customerPage.handlerCodes[6] = 4166;
        customerPage.handlerCodes[7] = 4167;
        this.menus[13] = customerPage;

        // 14:Ser Phone
        final PageState serPhonePage;
        (serPhonePage = new PageState()).name = "HBSerPhone";
        serPhonePage.parent = "HBCustomer";
        serPhonePage.type = 0;
        serPhonePage.rightLabels = new String[1];
        serPhonePage.rightLabels[0] = "返回";
        serPhonePage.leftLabels = new String[1];
        serPhonePage.leftLabels[0] = "呼叫";
        serPhonePage.itemCount = 0;
        serPhonePage.code = 4224;
        this.menus[14] = serPhonePage;

        // 15:Page 1
        final PageState page1;
        (page1 = new PageState()).name = "1";
        // Pages 1, 3, 4, 7 and 9 share every setting except the name: exitable, no items, one 退出
        // label and code 90100; getPage finds them by these digit strings.
        page1.exitable = true;
        page1.type = 0;
        page1.itemCount = 0;
        page1.rightLabels = new String[1];
        page1.rightLabels[0] = "退出";
        page1.code = 90100;
        this.menus[15] = page1;

        // 16:Page 3
        final PageState page3;
        (page3 = new PageState()).name = "3";
        page3.exitable = true;
        page3.type = 0;
        page3.itemCount = 0;
        page3.rightLabels = new String[1];
        page3.rightLabels[0] = "退出";
        page3.code = 90100;
        this.menus[16] = page3;

        // 17:Page 4
        final PageState page4;
        (page4 = new PageState()).name = "4";
        page4.exitable = true;
        page4.type = 0;
        page4.itemCount = 0;
        page4.rightLabels = new String[1];
        page4.rightLabels[0] = "退出";
        page4.code = 90100;
        this.menus[17] = page4;

        // 18:Page 7
        final PageState page7;
        (page7 = new PageState()).name = "7";
        page7.exitable = true;
        page7.type = 0;
        page7.itemCount = 0;
        page7.rightLabels = new String[1];
        page7.rightLabels[0] = "退出";
        page7.code = 90100;
        this.menus[18] = page7;

        // 19:pop menu
        final PageState popMenu;
        (popMenu = new PageState()).name = MenuManager.popupMenuName;
        // Eight rows with titles but no targets; the handler code array is filled below for some
        // rows only.
        popMenu.itemCount = 8;
        popMenu.type = -1;
        popMenu.titles = new String[8];
        popMenu.handlerCodes = new int[8];
        popMenu.titles[0] = "快速跳转";
        popMenu.titles[1] = "最新优惠";
        popMenu.titles[2] = "自动更新";

        popMenu.titles[3] = "推荐好友";
        popMenu.titles[4] = "客服热线";
        popMenu.titles[5] = "投诉热线";
        popMenu.titles[6] = "关于软件";
        popMenu.titles[7] = "退出软件";

        // Rows 0 and 7 keep the int default 0; row 1 reuses the customer page's 最新优惠 code, row 3
        // the account page's 推荐好友 code, and rows 4 and 5 share 500101.
        popMenu.handlerCodes[1] = 4163;
        popMenu.handlerCodes[2] = 500100;
        popMenu.handlerCodes[3] = 28741;
        popMenu.handlerCodes[4] = 500101;
        popMenu.handlerCodes[5] = 500101;
        popMenu.handlerCodes[6] = 500102;
        this.menus[19] = popMenu;

        // 20:page 9
        final PageState page9;
        (page9 = new PageState()).name = "9";
        page9.exitable = true;
        page9.type = 0;
        page9.itemCount = 0;
        page9.rightLabels = new String[1];
        page9.rightLabels[0] = "退出";
        page9.code = 90100;
        this.menus[20] = page9;
    }

    /**
     * @describe 菜单是否可用
     * */
    public final boolean isReady() {
        // False until start has run to its end; calling loadMenus alone does not change it.
        return this.ready;
    }

    /**
     * @describe 启动菜单管理器
     * */
    public final void start() {
        // ensureMenu is called before loadMenus reads getEnabledGroups from the same store.
        HBMain.instance.store.ensureMenu();
        this.loadMenus();

        // Storage is loaded after the pages are built, and account values are copied only when
        // savedCount reports something saved.
        HBMain.instance.store.loadStorage();
        if (AccountStore.savedCount() != 0) {
            AccountStore.setAccount(AccountStore.getAccount());
            AccountStore.setPassword(AccountStore.getPassword());
            AccountStore.setPhone(AccountStore.getPhone());
        }
        // Set last, so isReady reports true only after pages and account data have both been
        // handled.
        this.ready = true;
    }

    /**
     * @describe 加载图片资源
     * */
    private boolean loadImages() {
        // One Painter loads every image inside a single try, so the first exception skips the
        // remaining loads and the iconOrder fill.
        try {
            Painter painter = new Painter();

            images.backgroundImage = painter.loadImage(37164);
            images.highlightImage = painter.loadImage(36944);
            images.arrowImage = painter.loadImage(36327);
            images.checkImage = painter.loadImage(35474);
            images.bottomBarImage = painter.loadImage(31245);
            images.topBarImage = painter.loadImage(21377);
            images.horizontalThumbImage = painter.loadImage(21261);

            images.digitImage = painter.loadImage(10744);
            images.tabFrameImage = painter.loadImage(9035);
            images.badgeImage = painter.loadImage(7627);
            images.levelImage = painter.loadImage(503);
            images.selectImage = painter.loadImage(118);
            images.thumbImage = painter.loadImage(0);
            images.leftEdgeImage = painter.loadImage(20198);
            images.rightEdgeImage = painter.loadImage(9628);
            this.iconStrip = painter.loadImage(10998);

            // end loading images
            this.iconOrder = new String[this.entryCount];
            // Relies on entries and entryCount, which loadMenus sets just before calling this
            // method; iconOrder index i and main page target i come from the same entry.
            for (int i = 0; i < this.entryCount; ++i) {
                this.iconOrder[i] = ((MenuEntry) this.entries.elementAt(i)).position;
            }

            return true;
        }
        catch (Exception ex) {
            // Prints the trace and reports false; images assigned before the failure stay in
            // place.
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Each static getter returns a field of the shared ImageSet as it stands, so it gives the
     * loaded image only after loadMenus has run.
     */
    public static Image getTopBarImage() {
        return images.topBarImage;
    }

    public static Image getBottomBarImage() {
        return images.bottomBarImage;
    }

    public static Image getBackgroundImage() {
        return images.backgroundImage;
    }

    public static Image getHighlightImage() {
        return images.highlightImage;
    }

    public static Image getArrowImage() {
        return images.arrowImage;
    }

    public static Image getLevelImage() {
        return images.levelImage;
    }

    public static Image getSelectImage() {
        return images.selectImage;
    }

    public static Image getDigitImage() {
        return images.digitImage;
    }

    public static Image getThumbImage() {
        return images.thumbImage;
    }

    public static Image getHorizontalThumbImage() {
        return images.horizontalThumbImage;
    }

    public static Image getBadgeImage() {
        return images.badgeImage;
    }

    public static Image getTabFrameImage() {
        return images.tabFrameImage;
    }

    public static Image getCheckImage() {
        return images.checkImage;
    }

    public static Image getLeftEdgeImage() {
        return images.leftEdgeImage;
    }

    public static Image getRightEdgeImage() {
        return images.rightEdgeImage;
    }

    /**
     * @describe 获得MenuManager单例
     * */
    public static MenuManager getInstance() {
        // The first call builds the manager, and later calls return that same object; building it
        // does not load pages, so start is still needed.
        if (instance != null) {
            return instance;
        }
        return instance = new MenuManager();
    }

    /**
     * @describe 获得主菜单
     * */
    public final PageState getRootPage() {
        // Returns slot 0 as is, which is null before loadMenus has filled the table.
        PageState page = null;
        if (this.menus != null) {
            page = this.menus[0];
        }
        return page;
    }

    /**
     * @describe 获得弹出菜单
     * */
    public final PageState getPopupPage() {
        PageState page;
        if (this.menus != null) {
            // Returns the first page named popupMenuName or WeaPopMenu. Of these, only popupMenuName
            // is built by loadMenus.
            for (int length = this.menus.length, i = 0; i < length; ++i) {
                if ((page = this.menus[i]) != null
                        && (page.name.equals(MenuManager.popupMenuName) || page.name
                                .equals("WeaPopMenu"))) {
                    return page;
                }
            }
        }
        // When nothing matches, a new empty PageState is returned rather than null; it is not
        // stored anywhere.
        return page = new PageState();
    }

    /**
     * @describe 根据菜单名获得菜单
     * */
    public final PageState getPage(final String name) {
        PageState page = null;
        if (this.menus != null) {
            // main is answered from slot 0 directly, without the name scan.
            if (name.equals("main")) {
                return this.menus[0];
            }
            int length = this.menus.length;
            // Slots are scanned in order, so the lowest slot with a matching name wins.
            for (int i = 0; i < length; ++i) {
                if ((page = this.menus[i]) != null && page.name.equals(name)) {
                    return page;
                }
            }
        }
        int size;
        // Popups are searched only after no fixed page matched.
        if ((size = this.popups.size()) != 0) {
            for (int i = 0; i < size; ++i) {
                page = (PageState) this.popups.elementAt(i);
                if (page != null && page.name.equals(name)) {
                    return page;
                }
            }
        }
        // A miss returns a new PageState that is added to neither list, so changes made to it are
        // not seen by later lookups.
        return page = new PageState();
    }

    /**
     * Same lookup as getPage, but it ignores popups added by addMenu.
     */
    public final PageState fetchPage(final String name) {
        PageState page = null;
        if (this.menus != null) {
            if (name.equals("main")) {
                return this.menus[0];
            }
            int length = this.menus.length;
            for (int i = 0; i < length; ++i) {
                if ((page = this.menus[i]) != null && page.name.equals(name)) {
                    return page;
                }
            }
        }
        // Misses give a new, unstored PageState, as in getPage.
        return page = new PageState();
    }

    /**
     * @describe 添加弹出菜单
     * */
    public final void addMenu(final String parent, final String name, final int code) {
        // Every popup is a type 1 page with no items and 选择/返回 soft labels. Duplicate names are
        // allowed, and getPage returns the earliest one.
        final PageState popup;
        (popup = new PageState()).parent = parent;
        popup.name = name;
        popup.itemCount = 0;
        popup.type = 1;
        popup.leftLabels = new String[1];
        popup.rightLabels = new String[1];
        popup.leftLabels[0] = "选择";
        popup.rightLabels[0] = "返回";
        popup.code = code;
        // Appended at the end, after any popups with the same name.
        this.popups.addElement(popup);
    }

    /**
     * @describe 移除弹出菜单
     * */
    public final void removePage(final String name) {
        // Null and empty names return at once without touching the list.
        if (name == null) {
            return;
        }
        if (name.equals("")) {
            return;
        }
        int size;
        if ((size = this.popups.size()) != 0) {
            for (int i = 0; i < this.popups.size(); ++i) {
                final PageState element;
                if ((element = (PageState) this.popups.elementAt(i)) != null
                        && element.name != null && element.name.equals(name)) {
                    // Only the first popup whose name equals name is removed, the same one getPage
                    // would find; the method then returns, so later duplicates stay. Example:
                    // adding A twice and removing A once leaves one A.
                    this.popups.removeElement(element);
                    return;
                }
            }
            return;
        }
    }

    /**
     * @describe 清空弹出菜单集合
     * */
    public final void clearPopups() {
        // Creates a new Vector only when the field is null; otherwise the existing Vector is
        // emptied and kept.
        if (this.popups == null) {
            this.popups = new Vector();
            return;
        }
        if (this.popups.size() > 0) {
            this.popups.removeAllElements();
        }
    }

    /**
     * @describe 是否有弹出菜单
     * */
    public final boolean hasPopupFor(final String parent) {
        // Matches on parent, not name: true as soon as any popup was added under the given page.
        // Example: after addMenu("HBCharge", "X", 1), hasPopupFor("HBCharge") is true.
        int size;
        if ((size = this.popups.size()) != 0) {
            for (int i = 0; i < size; ++i) {
                PageState element;
                if ((element = (PageState) this.popups.elementAt(i)) != null
                        && element.parent.equals(parent)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
