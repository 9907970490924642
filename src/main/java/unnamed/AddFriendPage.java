/*
 * Collects a friend's phone number for a referral and hands the work to an SmsSender task on the
 * shared worker. onEnter shows the phone dialog straight away when the class-wide invite message
 * is non-empty. Otherwise it clears the confirmed flag and then, depending on the login state,
 * either shows the settings prompt or queues an SmsSender at once. Confirming the dialog with a
 * non-empty number sets the flag and queues another SmsSender, and the static accessors expose the
 * flag, the number and the message.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

public final class AddFriendPage implements PageCallback {
    /**
     * friendNumberSet 的值，由onEnter和onCommand方法设置
     */
    private boolean friendNumberSet;

    /**
     * 本变量用于保存用户输入的好友电话号码
     */
    private String phoneInput;

    /**
     * Static, so setInviteMessage changes it for every instance; onEnter treats the empty string
     * as no message.
     */
    private static String inviteMessage = "";

    public final void onExecute() {

        final Dialog phoneDialog = new Dialog();
        phoneDialog.title = "推荐好友";
        phoneDialog.message = inviteMessage;
        // One phone-number field capped at 16 characters; onCommand reads it back as item 0.
        phoneDialog.addItem(TextField.PHONENUMBER, "0", "好友电话", "", 16);

        CommandSet cmdSet = new CommandSet();
        cmdSet.add(200, "", "确认", -1);
        cmdSet.add(-201, "", "返回", 1);

        HBMain.instance.canvas.showDialog(phoneDialog, cmdSet, this);
    }

    public final void onEnter(PageState state) {
        // A pending value skips the bind check entirely and leaves friendNumberSet as it was.
        if (!("".equals(inviteMessage))) {
            onExecute();
        } else {
            // Reset so hasFriendNumber reports false unless a number is confirmed through the dialog.
            friendNumberSet = false;
            // Any non-zero login state leads to the settings prompt instead of a send.
            if (AccountStore.getLoginState() != 0) {
                HBMain.instance.canvas.showSettingsPrompt(this);
            } else {
                HBMain.instance.worker.execute(new SmsSender(this));
            }
        }
    }

    public final void onCommand(Dialog dialog, int cmd) {
        switch (cmd) {
            case 200: {
                this.phoneInput = dialog.getItem(0).getText();

                // Empty input keeps the dialog open behind the alert, and friendNumberSet is not
                // changed.
                if ("".equals(this.phoneInput)) {
                    HBMain.instance.canvas.showMessage("好友电话号码,请重新输入", this);
                } else {
                    this.friendNumberSet = true;

                    HBMain.instance.canvas.hideWaitMessage();

                    HBMain.instance.canvas.requestCancelled = false;
                    HBMain.instance.worker.execute(new SmsSender(this));
                }
            }
        }
    }

    static boolean hasFriendNumber(AddFriendPage page) {
        return page.friendNumberSet;
    }

    static void setInviteMessage(String message) {
        AddFriendPage.inviteMessage = message;
    }

    static void showPhoneDialog(AddFriendPage page) {
        page.onExecute();
    }

    static String getPhoneInput(AddFriendPage page) {
        return page.phoneInput;
    }

    static String getInviteMessage() {
        return inviteMessage;
    }
}
