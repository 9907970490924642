/*
 * Background task that refreshes the channels of the given menus. For each menu id it fetches the
 * channel entries and replaces that menu's children in the MenuStore with one item per entry. It
 * then updates the group, sets bit 1 of menuState so the items are saved on exit, removes the
 * pages of the tab's old targets and reloads the tab. start records the page and queues the task
 * on the worker.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

/**
 * Fetches the channels of each chosen menu, stores them as that menu's children and rows, and
 * fills the menu's tab from the store so it shows them.
 */
final class ChannelUpdater implements Task {
    private Vector menuIds;
    private PageState page;

    ChannelUpdater(Vector menuIds, Vector descriptions) {
        this.menuIds = menuIds;
    }

    public final void start(PageState page) {
        this.page = page;
        HBMain.instance.worker.execute(this);
    }

    public final void run() {
        MenuStore store = HBMain.instance.store;
        for (int i = 0; i < this.menuIds.size(); i++) {
            String id = (String) this.menuIds.elementAt(i);
            Vector entries = new Vector();
            TextResult error = new TextResult();
            int code = TalkApi.fetchChannel(Integer.parseInt(id), "", 1, new TextResult(), new TextResult(),
                    new TextResult(), new TextResult(), entries, new ReplyBlocks(), error);
            // The first failure shows the error and ends the run: menus handled before it keep
            // their update, later menus are not fetched, and no success message appears.
            if (code != 0) {
                CallPage.showError(code, error.text);
                return;
            }
            int size = entries.size();
            String[] ids = new String[size];
            String[] names = new String[size];
            String[] states = new String[size];
            store.needsRebuild = true;
            store.removeChildren(id);
            for (int j = 0; j < size; j++) {
                ItemInfo entry = (ItemInfo) entries.elementAt(j);
                ids[j] = entry.serviceCode;
                names[j] = entry.content;
                // Every new channel starts enabled ("1") and gets a 1-based order; the third
                // entry, for example, gets "3".
                states[j] = "1";
                store.addItem(ids[j], id, names[j], String.valueOf(j + 1), "0");
            }
            store.updateGroup(id, ids, names, states);
            HBMain.instance.menuState |= 1;
            PageState tab = HBMain.instance.pages.getPage(id);
            // The pages of the tab's old targets are removed so they are not kept alongside the
            // reloaded items.
            for (int j = 0; tab.targets != null && j < tab.targets.length; j++) {
                HBMain.instance.pages.removePage(tab.targets[j]);
            }
            new PageMenuBuilder().loadPageItems(tab);
        }
        MenuScreen.resetCursor(this.page);
        HBMain.instance.canvas.showMessageWithBack("频道更新成功！");
    }
}
