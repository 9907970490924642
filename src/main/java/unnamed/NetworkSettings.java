/*
 * Shows a two-option choice between cmwap and cmnet, preselected from AccountStore, and writes the
 * chosen mode back to AccountStore when save command 100030 arrives.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

public final class NetworkSettings implements PageCallback {
    public NetworkSettings() {
        Dialog netDialog = new Dialog();
        netDialog.title = "网络设置";
        netDialog.message = "一般情况下选择\"cmnet\"，如果出现网络繁忙或者连接不上网络等情况，请选择\"cmwap\"连接。";
        // Index 0 is cmwap and index 1 is cmnet in both arrays, and onCommand reads the item
        // states with the same indexes.
        String[] choise = {"0", "1"};
        String[] items  = {" cmwap ", " cmnet "};
        boolean[] selection = new boolean[2];
        // Exactly one option starts checked, so the dialog opens on the current setting.
        if(AccountStore.isCmwap()){
            selection[0] = true;
            selection[1] = false;
        }
        else{
            selection[0] = false;
            selection[1] = true;
        }
        netDialog.addChoice(1, "0", "请选择网络", choise, items, selection);
        
        CommandSet commands = new CommandSet();
        commands.add(100030, "", "保存", -1);
        commands.add(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(netDialog, commands, this);
    }
    
    public final void onEnter(PageState pageState) {
        
    }
    
    public final void onCommand(Dialog current, int code) {
        switch(code) {
            case 100030:
            // Index 0 is tested first. If neither state is set, the stored mode is left unchanged,
            // but the success message below is still shown.
            if(current.getItem(0).getItemStates()[0]){
                AccountStore.setCmwap(true);
            }
            else if(current.getItem(0).getItemStates()[1]){
                AccountStore.setCmwap(false);
            }
            HBMain.instance.canvas.showMessageWithBack("网络设置成功！");
            break;
        }
    }
    
    public final void onExecute() {
        
    }
}
