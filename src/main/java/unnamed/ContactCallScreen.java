/*
 * Lets the user type a number or pick from the call history, then places the call on the worker
 * thread. onEnter builds the dialog once through onExecute, which loads numbers and names from
 * CallLogLoader and derives the choice arrays, and then installs it in the canvas input box. The
 * call command replaces numbers with the typed number and queues run. run sends the trimmed
 * targets through TalkApi.placeCall and, on success, stores the contacts, a count preference and
 * the call log. Because numbers serves both history loading and dialing, after a call it holds
 * only the dialed number.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class ContactCallScreen implements Task, PageCallback {
   private Vector numbers = new Vector();
   private Vector names = new Vector();
   private int count;
   private String[] displayItems;
   private String[] indexItems;
   private boolean[] checkedFlags;
   private Dialog dialog = null;
   private CommandSet menu = null;
   /**
    * Only 100039, the call command, acts; other ids do nothing.
    */
   public final void onCommand(Dialog form, int commandId) {
      switch(commandId) {
         case 100039:
            // The emptiness check uses the untrimmed text, so input made only of spaces passes
            // here and is stored empty after trim.
            if("".equals(form.getItem(0).getText())) {
               HBMain.instance.canvas.showMessage("请输入被呼叫号码！！！", this);
               return;
            }

            this.numbers.removeAllElements();
            this.numbers.addElement(form.getItem(0).getText().trim());
            HBMain.instance.worker.execute(this);
         default:
      }
   }

   public final void onEnter(PageState page) {
      // The dialog is built only on first entry; later entries reuse it with the history captured
      // then.
      if(this.dialog == null) {
         this.onExecute();
      }
      HBMain.instance.canvas.inputBox.setContent(this.dialog, this.menu, this);
   }

   public final void onExecute() {
      this.dialog = new Dialog();
      this.menu = new CommandSet();
      if(this.numbers == null) {
         this.numbers = new Vector();
         this.names = new Vector();
      } else {
         this.numbers.removeAllElements();
         this.names.removeAllElements();
      }

      if(CallLogLoader.load(this.numbers, this.names)) {
         this.count = this.numbers.size();
         this.checkedFlags = new boolean[this.count];
         this.indexItems = new String[this.count];
         this.displayItems = new String[this.count];

         for(int i = 0; i < this.count; ++i) {
            // Each row reads "<number> - <name>", and row i's id is the string form of i.
            this.displayItems[i] = (new StringBuffer(String.valueOf(this.numbers.elementAt(i).toString()))).append(" - ").append(this.names.elementAt(i).toString()).toString();
            this.indexItems[i] = String.valueOf(i);
         }
      } else {
         // When loading fails, empty arrays still let addChoice build an empty history list.
         this.indexItems = new String[0];
         this.displayItems = new String[0];
         this.checkedFlags = new boolean[0];
      }

      this.dialog.title = "我要通话";
      this.dialog.addItem(TextField.PHONENUMBER, "0", "对方号码", "", 16);
      this.dialog.addChoice(1, "0", "通话记录", this.indexItems, this.displayItems, this.checkedFlags);
      this.menu.add(100039, "", "呼叫", 1);
   }

   public final void run() {
      ReplyBlocks response = new ReplyBlocks();
      ListItem info = new ListItem();
      Vector contacts = new Vector();
      TextResult result = new TextResult();
      // One target per stored number; after onCommand there is exactly one.
      String[] targets = new String[this.numbers.size()];
      int size = this.numbers.size();

      for(int i = 0; i < size; ++i) {
         targets[i] = ((String)this.numbers.elementAt(i)).trim();
      }

      String flag = "0";
      // firstRequest is sent as "1" and is cleared only after a successful call.
      if(HBMain.instance.firstRequest) {
         flag = "1";
      }

      int code;
      if((code = TalkApi.placeCall(0, targets, flag, response, info, contacts, result)) == 0) {
         HBMain.instance.firstRequest = false;
         ContactStore.save(contacts, false);
         String countText = String.valueOf(info.getCount());
         // The count from the reply is saved and then read back, so statusLevel holds what was
         // persisted.
         Preferences.save(countText);
         HBMain.instance.statusLevel = Preferences.load();
         // The targets are added to the call log only after a successful call.
         CallLogLoader.save(targets);
         HBMain.instance.canvas.showMessage(result.text, this);
      } else {
         CallPage.showErrorWithCallback(code, result.text, this);
      }

   }
}
