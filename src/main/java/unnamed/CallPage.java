package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

/**
 * Trial-call page. It sends the entered number through TalkApi.sendParams and stores the profile
 * count and phone list on success.
 */
public class CallPage implements Task, PageCallback {
    private String[] numbers;
    private String input;
    private String number;

    public CallPage() {
    }

    /**
     * Maps status codes to messages, with -1 showing the server text as is. While the meeting is
     * busy, every code becomes 501, which only clears busy and repaints.
     */
    public static void showError(int errorCode, String message) {
        if (HBMain.app.meeting.busy) {
            errorCode = 501;
        }
        switch (errorCode) {
        case -202:
            HBMain.app.meeting.setMessage("由于安全设置无法访问网络！");
            break;
        case -201:
            HBMain.app.meeting.setMessage("网络传输参数错误！");
            break;
        case -200:
            HBMain.app.meeting.setMessage("网络传输错误或者网络连接不成功，请稍后再试！");
            break;
        case -100:
            HBMain.app.meeting.setMessage("输入参数错误！");
            break;
        case -1:
            HBMain.app.meeting.setMessage(message);
            break;
        case 501:
            HBMain.app.meeting.busy = false;
            HBMain.app.meeting.repaint();
            break;
        default:
            HBMain.app.meeting.setMessage("暂时无法获取数据，请稍后再试！");
        }

    }

    /**
     * Same mapping as showError, but the callback is passed on so the page continues after the
     * message.
     */
    public static void showErrorWithCallback(int errorCode, String message, PageCallback callback) {
        if (HBMain.app.meeting.busy) {
            errorCode = 501;
        }
        switch (errorCode) {
        case -202:
            HBMain.app.meeting.showMessage("由于安全设置无法访问网络！", callback);
            break;
        case -201:
            HBMain.app.meeting.showMessage("网络传输参数错误！", callback);
            break;
        case -200:
            HBMain.app.meeting.showMessage("网络传输错误或者网络连接不成功，请稍后再试！", callback);
            break;
        case -100:
            HBMain.app.meeting.showMessage("输入参数错误！", callback);
            break;
        case -1:
            HBMain.app.meeting.showMessage(message, callback);
            break;
        case 501:
            HBMain.app.meeting.busy = false;
            HBMain.app.meeting.repaint();
            break;
        default:
            HBMain.app.meeting.showMessage("暂时无法获取数据，请稍后再试！", callback);
        }

    }

    /**
     * The dialog is shown at once on construction.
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
        // Input is limited to 16 characters.
        dialog.setInput(3, "0", "对方号码", "", 16);
        dialog.initialText = this.number;
        CommandSet commands = new CommandSet();
        commands.add(100039, "", "呼叫", -1);
        commands.add(-201, "", "返回", 1);
        HBMain.app.meeting.showDialog(dialog, commands, this);
    }

    public void onEnter(PageState state) {
    }

    public void run() {
        new TalkApi();
        ResponseData2 response = new ResponseData2();
        ListItem profile = new ListItem();
        Vector phones = new Vector();
        TextResult result = new TextResult();
        String[] values = new String[]{this.input};
        String refreshFlag = "0";
        // "1" is sent while the app flag is set; the flag is cleared only after success.
        if (HBMain.app.needRefresh) {
            refreshFlag = "1";
        }
        int status;
        if ((status = TalkApi.sendParams(0, values, refreshFlag, response, profile, phones, result)) == 0) {
            HBMain.app.needRefresh = false;
            // The profile count is saved, then reloaded into the session.
            Preferences.save(String.valueOf(profile.getCount()));
            HBMain.app.session = Preferences.load();
            ContactStore.save(phones, false);
            HBMain.app.meeting.setMessage(result.text);
        } else {
            showErrorWithCallback(status, result.text, this);
        }

    }

    public void onCommand(Dialog dialog, int commandId) {
        switch (commandId) {
        case 100039:
            this.input = dialog.getChoice(0).getText();
            // Empty input shows a message and sends nothing.
            if ("".equals(this.input)) {
                HBMain.app.meeting.showMessage("对方号码不能为空，请输入！", this);
            } else {
                // '#' becomes ',' in the stored number.
                this.numbers[0] = this.input.replace('#', ',');
                HBMain.app.pages.show(this);
            }
        default:
        }
    }
}
