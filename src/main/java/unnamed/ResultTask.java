/*
 * Worker task for a TransferScreen, run in one of two steps. When the screen is not paying, it
 * fetches the transfer detail for the selected code; for code "1" it stores the fourth text result
 * as the bank list, calls the screen's onExecute and ends the wait, and any other code just shows
 * that text. When paying, it submits bank name, account and amount and shows the reply. Errors use
 * the first text result.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

final class ResultTask implements Task {
  private TransferScreen owner;

  public ResultTask(TransferScreen owner) {
    this.owner = owner;
  }

  public final void run() {
    new TalkApi();
    ReplyBlocks replyBlocks = new ReplyBlocks();
    TextResult textResult = new TextResult();
    TextResult textResult2 = new TextResult();
    TextResult textResult3 = new TextResult();
    TextResult textResult4 = new TextResult();
    int result;
    if (!TransferScreen.isPaying(this.owner)) {
      if ((result = TalkApi.fetchTransferDetail("2", 1,TransferScreen.getPage(this.owner).codes[TransferScreen.getPage(this.owner).cursor],replyBlocks, textResult, textResult2, textResult3,textResult4)) == 0) {
        if ("1".equals(TransferScreen.getPage(this.owner).codes[TransferScreen.getPage(this.owner).cursor])) {
          TransferScreen.setBankList(textResult4.text);
          this.owner.onExecute();
          HBMain.instance.canvas.hideWaitMessage();
        } else {
          HBMain.instance.canvas.showMessageWithBack(textResult4.text);
        }
      } else {
        CallPage.showError(result, textResult.text);
      }
    } else if ((result = TalkApi.submitTransfer(TransferScreen.getBankName(this.owner),TransferScreen.getAccount(this.owner),TransferScreen.getAmount(this.owner),replyBlocks, textResult)) == 0) {
      HBMain.instance.canvas.showMessageWithBack(textResult.text);
    } else {
      // A failed submit passes the screen to showErrorWithCallback, while a failed detail fetch
      // uses plain showError.
      CallPage.showErrorWithCallback(result, textResult.text, this.owner);
    }

  }
}
