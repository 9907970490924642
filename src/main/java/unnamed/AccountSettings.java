/*
 * Collects phone, account and password in a three-field dialog and, once they pass local checks,
 * submits them on the worker through run, which calls loginLoop. On success loginLoop adds
 * returned names to the text bar, saves contacts, status level and flag, and shows the server
 * text. On failure it retries, switching to cmwap on the second failure. onExecute must run before
 * a submit because it is what zeroes retryCount; the constructor calls it, and each call rebuilds
 * the dialog.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class AccountSettings implements Task, PageCallback{
    private String phone = "";
    private String account = "";
    private String password = "";
    /**
     * Failures counted by loginLoop for one submission; it picks the retry, cmwap switch or error
     * outcome.
     */
    private int retryCount;
    

    public AccountSettings() {
        onExecute();
    }

    public final void onExecute() {
        retryCount = 0;   
        Dialog dialog = new Dialog();
        dialog.title = "账号设置";
        // Field order matters: onCommand reads items 0, 1 and 2 by index, so reordering these
        // calls would swap phone, account and password. The last argument is each field's maximum
        // length.
        dialog.addItem(TextField.PHONENUMBER, "", "电话号码", AccountStore.getPhone(), 16);
        dialog.addItem(TextField.NUMERIC, "", "账号", AccountStore.getAccount(), 10);
        dialog.addItem(TextField.NUMERIC, "", "密码", AccountStore.getPassword(), 8);
        
        CommandSet commands = new CommandSet();        
        commands.add(100023, "", "保存", -1);
        commands.add(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(dialog, commands, this);
        
    }

    
    public final void run() {
        // Any exception from the request or the storing steps ends in one generic retry-later
        // message with a back action.
        try {
            loginLoop();
        } catch (Exception e) {
            HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
        }
    }
    
    /**
     * Loops until a branch returns. Trace for repeated ordinary failures: the first leaves
     * retryCount at 1 and retries; the second makes it 2, sets cmwap and retries; the third makes
     * it 3 and retries only if cmwap is now set; the fourth makes it 4 and shows the error. Code
     * 501 jumps straight to 4.
     */
    private void loginLoop() {
        while(true) {
            // Fresh result holders each pass, so a retry never sees data filled in by a failed
            // attempt.
            ReplyBlocks response = new ReplyBlocks();
            ListItem items = new ListItem();
            TextResult result = new TextResult();
            Vector contacts = new Vector();
            int code = TalkApi.saveAccount(this.phone, this.account, this.password, response, items, 
                    contacts ,result);
            
            if(code == 0){
                if(response.codes != null && response.lists != null){
                for(int i=0, j=response.codes.length; i<j; i++) {
                    // Names from lists with codes 2, 3 and 4 are each added to the canvas text bar.
                    if(response.codes[i] == 2 || response.codes[i] == 3 || response.codes[i] == 4) {
                        for(int k=0, l=response.lists[i].size(); k < l; k++) {
                            String name = response.lists[i].elementAt(k).toString();
                            HBMain.instance.canvas.textBar.add(name);
                        }
                    }
                }
                }
                // Contacts are saved with false here; the status check saves with true.
                ContactStore.save(contacts, false);
                Preferences.save(String.valueOf(items.getCount()));
                HBMain.instance.statusLevel = Preferences.load();
                
                String flag = Preferences.getFlag();
                // Only a "0" flag is changed, so any other stored value is left as it is.
                if(flag.equals("0")) {
                    Preferences.setFlag("1");
                }
               HBMain.instance.canvas.showMessageWithBack(result.text);
               return;
            }
            else if(code == -1) {
                // A code of -1 shows the server text with this object as callback and makes no
                // retry.
                HBMain.instance.canvas.showMessage(result.text, this);
                return;
            }else{
                if(code == 501) {
                    // Setting 3 before the increment makes 501 skip every retry and go straight to
                    // the error page.
                    this.retryCount = 3;
                }
                this.retryCount ++;
                if(this.retryCount > 3) {
                    CallPage.showErrorWithCallback(code, result.text, this);
                    return;
                }else if(this.retryCount == 3) {
                    if(AccountStore.isCmwap()) {                        
                        continue;
                    }
                    else{
                        HBMain.instance.canvas.showMessage(result.text, this);
                        return;
                    }
                }else if(this.retryCount == 2) {
                    AccountStore.setCmwap(true);
                }
            }
        }
    }
    
    
    public final void onEnter(PageState pageInfo) {
        
    }

    /**
     * Only command 100023 does anything here; other codes fall through the switch.
     */
    public final void onCommand(Dialog current, int code) {
        switch(code) {
        case 100023:
            this.phone = current.getItem(0).getText();
            this.account = current.getItem(1).getText();
            this.password = current.getItem(2).getText();
            
            // Checks run in order and stop at the first failure: empty phone, phone under 10
            // characters, empty account, empty password, then Validator on all three. So "12345"
            // fails on length before the account is looked at.
            if(phone.equals("")){
                HBMain.instance.canvas.showMessage("电话号码不能为空,请重新输入！", this);
                return;
            }
            else if(phone.length()<10){
                HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！", this);
                return;
            }
            else if("".equals(this.account)) {
                HBMain.instance.canvas.showMessage("账号不能为空,请重新输入！", this);
                return;
            }
            else if("".equals(this.password)) {
                HBMain.instance.canvas.showMessage("密码不能为空,请重新输入！", this);
                return;
            }
            else if(Validator.isValid(phone) && Validator.isValid(account) && Validator.isValid(password)){
                // run executes later on the worker thread and reads the phone, account and
                // password fields set just above.
                HBMain.instance.worker.execute(this);
            }
            else{
                HBMain.instance.canvas.showMessage("您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。", this);
            }
            break;
        }
    }
 }
