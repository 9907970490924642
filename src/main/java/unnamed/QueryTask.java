/*
 * Worker task for a ConditionPicker, run in one of two steps. While the picker is not ready, it
 * fetches the conditions, stores them as the shared data and calls the picker's onExecute to
 * continue. Once the picker is ready, it submits the picker's keys and texts under the stored
 * data's code and shows the reply text. A failed fetch passes the picker to showErrorWithCallback,
 * while a failed submit uses plain showError.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

final class QueryTask implements Task {
  private ConditionPicker owner;

  public QueryTask(ConditionPicker owner) {
    this.owner = owner;
  }

  public final void run() {
        
    new TalkApi();
    ConditionData conditionData = new ConditionData();
    ReplyBlocks replyBlocks = new ReplyBlocks();
    TextResult textResult = new TextResult();
    if (!ConditionPicker.isReady(this.owner)) {
      int result;
        if ((result = TalkApi.fetchConditions(conditionData, replyBlocks,textResult)) == 0) {
        ConditionPicker.setData(conditionData);
        this.owner.onExecute();
      } else {
        CallPage.showErrorWithCallback(result, textResult.text, this.owner);
      }
    } else {
      int result;
      if ((result = TalkApi.submitConditions(ConditionPicker.getData().code,ConditionPicker.getKeys(this.owner),ConditionPicker.getTexts(this.owner),conditionData,replyBlocks,textResult)) == 0) {
        HBMain.instance.canvas.showMessageWithBack(textResult.text);
      } else {
        CallPage.showError(result, textResult.text);
      }
    }

  }
}
