/*
 * Runs on the worker for AddFriendPage. With no friend number entered it fetches invite text and
 * refreshes the page. Otherwise it sends the stored invite message as an SMS to the entered
 * number.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Task {
    private AddFriendPage page;

    public SmsSender(AddFriendPage page) {
        this.page = page;
    }

    public final void run() {
        TalkApi api = new TalkApi();
        ReplyBlocks response = new ReplyBlocks();
        TextResult result = new TextResult();

        // This branch sends nothing. It only loads the invite text, then re-enters the page with
        // null so the page can show it.
        if(!AddFriendPage.hasFriendNumber(page)) {
            int code = api.requestInviteText(response, result);
            
            if(code == 0) {
                AddFriendPage.setInviteMessage(result.text); 
                HBMain.instance.canvas.hideWaitMessage();
                page.onEnter(null);
                return;
            }
            
            CallPage.showError(code, result.text);
            return;
        }

        MessageConnection connection = null;
        try {
             connection = (MessageConnection)Connector.open("sms://" + AddFriendPage.getPhoneInput(page));
             TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
             message.setPayloadText(AddFriendPage.getInviteMessage());
             connection.send(message);
        } catch (SecurityException e) {
            e.printStackTrace();
            CallPage.showError(-202, null);
        } catch (Exception e) {
            e.printStackTrace();
            CallPage.showError(-200, null);
        } finally {
            // Any failure while closing the connection is swallowed, so it never replaces the
            // error already shown.
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }
}
