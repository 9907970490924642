/*
 * Runs a two-step password recovery. onEnter and onExecute show a phone dialog prefilled from
 * AccountStore. A number of 8 to 16 characters is stored back there, and this object is queued on
 * the worker with firstStep set, so run calls requestPasswordRecovery. On success the server text
 * is shown with a confirm command; confirming queues run again with firstStep cleared, which calls
 * confirmPasswordRecovery and shows its text with a back button, and failure at either step goes
 * to CallPage.showError.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

/**
 * 找回密码面板。用户输入手机号后，请求把账号密码信息发送到该手机。
 */
public final class PasswordRecoveryPage implements Task, PageCallback {
    private static int retryCount = 0;

    /**
     * true: run() requests the password for the entered phone number;
     * false: run() sends the confirmation after the user accepted.
     */
    private boolean firstStep;

    public final void onEnter(PageState page) {
        this.firstStep = true;
        this.showPhoneDialog();
    }

    private void showPhoneDialog() {
        String initial = "";
        // The stored phone, when non-empty, is offered as the field's starting text.
        if (!AccountStore.getPhone().equals("")) {
            initial = AccountStore.getPhone();
        }

        Dialog dialog = new Dialog();
        dialog.title = "\u8bbe\u7f6e\u53f7\u7801";
        dialog.message = "\u8d26\u53f7\u5bc6\u7801\u4fe1\u606f\u4f1a\u53d1\u9001\u5230\u60a8\u7684\u6ce8\u518c\u624b\u673a\u4e0a\uff0c\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801\uff01";
        dialog.addItem(TextField.PHONENUMBER, "", "\u7535\u8bdd\u53f7\u7801\uff1a", initial, 16);

        CommandSet cmds = new CommandSet();
        cmds.add(0, "", "\u627e\u56de\u5bc6\u7801", -1);
        cmds.add(-201, "", "\u8fd4\u56de", 1);

        HBMain.instance.canvas.showDialog(dialog, cmds, this);
    }

    public final void run() {
        TalkApi api = new TalkApi();
        ReplyBlocks resp = new ReplyBlocks();
        TextResult result = new TextResult();

        int retCode;
        if (this.firstStep) {
            retCode = api.requestPasswordRecovery(resp, result);
            if (retCode == 0) {
                CommandSet cmds = new CommandSet();
                cmds.add(100031, "", "\u786e\u8ba4", -1);
                cmds.add(-201, "", "\u8fd4\u56de", 1);
                // On success the server text is shown with command 100031. Confirming it runs the
                // second step with firstStep false.
                HBMain.instance.canvas.showMessageWithButtons(result.text, cmds, this);
                return;
            }
        } else {
            retCode = api.confirmPasswordRecovery(resp, result);
            if (retCode == 0) {
                HBMain.instance.canvas.showMessageWithBack(result.text);
                return;
            }
        }

        // A non-zero code from either step ends here with the server's error text.
        CallPage.showError(retCode, result.text);
    }

    public final void onCommand(Dialog dialog, int cmdId) {
        String phone;
        switch (cmdId) {
            case 0:
            // Commands 0 and 100050 both submit the number.
            case 100050: {
                phone = dialog.getItem(0).getText();
                // For example, a 7-digit number is rejected with a message and the dialog stays,
                // while 8 through 16 characters pass.
                if (phone.equals("")
                        || phone.length() < 8
                        || phone.length() > 16) {
                    HBMain.instance.canvas.showMessage(
                        "\u60a8\u8f93\u5165\u7684\u53f7\u7801\u4e0d\u7b26\u5408\u89c4\u8303\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                        this);
                    return;
                }
                // Stored before the task is queued, so the phone is in AccountStore by the time
                // run starts.
                AccountStore.setPhone(phone);
                // Reset because an earlier confirmation leaves firstStep false and onExecute does
                // not restore it.
                this.firstStep = true;
                HBMain.instance.worker.execute(this);
                break;
            }
            case 100031: {
                this.firstStep = false;
                HBMain.instance.worker.execute(this);
                break;
            }
        }
    }

    public final void onExecute() {
        this.showPhoneDialog();
    }
}
