/*
 * Collects the old password, the new password and a confirmation in a dialog, and submits the
 * change on the worker thread. The constructor builds and shows the dialog at once. onCommand
 * reads the three fields, checks them in a fixed order and only then queues run. run calls
 * TalkApi.changePassword with the old and confirmed values. Check failures and API errors show a
 * message with this object as the callback.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

public final class ChangePasswordScreen implements Task, PageCallback {
   /**
    * Command id of the confirm button; -201 is the back command.
    */
   private static int requestCode = 1;
   private String oldPassword;
   private String newPassword;
   private String confirmPassword;

   public ChangePasswordScreen() {
      this.onExecute();
   }

   public final void onExecute() {
      Dialog form;
      (form = new Dialog()).title = "修改密码";
      // The old password may be up to 16 digits, the new one and its confirmation up to 6.
      form.addItem(TextField.NUMERIC, "0", "旧密码", "", 16);
      form.addItem(TextField.NUMERIC, "1", "新密码", "", 6);
      form.addItem(TextField.NUMERIC, "2", "确认新密码", "", 6);
      CommandSet commands;
      (commands = new CommandSet()).add(requestCode, "", "确定", -1);
      commands.add(-201, "", "返回", 1);
      HBMain.instance.canvas.showDialog(form, commands, this);
   }

   public final void onEnter(PageState page) {
   }

   public final void run() {
      TalkApi api = new TalkApi();
      ReplyBlocks response = new ReplyBlocks();
      TextResult result = new TextResult();
      int code;
      // The confirmation is sent as the new password; onCommand has already required it to equal
      // newPassword.
      if((code = api.changePassword(this.oldPassword, this.confirmPassword, response, result)) == 0) {
         HBMain.instance.canvas.showMessageWithBack(result.text);
      } else {
         CallPage.showErrorWithCallback(code, result.text, this);
      }
   }

   public final void onCommand(Dialog form, int commandId) {
      if(commandId == requestCode) {
         this.oldPassword = form.getItem(0).getText();
         this.newPassword = form.getItem(1).getText();
         this.confirmPassword = form.getItem(2).getText();
         // The checks run in this order and stop at the first failure: login state, empty old
         // password, old password matching the stored one, empty new password, Validator, then
         // confirmation mismatch.
         if(AccountStore.getLoginState() != 0) {
            HBMain.instance.canvas.showSettingsPrompt(this);
         } else if(this.oldPassword.equals("")) {
            HBMain.instance.canvas.showMessage("旧密码不能为空！", this);
         } else if(!this.oldPassword.equals(AccountStore.getPassword())) {
            HBMain.instance.canvas.showMessage("旧密码错误！", this);
         } else if(this.newPassword.equals("")) {
            HBMain.instance.canvas.showMessage("新密码不能为空！", this);
         } else if(!Validator.isValid(this.newPassword)) {
            HBMain.instance.canvas.showMessage("您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。", this);
         } else if(!this.newPassword.equals(this.confirmPassword)) {
            HBMain.instance.canvas.showMessage("两次输入新密码不一致！", this);
         } else {
            HBMain.instance.worker.execute(this);
         }
      }

   }
}
