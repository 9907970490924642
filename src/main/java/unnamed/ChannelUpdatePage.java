/*
 * Lets the user pick which outdated menu groups to refresh, then starts a ChannelUpdater for the
 * picked ones. When the shared menusOutdated flag is set, onEnter queues this object on the
 * worker. run then fetches the server's menu versions, raises stored versions that are older,
 * clears the flag and calls onEnter again, which builds the choice dialog from the store's
 * outdated groups. Command 100074 gathers the checked entries into a ChannelUpdater that runs
 * against the saved page.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

public final class ChannelUpdatePage extends BasePage implements Task {
    /**
     * Matches the dialog's choice slots: slot 0 is the update-all row and slot i + 1 is
     * channelEntries entry i; onEnter starts every slot checked.
     */
    private boolean[] channelSelected;

    private PageState page;
    private Vector channelEntries;

    public final void onEnter(PageState p) {
        this.page = p;

        if (HBMain.instance.menusOutdated) {
            HBMain.instance.worker.execute(this);
        } else {
            Vector menuList = HBMain.instance.store.getOutdatedGroups();
            if (menuList.size() == 0) {
                HBMain.instance.canvas.showMessageWithBack("没有菜单需要更新！");
                return;
            }

            this.channelEntries = new Vector();
            int channelCount = menuList.size();

            Dialog dialog = new Dialog();

            String[] values = new String[channelCount + 1];
            String[] titles = new String[channelCount + 1];

            this.channelSelected = new boolean[channelCount + 1];
            this.channelSelected[0] = true;
            titles[0] = "更新全部菜单";
            values[0] = "###";

            int i2 = 0;
            while (i2 < channelCount) {
                // Each value is the row index followed by the digit 1, so index 0 gives "01" and
                // index 12 gives "121".
                values[i2 + 1] = new StringBuffer().append(i2).append(1).toString();
                this.channelSelected[i2 + 1] = true;
                this.channelEntries.addElement(menuList.elementAt(i2));
                i2++;
            }

            int total = this.channelEntries.size();
            int idx = 0;
            while (idx < total) {
                // Every flag was set true just above, so every entry gets its title from field 2
                // of its row.
                if (this.channelSelected[idx]) {
                    titles[idx + 1] = ((String[])this.channelEntries.elementAt(idx))[2];
                }
                idx++;
            }

            dialog.addChoice(2, "1", "更新频道", values, titles, this.channelSelected);

            CommandSet cmdSet = new CommandSet();
            cmdSet.add(100074, "", "更新", -1);
            cmdSet.add(-201, "", "返回", 1);

            HBMain.instance.canvas.showDialog(dialog, cmdSet, this);
        }
    }

    public final void run() {
        TextResult clientVersion = new TextResult();
        TextResult siteName = new TextResult();
        TextResult defaultPage = new TextResult();
        TextResult vcenterPage = new TextResult();

        Vector menuIds = new Vector();
        Vector versions = new Vector();
        Vector descriptions = new Vector();

        ReplyBlocks responseData = new ReplyBlocks();
        TextResult errorText = new TextResult();

        int errCode = TalkApi.fetchMenuVersions(1, clientVersion, siteName, defaultPage, vcenterPage,
                                           menuIds, versions, descriptions, responseData, errorText);

        if (errCode == 0) {
            // Cleared before onEnter is called again below; while it is still true, onEnter would
            // queue this task once more instead of showing the dialog.
            HBMain.instance.menusOutdated = false;

            int n = descriptions.size();
            HBMain.instance.canvas.textBar.clear();

            int i = 0;
            while (i < n) {
                HBMain.instance.canvas.textBar.add(descriptions.elementAt(i).toString());
                i++;
            }

            int rows;
            String[][] knownMenus = HBMain.instance.store.getChannelVersions();

            int fetched = 0;
            int m = versions.size();
            // For each fetched menu, finds the stored row with the same id. A stored "3" against a
            // fetched "5" stores "5", while an equal or higher stored version is left alone.
            // Integer.parseInt throws NumberFormatException on a non-numeric version.
            for (rows = knownMenus.length; fetched < m; fetched++) {
                int stored = 0;
                while (stored < rows) {
                    if (knownMenus[stored][0].equals(menuIds.elementAt(fetched).toString())) {
                        int storedVer = Integer.parseInt(knownMenus[stored][1]);
                        int fetchedVer = Integer.parseInt(versions.elementAt(fetched).toString());

                        if (storedVer < fetchedVer) {
                            HBMain.instance.store.updateGroupVersion(
                                versions.elementAt(fetched).toString(),
                                menuIds.elementAt(fetched).toString(),
                                "1");
                        }
                        // Only the first stored row with a matching id is compared.
                        break;
                    }
                    stored++;
                }
            }

            onEnter(this.page);
            HBMain.instance.canvas.hideWaitMessage();
        } else if (errCode == 501) {
            HBMain.instance.canvas.hideWaitMessage();
        } else {
            CallPage.showErrorWithCallback(errCode, errorText.text, null);
        }
    }

    public final void onCommand(Dialog dialog, int cmd) {
        switch (cmd) {
            case 100074: {
                Vector menuIds = new Vector();
                Vector descriptions = new Vector();
                int total = this.channelEntries.size();

                int idx = 0;
                // Collects the id and description of each checked entry, keeping their order, for
                // ChannelUpdater. Entry idx sits at choice slot idx + 1.
                while (idx < total) {
                    if (this.channelSelected[idx + 1]) {
                        menuIds.addElement(((String[])this.channelEntries.elementAt(idx))[0]);
                        descriptions.addElement(((String[])this.channelEntries.elementAt(idx))[3]);
                    }
                    idx++;
                }

                ChannelUpdater task = new ChannelUpdater(menuIds, descriptions);
                // The page's scroll position is reset before the updater starts on it.
                this.page.scrollTop = 0;
                task.start(this.page);
                break;
            }
        }
    }
}
