package unnamed;

import java.util.Vector;

/**
 * Confirms (action 1) or cancels (action 2) the charge of a paid item with the server; any answer
 * but 0 is shown to the user.
 */
final class PageValidator {
    public final int validate(Vector payment, int action) {
        ResponseData charge = (ResponseData) payment.elementAt(0);
        TextResult text = new TextResult();
        int code = new TalkApi().answerCharge(String.valueOf(charge.status), charge.message, charge.choices[0],
                action, new ReplyBlocks(), text);
        if (code != 0) {
            CallPage.showError(code, text.text);
        }
        return code;
    }
}
