/*
 * Handles a transfer notice. For a row whose code is "1", when a bank list is known, it shows a
 * form with account, amount and a bank choice; otherwise it queues a ResultTask at once.
 * Confirming the form stores the three values, sets paying and queues a ResultTask as well. The
 * static accessors let package code read paying, the page and the entered values, and set the
 * comma-separated bank list.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

public final class TransferScreen implements PageCallback {
   private PageState page;
   private boolean paying;
   /**
    * Comma-separated and empty until setBankList is called; while it is empty, onEnter never shows
    * the form.
    */
   private static String bankList = "";
   private String account;
   private String amount;
   private String bankName;

   public final void onExecute() {
      // One choice per bank, with its index string as the id and none preselected.
      String[] banks = Validator.split(bankList, ",");
      String[] ids = new String[banks.length];
      String[] labels = new String[banks.length];
      boolean[] flags = new boolean[banks.length];

      for(int i = 0; i < banks.length; ++i) {
         ids[i] = String.valueOf(i);
         labels[i] = banks[i];
      }

      Dialog form;
      (form = new Dialog()).title = "转账通知";
      CommandSet commands;
      // The account field starts with the stored account.
      form.addItem(TextField.NUMERIC, "0", "你所要充值的账号", AccountStore.getAccount(), 10);
      form.addItem(TextField.NUMERIC, "1", "转账金额", "", 10);
      form.addChoice(1, "0", "转入我司以下银行", ids, labels, flags);
      (commands = new CommandSet()).add(200, "", "确定", -1);
      commands.add(-201, "", "返回", 1);
      HBMain.instance.canvas.showDialog(form, commands, this);
   }

   public final void onEnter(PageState state) {
      this.page = state;
      // The code of the row under the cursor decides between the form and an immediate task.
      if("1".equals(state.codes[state.cursor]) && !"".equals(bankList)) {
         this.onExecute();
      } else {
         // paying is false here and set to true only after the form is confirmed; ResultTask
         // receives this screen and can read the flag through isPaying.
         this.paying = false;
         HBMain.instance.worker.execute(new ResultTask(this));
      }

   }

   public final void onCommand(Dialog form, int commandId) {
      switch (commandId) {
      case 200:
    	  this.account = form.getItem(0).getText();
          this.amount = form.getItem(1).getText();
          int selected = Dialog.getSelectedIndex(form.getItem(2));
          // The bank is stored as the selected label, and it is read before the checks below.
          this.bankName = form.getItem(2).getItemLabels()[selected];
          // Empty account or amount shows a message and returns before paying is set or any task
          // is queued.
          if ("".equals(this.account)) {
              HBMain.instance.canvas.showMessage("请输入您要充值的账号！", this);
              return;
          }
          if ("".equals(this.amount)) {
              HBMain.instance.canvas.showMessage("请输入您要充值的金额！", this);
              return;
          }
          this.paying = true;
          HBMain.instance.worker.execute(new ResultTask(this));
          break;

      default:
          return;
      }
    
   }

   static boolean isPaying(TransferScreen screen) {
      return screen.paying;
   }

   static PageState getPage(TransferScreen screen) {
      return screen.page;
   }

   static void setBankList(String banks) {
      TransferScreen.bankList = banks;
   }

   static String getBankName(TransferScreen screen) {
      return screen.bankName;
   }

   static String getAccount(TransferScreen screen) {
      return screen.account;
   }

   static String getAmount(TransferScreen screen) {
      return screen.amount;
   }
}
