/*
 * Lets the user enter a number for a trial call in a dialog, then runs the call on the worker
 * thread through TalkApi.placeCall and shows the server reply. The two static helpers turn status
 * codes into messages, and ModelSelector and NoticePage use them too. The constructor shows the
 * dialog at once. onCommand must fill numbers[0] before it queues run.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * Trial-call page. It sends the entered number through TalkApi.placeCall and stores the profile
 * count and phone list on success.
 */
public class CallPage implements Task, PageCallback {
    /**
     * Holds the one number that run sends; onCommand fills element 0 before it queues run.
     */
    private String[] numbers;
    private String input;
    /**
     * Number prefilled into the dialog's phone field.
     */
    private String number;

    public CallPage() {
    }

    /**
     * Maps status codes to messages, with -1 showing the server text as is. While canvas.requestCancelled
     * is set, every code becomes 501, which only clears exiting and repaints.
     */
    public static void showError(int errorCode, String message) {
        if (HBMain.instance.canvas.requestCancelled) {
            errorCode = 501;
        }
        switch (errorCode) {
        case -202:
            HBMain.instance.canvas.showMessageWithBack("由于安全设置无法访问网络！");
            break;
        case -201:
            HBMain.instance.canvas.showMessageWithBack("网络传输参数错误！");
            break;
        case -200:
            HBMain.instance.canvas.showMessageWithBack("网络传输错误或者网络连接不成功，请稍后再试！");
            break;
        case -100:
            HBMain.instance.canvas.showMessageWithBack("输入参数错误！");
            break;
        case -1:
            HBMain.instance.canvas.showMessageWithBack(message);
            break;
        case 501:
            HBMain.instance.canvas.requestCancelled = false;
            HBMain.instance.canvas.repaint();
            break;
        default:
            HBMain.instance.canvas.showMessageWithBack("暂时无法获取数据，请稍后再试！");
        }

    }

    /**
     * Uses the same code mapping as showError, but passes callback along with each message. Code
     * 501 still shows no message; it only clears the flag and repaints.
     */
    public static void showErrorWithCallback(int errorCode, String message, PageCallback callback) {
        if (HBMain.instance.canvas.requestCancelled) {
            errorCode = 501;
        }
        switch (errorCode) {
        case -202:
            HBMain.instance.canvas.showMessage("由于安全设置无法访问网络！", callback);
            break;
        case -201:
            HBMain.instance.canvas.showMessage("网络传输参数错误！", callback);
            break;
        case -200:
            HBMain.instance.canvas.showMessage("网络传输错误或者网络连接不成功，请稍后再试！", callback);
            break;
        case -100:
            HBMain.instance.canvas.showMessage("输入参数错误！", callback);
            break;
        case -1:
            HBMain.instance.canvas.showMessage(message, callback);
            break;
        case 501:
            HBMain.instance.canvas.requestCancelled = false;
            HBMain.instance.canvas.repaint();
            break;
        default:
            HBMain.instance.canvas.showMessage("暂时无法获取数据，请稍后再试！", callback);
        }

    }

    /**
     * Shows the call dialog at once, prefilled with number.
     */
    public CallPage(String number) {
        this.numbers = new String[1];
        this.number = "";
        this.number = number;
        this.onExecute();
    }

    public void onExecute() {
        Dialog dialog = new Dialog();
        dialog.title = "蛙聊试用";
        // A single phone-number field, limited to 16 characters.
        dialog.addItem(TextField.PHONENUMBER, "0", "对方号码", this.number, 16);
        CommandSet commands = new CommandSet();
        commands.add(100039, "", "呼叫", -1);
        commands.add(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(dialog, commands, this);
    }

    public void onEnter(PageState state) {
    }

    public void run() {
        ReplyBlocks response = new ReplyBlocks();
        ListItem profile = new ListItem();
        Vector phones = new Vector();
        TextResult result = new TextResult();
        String[] values = new String[]{this.numbers[0]};
        String refreshFlag = "0";
        // refreshFlag stays "1" until a call succeeds, because only success clears firstRequest,
        // so calls after a failure still send "1".
        if (HBMain.instance.firstRequest) {
            refreshFlag = "1";
        }
        int status;
        if ((status = TalkApi.placeCall(0, values, refreshFlag, response, profile, phones, result)) == 0) {
            HBMain.instance.firstRequest = false;
            // The profile count is stored as text and then read back through Preferences.load into
            // statusLevel.
            Preferences.save(String.valueOf(profile.getCount()));
            HBMain.instance.statusLevel = Preferences.load();
            ContactStore.save(phones, false);
            HBMain.instance.canvas.showMessageWithBack(result.text);
        } else {
            // On failure the message is shown with this page as its callback.
            showErrorWithCallback(status, result.text, this);
        }

    }

    public void onCommand(Dialog dialog, int commandId) {
        switch (commandId) {
        case 100039:
            this.input = dialog.getItem(0).getText();
            // An empty field only shows a prompt; nothing is queued.
            if ("".equals(this.input)) {
                HBMain.instance.canvas.showMessage("对方号码不能为空，请输入！", this);
            } else {
                // '#' becomes ',' in the number that run sends.
                this.numbers[0] = this.input.replace('#', ',');
                // run executes on the worker thread with numbers[0] set just above.
                HBMain.instance.worker.execute(this);
            }
        // Any other command, including back, is not handled here.
        default:
        }
    }
}
