/*
 * Shows the server notice text, fetched on the worker thread through TalkApi.requestNotices, or
 * the settings prompt when the login state is nonzero.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

public final class NoticePage extends BasePage implements Task {

    public final void onEnter(PageState state) {
        // A nonzero login state shows the settings prompt; zero queues this task on the worker.
        if (AccountStore.getLoginState() != 0) {
            HBMain.instance.canvas.showSettingsPrompt(this);
        } else {
            HBMain.instance.worker.execute(this);
        }
    }

    /**
     * A zero status shows result.text with a back command; any other status goes through
     * CallPage.showError.
     */
    public final void run() {
        TalkApi api = new TalkApi();
        ReplyBlocks payload = new ReplyBlocks();
        TextResult result = new TextResult();
        int status;
        if ((status = api.requestNotices(payload, result)) == 0) {
            HBMain.instance.canvas.showMessageWithBack(result.text);
        } else {
            CallPage.showError(status, result.text);
        }

    }
}
