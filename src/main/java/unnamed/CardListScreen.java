/*
 * Loads a list of cards and shows it as a page. onEnter stores the page state and, only when the
 * shared cardFields vector is null or empty, either shows the settings prompt (non-zero login
 * state) or queues run on the worker. run fetches entries through TalkApi, fills the page's
 * parallel arrays and cardFields, then shows the page and hides the wait message.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

public final class CardListScreen extends BasePage implements Task {
   private PageState page;
   /**
    * Static, so it is shared across instances; once it holds rows, onEnter skips the fetch.
    */
   public static Vector cardFields;

   public final void onEnter(PageState state) {
      this.page = state;
      if(cardFields == null || cardFields.size() == 0) {
         if(AccountStore.getLoginState() != 0) {
            HBMain.instance.canvas.showSettingsPrompt(this);
         } else {
            HBMain.instance.worker.execute(this);
         }
      }

   }

   public final void run() {
      ReplyBlocks response = new ReplyBlocks();
      TextResult result = new TextResult();
      Vector entries = new Vector();

      try {
         int code;
         if((code = TalkApi.fetchCardList(response, entries, result)) == 0) {
            int size = entries.size();
            // Rebuilt on every fetch. cardFields index i holds the data for page row i.
            cardFields = new Vector();
            // The page arrays below are parallel and sized to the entry count, so a zero count
            // gives an empty page.
            this.page.itemCount = size;
            this.page.titles = new String[size];
            this.page.codes = new String[size];
            this.page.handlerCodes = new int[size];
            this.page.extras = new String[size];

            for(int i = 0; i < size; ++i) {
               ConditionData entry = (ConditionData)entries.elementAt(i);
               this.page.codes[i] = entry.code;
               this.page.titles[i] = entry.name;
               cardFields.addElement(entry.items);
               // Every row gets the same handler code.
               this.page.handlerCodes[i] = 24770;
            }

            HBMain.instance.canvas.showPage(this.page);
            HBMain.instance.canvas.hideWaitMessage();
         } else {
            // Non-zero API codes go to CallPage together with the server's text.
            CallPage.showError(code, result.text);
         }
      } catch (Exception e) {
         // Any exception during the fetch or the page build shows a generic message with a back
         // action instead of the page.
         HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
      }

   }
}
