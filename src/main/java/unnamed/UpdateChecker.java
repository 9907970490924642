/*
 * Checks the server for a newer build on a worker thread. onEnter shows the settings prompt when
 * the login state is not 0, otherwise queues run. run fetches the server version and two URL
 * parts, joins them, and either goes straight to download when prompting is off or compares
 * versions and asks the user. onCommand with action 200 opens the download URL and exits the app.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

/**
 * 版本更新检测
 *
 */
public final class UpdateChecker extends BasePage implements Task {

    private String downloadUrl="";
    /**
     * When false, run skips the version comparison and downloads at once.
     */
    private boolean promptFirst = true;

    public final void onEnter(PageState pageInfo) {
        if (AccountStore.getLoginState()!=0) {
             HBMain.instance.canvas.showSettingsPrompt(this);
        } else {
            HBMain.instance.worker.execute(this);
        }
    }

    /**
     * The argument is not read; any call turns prompting off.
     */
    public final void disablePrompt(boolean b) {
        promptFirst = false;
    }

    public final void run() {
        ReplyBlocks rspData = new ReplyBlocks();
        TextResult version = new TextResult();
        TextResult urlHead = new TextResult();
        TextResult urlTail = new TextResult();
        TextResult errorDesc = new TextResult();
        int errorCode = TalkApi.fetchLatestVersion(rspData,version,urlHead,urlTail,errorDesc);
        if (errorCode == 0) {
            downloadUrl = urlHead.text + urlTail.text;
            if (!promptFirst) {
                // The form is null; onCommand only looks at the action.
                onCommand(null, 200);
                return;
            }

            //本地版本
            int now = Integer.parseInt(AccountStore.getVersion().substring(2,5));
            // The server text must be a whole number, or parseInt throws.
            int latest = Integer.parseInt(version.text);

            if (latest>now) {
            	CommandSet cmdList=new CommandSet();
                cmdList.add(200, "", "确定", -1);
				cmdList.add(-201, "", "取消", 1);
                // Both numbers are shown minus 200, e.g. 305 is shown as 105.
                HBMain.instance.canvas.showMessageWithButtons("您的版本是" + (now-200) + "当前最新版本是" + (latest-200) + "。是否更新到最新版本？", cmdList, this);
            }else {
                 HBMain.instance.canvas.showMessageWithBack("您使用的软件是最新版本");
            }
        }else {
             CallPage.showError(errorCode, errorDesc.text);
        }
    }
    public final void onCommand(Dialog form, int action) {
        switch (action) {
            case 200:
                // The wait message is hidden before the URL opens and the app exits.
                HBMain.instance.canvas.hideWaitMessage();
                HBMain.instance.openUrl(downloadUrl);
                HBMain.instance.exit();
                break;
            default:
                break;
        }
    }

}
