/*
 * Welcome text is shown with command 100036, and run then gets a session and logs in. Success
 * either keeps a trial number and shows the server text, or opens AccountSettings. Failures show a
 * message with 100058, which leads to FreeCallCreditPage. The loader runs on its own thread and is
 * stopped whenever showMessage puts up a dialog.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

/**
 * First-run screen. Confirming the welcome message starts the loader thread and passes this task
 * to the worker.
 */
public final class WelcomeScreen implements Task, PageCallback {
    private String userName;
    private String password;
    /**
     * Empty until a login that returns a non-empty passwordResult stores the trial number here;
     * command 100027 passes it to CallPage.
     */
    private String trialNumber = "";
    private LoadTask loader;
    
    public WelcomeScreen() {
        this.loader = new LoadTask(this);
        onExecute();
    }
    
    
    public final void onExecute() {
        String message = "      尊敬的用户，欢迎您使用蛙聊！系统将会为新用户" +
        "免费自动注册并随机赠送10-60分钟国内长途通话费。已注册用户系统将" +
        "自动获取账户信息。\n      为了您能顺利获取账户信息，请在网络连接时" +
        "选择移动梦网(cmwap)连接方式；此过程需花费时间一分钟左右，请耐心等待！";
        
        showMessage(100036, message);    
    }
    
    public final void onCommand(Dialog current, int code) {
        switch(code) {
        case 100036:
            HBMain.instance.canvas.showWaitMessage("稍等片刻，精彩即刻呈现...");
            // The loader thread is started before the worker task, and the dialogs shown from run
            // stop it again.
            new Thread(this.loader).start();
            HBMain.instance.worker.execute(this);
            return;
        case 100058:
            new FreeCallCreditPage();
            return;
        case 100027:
            new CallPage(trialNumber);
            return;
        }
    }
    public final void onEnter(PageState pageInfo) {
        
    }
    
    public final void run() {
        try {
            int code;
            TextResult phoneNo = new TextResult();
            TextResult password = new TextResult();
            // Uses the session phone number only if Validator accepts it; otherwise the
            // manual-setup message is shown.
            if((code = TalkApi.fetchSession(phoneNo, password)) == 0) {
                if(Validator.isValid(phoneNo.text)){
                    this.userName = phoneNo.text;
                    this.password = password.text;
                    ReplyBlocks response = new ReplyBlocks();
                    ListItem items = new ListItem();
                    
                    TextResult accountResult = new TextResult();
                    TextResult passwordResult = new TextResult();
                    TextResult serverMessage = new TextResult();
                    TextResult trialNumberResult = new TextResult();
                    
                    if((code = TalkApi.loginUser(userName, this.password, "", AccountStore.getDeviceId(), response, items, accountResult, passwordResult, serverMessage, trialNumberResult)) 
                            == 0) {
                        // A successful login forces the flag to "1" and switches off cmwap.
                        Preferences.setFlag("1");
                        AccountStore.setCmwap(false);
                        // Non-empty passwordResult shows serverMessage.text and keeps trialNumberResult.text for
                        // CallPage when 100027 is confirmed.
                        if(!"".equals(passwordResult.text)){
                            this.trialNumber = trialNumberResult.text;
                            showMessage(100027, serverMessage.text);
                            return;
                        }
                        // Constructing AccountSettings already shows its dialog; the loader is
                        // stopped afterwards and onEnter(null) does nothing there.
                        AccountSettings settings = new AccountSettings();
                        this.loader.stop();
                        settings.onEnter(null);
                        return;
                    }else {
                        AccountStore.setCmwap(false);
                        showMessage(100058, serverMessage.text);
                    }
                }
                else{
                    showMessage(100058, "对不起！系统暂时无法为您自动获取账户信息，请手工设置或者申请账号！");
                }
            }else{
                AccountStore.setCmwap(false);
                showMessage(100058, "对不起！系统暂时无法为您自动获取账户信息，请手工设置或者申请账号！");
            }
        } catch (Exception e) {
            showMessage(100058, "对不起！系统暂时无法为您自动获取账户信息，请手工设置或者申请账号！");
        }
    }
    
    /**
     * Every dialog from this class has a single "确定" button carrying the given command, and
     * showing one always stops the loader.
     */
    private void showMessage(int command, String message){
        CommandSet commands = new CommandSet();
        commands.add(command, "", "确定", 1);        
        HBMain.instance.canvas.showMessageWithButtons(message, commands, this);
        this.loader.stop();
    }
}
