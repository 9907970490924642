/*
 * Queries the server for account status and, on success, offers a client update, lists menu names,
 * or offers channel-group updates. onEnter picks menuCode and passes this object to the worker.
 * run sends either a points request or a status report built from channel versions. onCommand
 * handles the dialogs run opens. page, menuCode and updateText stay set between calls, so run
 * reads what onEnter stored and onCommand reads what run stored.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

public final class VersionCheck extends BasePage implements Task {
    private PageState page; 
    /**
     * Built by run from outdated channel groups, then shown by onCommand when "返回" (command 0) is
     * pressed; it stays null if run found none.
     */
    private String updateText;
    private int menuCode;
    /**
     * Command id of the "更新" button, checked in onCommand before the switch.
     */
    private static int updateCommandId = 1;
    private static int defaultCode = 0;

    public VersionCheck() {
        updateText = null;
    }
    public final void onEnter(PageState pageInfo) {
        // With any non-zero account state, the settings prompt is shown and the method
        // returns before page or menuCode is set.
        if(AccountStore.getLoginState() != 0) {
            HBMain.instance.canvas.showSettingsPrompt(this);
            return;
        }

        this.page = pageInfo;
        // code wins unless it is -1; otherwise handlerCodes[cursor] is used. If neither applies,
        // menuCode keeps its earlier value, which is 0 on first entry.
        if(page.code != -1) {
            this.menuCode = page.code;
        }else if(this.page.handlerCodes != null){
            this.menuCode = this.page.handlerCodes[pageInfo.cursor];
        }
        HBMain.instance.worker.execute(this);
    }
    
    public final void run() {
        TalkApi api = new TalkApi();
        ReplyBlocks response = new ReplyBlocks();
        ListItem items = new ListItem();
        TextResult result = new TextResult();
        Vector list = new Vector();
        String flg = "0";
        
        // flg is "1" until a successful status report clears firstRequest, and "0" after that.
        if(HBMain.instance.firstRequest) {
            flg = "1";
        }
        
        int code;
        
        // Menu code 28737 only requests status and shows result.text. Any other value sends the
        // report built below.
        if(this.menuCode != 28737){
            StringBuffer reportMessage = new StringBuffer();
            String[][] array = HBMain.instance.store.getChannelVersions();
            // Each entry gives "name*version", joined by commas, for example "a*1,b*2"; an empty
            // array gives an empty report.
            for(int i=0, j=array.length; i<j; i++){
                if(i != 0){
                    reportMessage.append(",");
                }
                reportMessage.append(array[i][0]).append("*").append(array[i][1]);
            }
            String message = reportMessage.toString();
            code = TalkApi.queryBalance(response, flg, message, items, list, result, "");
        }
        else{
            code = api.queryPoints(response, result);
        }

        if(code == 0) {
            if(this.menuCode == 28737){
                HBMain.instance.canvas.showMessageWithBack(result.text);
                return;
            }
            // Storing the item count, status level and contacts happens only after a successful
            // status report.
            HBMain.instance.firstRequest = false;
            Preferences.save(String.valueOf(items.getCount()));
            HBMain.instance.statusLevel = Preferences.load();
            ContactStore.save(list, true);
            Vector menu = new Vector();
            if(response.codes != null) {
                for(int i=0, j=response.codes.length; i<j; i++) {
                    // Block code 4 carries the latest version code as the first element of its
                    // list.
                    if(response.codes[i] == 4){
                        // Three characters from index 2 of the stored version; for example "420"
                        // becomes "4.2.0" below.
                        String currentVersionCode = AccountStore.getVersion().substring(2, 5);
                        String updatedCode = (String)response .lists[i].elementAt(0);

                        StringBuffer currentVersion = new StringBuffer();
                        currentVersion.append(currentVersionCode.substring(0, 1));
                        currentVersion.append(".").append(currentVersionCode.substring(1, 2));
                        currentVersion.append(".").append(currentVersionCode.substring(2, 3));

                        StringBuffer updateVersion = new StringBuffer();
                        if(updatedCode.equals("431")) {
                            updateVersion.append("4.3.0.1");
                        }else{
                            updateVersion.append(updatedCode.substring(0, 1));
                            updateVersion.append(".").append(updatedCode.substring(1, 2));
                            updateVersion.append(".").append(updatedCode.substring(2, 3));
                        }
                        
                        // Numeric comparison, so "431" against a current "420" prompts, while an
                        // equal or lower code keeps scanning the remaining blocks.
                        if(updatedCode != null && (Integer.parseInt(updatedCode) > Integer.parseInt(currentVersionCode))) {
                            String updateText = result.text + "\n您的版本是" + currentVersion.toString() + 
                            "，当前最新版本是" + updateVersion.toString() + "。是否更新到最新版本？";
                            
                            CommandSet commands = new CommandSet();
                            commands.add(100024, "", "确定", -1);
                            commands.add(-201, "", "取消", 1);
                            HBMain.instance.canvas.showMessageWithButtons(updateText, commands, this);
                            return;
                        }
                    }
                    else if(response.codes[i] == 3) {
                        // Names from code 3 blocks are gathered here and appended to the message
                        // with no separator.
                        for(int k = 0, size = response.lists[i].size(); k < size; k++) {
                            String name = response.lists[i].elementAt(k).toString();
                            menu.addElement(name);
                        }
                    }
                }
            }
            String message = result.text;
            for(int k = 0, size = menu.size(); k < size; k++) {
                String menuItem = menu.elementAt(k).toString();
                message = message + menuItem;
            }
            
            Vector moduleInfo = HBMain.instance.store.getOutdatedGroups();
            int moduleCount = moduleInfo.size();
            // Group labels (item[2]) are joined with commas and the update question is appended;
            // updateText is kept for onCommand.
            if(moduleCount > 0){
                String[] item = (String[])moduleInfo.elementAt(0);
                updateText = item[2];
                for(int i = 1; i < moduleCount; i++){
                    item = (String[])moduleInfo.elementAt(i);
                    updateText = updateText + "," + item[2];
                }
                updateText = updateText + "有更新，是否确认更新菜单？";
            }
            
            CommandSet commands = new CommandSet();
            commands.add(0, "", "返回", 1);
            // Command 0 sends control to onCommand, which decides whether to offer the group
            // update.
            HBMain.instance.canvas.showMessageWithButtons(message, commands, this);
            return;
        }
        
        CallPage.showError(code, result.text);
    }
    
    public final void onCommand(Dialog current, int code) {
        // page is still null if onEnter returned early at the login-state check, so the browser's
        // current page is used.
        if(this.page == null){
            this.page = HBMain.instance.canvas.browser.getCurrent();
        }
        if(code == 0){
            Vector moduleInfo = HBMain.instance.store.getOutdatedGroups();
            int moduleCount = moduleInfo.size();
            // Groups are looked up again, so nothing is offered if none is outdated any more or
            // run never built updateText.
            if(moduleCount == 0 || updateText == null){
                HBMain.instance.canvas.returnToHome();
                return;
            }
            CommandSet commands = new CommandSet();
            commands.add(updateCommandId, "", "更新", -1);
            commands.add(-201, "", "返回", 1);
            HBMain.instance.canvas.showMessageWithButtons(updateText, commands, this);
            return;
        }
        if(code == updateCommandId){
            // Uses the stored page, or the browser's current one, as the entry state for channel
            // updating.
            ChannelUpdatePage page = new ChannelUpdatePage();
            page.onEnter(this.page);
            return;
        }
        
        switch(code) {
        case 100024:
            UpdateChecker checker = new UpdateChecker();
            checker.disablePrompt(false);
            checker.onEnter(null);
            break;
        }
    }
}
