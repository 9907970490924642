/*
 * Builds the command sets a content page shows, chosen by menu type. For types "1" and "4" the
 * five-argument constructor fills buttons with paging, previous and next entry, item commands and
 * back, and for type "2" with picture browsing commands. For type "3" it writes labels and action
 * ids straight into the PageState arrays and leaves buttons empty, as it does for any other type.
 * setTitle, setCoverImage and setItems copy this builder's buttons into class-wide static menus
 * that the static getters return, and clearState wipes them. loadPageItems separately fills a
 * PageState's item arrays from stored rows and registers each target with HBMain's pages.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PageMenuBuilder {
    /**
     * The static fields below are shared by every builder and hold whatever the last setTitle,
     * setCoverImage or setItems call left; clearState resets them.
     */
    private static Image coverImage;
    private static String[] itemNames;
    private static String title = "";
    private static String[] itemValues;

    private static CommandSet itemMenu;
    private static CommandSet menu;

    /**
     * Set by the five-argument constructor and by loadPageItems; the default constructor leaves it
     * null.
     */
    private PageState page;
    /**
     * Created only by the five-argument constructor; setTitle, setCoverImage and setItems read it,
     * so they expect a builder made that way.
     */
    private CommandSet buttons;
    /**
     * True when an item of type 2 or 3, or menu type "4", added command 100008 or 100007.
     */
    private boolean hasExtraButtons;

    public PageMenuBuilder() {
        this.buttons = null;
        this.hasExtraButtons = false;
    }

    public PageMenuBuilder(String menuType, int curSurfLevel, int maxSurfLevel,
                           PageState pageState, Vector menuItems) {
        this.hasExtraButtons = false;
        if (this.buttons != null) {
            this.buttons = null;
        }
        this.buttons = new CommandSet();
        this.page = pageState;
        // Non-zero when more pages follow, which means back is added last with priority -1 instead
        // of first with priority 1.
        int backAtEnd = 0;

        if (menuType.equals("1") || menuType.equals("4")) {
            int itemCount = menuItems.size();
            Vector navLabels = new Vector();
            Vector navIds = new Vector();

            // Previous and next entry commands appear only for type "1" with more than one entry,
            // an index within range, and a name other than "100". Index 0 gets only next, and
            // the last index gets only previous.
            if (pageState.cursor <= pageState.itemCount - 1
                 && pageState.itemCount > 1 && menuType.equals("1")
                 && !pageState.name.equals("100")) {
                if (pageState.cursor > 0 && pageState.cursor < pageState.itemCount - 1) {
                    navLabels.addElement("\u4e0a\u4e00\u6761");
                    navIds.addElement(String.valueOf(100002));
                    navLabels.addElement("\u4e0b\u4e00\u6761");
                    navIds.addElement(String.valueOf(100003));
                } else if (pageState.cursor == 0) {
                    navLabels.addElement("\u4e0b\u4e00\u6761");
                    navIds.addElement(String.valueOf(100003));
                } else {
                    navLabels.addElement("\u4e0a\u4e00\u6761");
                    navIds.addElement(String.valueOf(100002));
                }
            }

            int extra = navLabels.size();
            int offset;

            // A level below maxSurfLevel means later pages exist, so next page (100005) gets
            // priority 1 along with last page and jump, and above level 1 previous and first page
            // are added too. On the last level, back (-201) takes priority 1, plus previous, first
            // and jump when the level is above 1.
            if (curSurfLevel < maxSurfLevel) {
                backAtEnd = 1;
                if (curSurfLevel > 1) {
                    offset = extra + 6;
                    this.buttons.add(100005, "", "\u4e0b\u4e00\u9875", 1);
                    this.buttons.add(100004, "", "\u4e0a\u4e00\u9875", -1);
                    this.buttons.add(100032, "", "\u8fd4\u56de\u9996\u9875", -1);
                    this.buttons.add(100033, "", "\u6700\u540e\u4e00\u9875", -1);
                    this.buttons.add(100070, "", "\u9875\u9762\u8df3\u8f6c", -1);
                } else {
                    offset = extra + 4;
                    this.buttons.add(100005, "", "\u4e0b\u4e00\u9875", 1);
                    this.buttons.add(100033, "", "\u6700\u540e\u4e00\u9875", -1);
                    this.buttons.add(100070, "", "\u9875\u9762\u8df3\u8f6c", -1);
                }
            } else {
                this.buttons.add(-201, "", "\u8fd4\u56de", 1);
                if (curSurfLevel > 1) {
                    offset = extra + 4;
                    this.buttons.add(100004, "", "\u4e0a\u4e00\u9875", -1);
                    this.buttons.add(100032, "", "\u8fd4\u56de\u9996\u9875", -1);
                    this.buttons.add(100070, "", "\u9875\u9762\u8df3\u8f6c", -1);
                } else {
                    // Only back was added in this case, so offset - extra is 1.
                    offset = extra + 1;
                }
            }

            // navOffset is the number of commands already added. Back is counted in offset but
            // added later, hence the minus 1 when backAtEnd is set. Level 2 of 5 gives 5. The loop only
            // shifts indices, and entries are appended in order.
            int navOffset = offset - extra;
            if (backAtEnd != 0) {
                navOffset -= 1;
            }

            for (int i = navOffset; i < extra + navOffset; i++) {
                String idStr = navIds.elementAt(i - navOffset).toString();
                this.buttons.add(Integer.parseInt(idStr), "",
                    navLabels.elementAt(i - navOffset).toString(), -1);
            }

            // Item types map to command ids: 1 to 100006, 2 to 100008, 3 to 100007, 5 to 100013, 8
            // to 100010 and 9 to 100034; any other type is added with id 0.
            for (int i = 0; i < itemCount; i++) {
                int typeCode = 0;
                int itemType = ((CommandTag)menuItems.elementAt(i)).type;
                if (itemType == 1) {
                    typeCode = 100006;
                } else if (itemType == 2) {
                    typeCode = 100008;
                    this.hasExtraButtons = true;
                } else if (itemType == 3) {
                    typeCode = 100007;
                    this.hasExtraButtons = true;
                } else if (itemType == 5) {
                    typeCode = 100013;
                } else if (itemType == 8) {
                    typeCode = 100010;
                } else if (itemType == 9) {
                    typeCode = 100034;
                }
                this.buttons.add(typeCode, "",
                    ((CommandTag)menuItems.elementAt(i)).label, -1);
            }

            // Menu type "4" always ends with refresh (100009) and command 100008, so it always
            // sets hasExtraButtons.
            if (menuType.equals("4")) {
                this.buttons.add(100009, "", "\u5237\u65b0", -1);
                this.buttons.add(100008, "", "\u53d1\u8868\u65c1\u767d", -1);
                this.hasExtraButtons = true;
            }

            // Back closes the list when more pages follow, matching backAtEnd.
            if (curSurfLevel < maxSurfLevel) {
                this.buttons.add(-201, "", "\u8fd4\u56de", -1);
            }
            return;
        }

        if (menuType.equals("2")) {
            int itemCount = menuItems.size();
            int backPriority;
            // The last picture, or a set of at most two, gets back at priority 1 and no next
            // command. With 5 pictures and cursor 0 the result is next (priority 1), 100035, the
            // items and back at -1. With 2 pictures and cursor 0 it is only 100035, the items and
            // back at 1.
            if (pageState.itemCount - 1 <= pageState.cursor || pageState.itemCount <= 2) {
                backPriority = 1;
                if (pageState.cursor > 0) {
                    this.buttons.add(100002, "", "\u4e0a\u4e00\u5f20", -1);
                }
                this.buttons.add(100035, "", "\u6536\u85cf\u56fe\u7247", -1);
            } else {
                backPriority = -1;
                if (pageState.cursor <= 0) {
                    this.buttons.add(100003, "", "\u4e0b\u4e00\u5f20", 1);
                    this.buttons.add(100035, "", "\u6536\u85cf\u56fe\u7247", -1);
                } else {
                    this.buttons.add(100003, "", "\u4e0b\u4e00\u5f20", 1);
                    this.buttons.add(100002, "", "\u4e0a\u4e00\u5f20", -1);
                    this.buttons.add(100035, "", "\u6536\u85cf\u56fe\u7247", -1);
                }
            }
            // Only item types 2 and 3 get ids here (100008 and 100007); others are added with id
            // 0.
            for (int i = 0; i < itemCount; i++) {
                int typeCode = 0;
                int itemType = ((CommandTag)menuItems.elementAt(i)).type;
                if (itemType == 2) {
                    typeCode = 100008;
                    this.hasExtraButtons = true;
                } else if (itemType == 3) {
                    this.hasExtraButtons = true;
                    typeCode = 100007;
                }
                this.buttons.add(typeCode, "",
                    ((CommandTag)menuItems.elementAt(i)).label, -1);
            }
            this.buttons.add(-201, "", "\u8fd4\u56de", backPriority);
            return;
        }

        if (menuType.equals("3")) {
            int itemCount = menuItems.size();
            CommandSet navSet = new CommandSet();
            // Starts at 1 for the fixed view entry in slot 0; each branch adds exactly as many as
            // it puts into navSet, so navCount - 1 equals navSetLen below.
            int navCount = 1;
            if (pageState.pageNo < pageState.pageTotal) {
                if (pageState.pageNo > 1) {
                    navCount += 5;
                    navSet.add(100000, "", "\u4e0b\u4e00\u9875", 1);
                    navSet.add(100001, "", "\u4e0a\u4e00\u9875", -1);
                    navSet.add(100072, "", "\u8fd4\u56de\u9996\u9875", -1);
                    navSet.add(100073, "", "\u6700\u540e\u4e00\u9875", -1);
                    navSet.add(100015, "", "\u9875\u9762\u8df3\u8f6c", -1);
                } else {
                    navCount += 3;
                    navSet.add(100000, "", "\u4e0b\u4e00\u9875", 1);
                    navSet.add(100073, "", "\u6700\u540e\u4e00\u9875", -1);
                    navSet.add(100015, "", "\u9875\u9762\u8df3\u8f6c", -1);
                }
            } else if (pageState.pageNo > 1) {
                navCount += 3;
                navSet.add(100001, "", "\u4e0a\u4e00\u9875", -1);
                navSet.add(100072, "", "\u8fd4\u56de\u9996\u9875", -1);
                navSet.add(100015, "", "\u9875\u9762\u8df3\u8f6c", -1);
            }
            // Slots run in order: 0 for view, then navigation, then items. Page 1 of 3 with 4
            // items gives navCount 4 and arrays of 8, with navigation in slots 1 to 3 and items in
            // 4 to 7.
            pageState.leftLabels = new String[itemCount + navCount];
            pageState.itemActions = new int[itemCount + navCount];

            // Length 1 means a single page with no items, which gets the shorter label.
            if (pageState.leftLabels.length > 1) {
                pageState.leftLabels[0] = "\u70b9\u51fb\u67e5\u770b";
            } else {
                pageState.leftLabels[0] = "\u67e5\u770b";
            }
            int navSetLen = navSet.toArray().length;
            int i = 0;
            while (i < navSetLen) {
                pageState.leftLabels[i + 1] = navSet.get(i).getLabel();
                pageState.itemActions[i + 1] = navSet.get(i).getId();
                i++;
            }
            pageState.itemActions[0] = 200;
            if (itemCount > 0) {
                int j = 0;
                while (j < itemCount) {
                    pageState.leftLabels[j + navSetLen + 1] =
                        ((CommandTag)menuItems.elementAt(j)).label;
                    int itemType = ((CommandTag)menuItems.elementAt(j)).type;
                    // Item types other than 5, 6, 7 and 8 leave the action at the array default 0.
                    if (itemType == 5) {
                        pageState.itemActions[j + navSetLen + 1] = 100013;
                    } else if (itemType == 6) {
                        pageState.itemActions[j + navSetLen + 1] = 100012;
                    } else if (itemType == 7) {
                        pageState.itemActions[j + navSetLen + 1] = 100011;
                    } else if (itemType == 8) {
                        pageState.itemActions[j + navSetLen + 1] = 100010;
                    }
                    j++;
                }
            }
        }
    }

    public final PageState getPage() { return this.page; }

    public final boolean hasExtraButtons() { return this.hasExtraButtons; }

    public final CommandSet getButtons() { return this.buttons; }

    /**
     * Rebuilds the static menu as a copy of this builder's buttons and stores the title in the
     * static field; coverImage keeps whatever it held.
     */
    public final void setTitle(String pageTitle) {
        menu = null;
        menu = new CommandSet();
        this.title = pageTitle;
        int btnCount = this.buttons.size();
        for (int i = 0; i < btnCount; i++) {
            menu.add(this.buttons.get(i).getId(),
                     this.buttons.get(i).getIcon(),
                     this.buttons.get(i).getLabel(),
                     this.buttons.get(i).getPriority());
        }
    }

    public final void setCoverImage(Image image) {
        menu = null;
        menu = new CommandSet();
        // Nulls the static title, so after this call getTitle returns null and getCoverImage
        // returns the image.
        this.title = null;
        this.coverImage = image;
        int cCount = this.buttons.size();
        for (int i = 0; i < cCount; i++) {
            menu.add(this.buttons.get(i).getId(),
                     this.buttons.get(i).getIcon(),
                     this.buttons.get(i).getLabel(),
                     this.buttons.get(i).getPriority());
        }
    }

    public final void setItems(String[] names, String[] values) {
        itemMenu = null;
        itemMenu = new CommandSet();
        // The arrays themselves are kept, not copied, so later changes by the caller show through
        // getItemNames and getItemValues.
        this.itemNames = names;
        this.itemValues = values;
        int cCount = this.buttons.size();
        for (int i = 0; i < cCount; i++) {
            itemMenu.add(this.buttons.get(i).getId(),
                         this.buttons.get(i).getIcon(),
                         this.buttons.get(i).getLabel(),
                         this.buttons.get(i).getPriority());
        }
    }

    public static void clearState() {
        coverImage = null;
        itemMenu = null;
        itemNames = null;
        itemValues = null;
        menu = null;
        // Leaves title null rather than the initial empty string.
        title = null;
    }

    public static CommandSet getItemMenu() { return itemMenu; }
    public static CommandSet getMenu() { return menu; }
    public static String getTitle() { return title; }
    public static Image getCoverImage() { return coverImage; }
    public static String[] getItemNames() { return itemNames; }
    public static String[] getItemValues() { return itemValues; }

    public final boolean loadPageItems(PageState state) {
        this.page = state;
        boolean ok = true;
        // Rows come back column-major: column 0 feeds both codes and targets, column 2 titles and
        // column 4 extras, and the length of column 0 is the row count.
        String[][] dbRows = HBMain.instance.store.queryItems(this.page.name);
        try {
            // A null result or an empty first column returns false before any PageState array is
            // replaced, although this.page has already been set.
            if (dbRows == null || dbRows[0].length <= 0) {
                return false;
            }
            int total = dbRows[0].length;
            int gap = 0;
            // Page "7" gets a fixed first entry with code and target "100", so each stored row
            // moves one slot along: 3 rows give itemCount 4, with row k in slot k + 1.
            if ("7".equals(this.page.name)) {
                gap = 1;
                total++;
                this.page.itemCount = total;
                this.page.titles = new String[total];
                this.page.codes = new String[total];
                // handlerCodes is only allocated here and stays all zeros.
                this.page.handlerCodes = new int[total];
                this.page.targets = new String[total];
                this.page.extras = new String[total];
                this.page.codes[0] = "100";
                this.page.titles[0] = "\u6211\u7684\u6613\u8bfb";
                this.page.targets[0] = "100";
                this.page.extras[0] = "0";
                HBMain.instance.pages.addMenu(state.name, this.page.targets[0], 90100);
            } else {
                this.page.itemCount = total;
                this.page.titles = new String[total];
                this.page.codes = new String[total];
                this.page.handlerCodes = new int[total];
                this.page.targets = new String[total];
                this.page.extras = new String[total];
            }
            for (int i = gap; i < total; i++) {
                this.page.codes[i] = dbRows[0][i - gap];
                this.page.titles[i] = dbRows[2][i - gap];
                this.page.targets[i] = dbRows[0][i - gap];
                this.page.extras[i] = dbRows[4][i - gap];
                HBMain.instance.pages.addMenu(state.name, this.page.targets[i], 90100);
            }
        } catch (Exception ex) {
            ok = false;
        }
        return ok;
    }
}
