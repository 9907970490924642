/*
 * Loads the user's profile into an editable form and sends the edits back. onEnter clears
 * submitted and queues run. In that mode run fetches the profile, caches it in the static
 * cachedUserInfo and calls onExecute, which builds the form from the cache. Confirming the form
 * sets submitted, copies the field values and queues run again, which now sends them. Profile
 * fields travel in ListItem accessors; for example, nickname is carried as the title and gender as
 * the image URL.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

public final class ProfileSettings implements Task, PageCallback {
   private static ListItem cachedUserInfo;
   private boolean submitted;
   private String nickname;
   private String city;
   private String signature;
   private String birthday;
   private String gender;

   public final void onExecute() {
      // Without a cached profile nothing is shown; run stores the cache before calling this.
      if(cachedUserInfo != null) {
         String nicknameText = cachedUserInfo.getTitle();
         String genderText = cachedUserInfo.getImageUrl();
         String birthdayText = cachedUserInfo.getPrice();
         String cityText = cachedUserInfo.getDescription();
         String signatureText = cachedUserInfo.getRemark();
         // Nickname and signature are cut to 64 characters to fit their 64-character fields.
         if(nicknameText.length() > 64) {
            nicknameText = nicknameText.substring(0, 64);
         }

         // A birthday that is not exactly 10 characters long is replaced by a fixed default.
         if(birthdayText.length() != 10) {
            birthdayText = "1970-01-31";
         }

         if(signatureText.length() > 64) {
            signatureText = signatureText.substring(0, 64);
         }

         // Index 0 is "女" and index 1 is "男", the same order as the choice labels below; any other
         // value leaves both unchecked.
         boolean[] genderFlags = new boolean[2];
         if("男".equals(genderText)) {
            genderFlags[1] = true;
         } else if("女".equals(genderText)) {
            genderFlags[0] = true;
         }

         Dialog form;
         (form = new Dialog()).title = "个人信息设置";
         form.addItem(TextField.ANY, "0", "昵称：", nicknameText, 64);
         form.addChoice(1, "0", "性别：", new String[]{"0", "1"}, new String[]{"女", "男"}, genderFlags);
         form.addItem(TextField.URL, "1", "生日：", birthdayText, 18);
         form.addItem(TextField.ANY, "2", "城市：", cityText, 64);
         form.addItem(TextField.ANY, "3", "签名：", signatureText, 64);
         CommandSet commands;
         (commands = new CommandSet()).add(100065, "", "确认", -1);
         commands.add(-201, "", "返回", 1);
         HBMain.instance.canvas.showDialog(form, commands, this);
      }

   }

   public final void onEnter(PageState page) {
      // Resetting the flag makes each entry start with a fetch rather than a resend.
      this.submitted = false;
      this.queueTask();
   }

   private void queueTask() {
      HBMain.instance.worker.execute(this);
   }

   public final void run() {
      TalkApi api = new TalkApi();
      ReplyBlocks response = new ReplyBlocks();
      TextResult result = new TextResult();
      ListItem info = new ListItem();

      try {
         int code;
         // Until the form is confirmed the profile is loaded; afterwards the edited values are sent.
         if(!this.submitted) {
            if((code = api.fetchProfile(response, result, AccountStore.getAccount(), info)) == 0) {
               // A null title is treated as missing data and ends with the generic message.
               if(info.getTitle() == null) {
                  HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
                  return;
               }

               cachedUserInfo = info;
               this.onExecute();
               HBMain.instance.canvas.hideWaitMessage();
               return;
            }

            CallPage.showError(code, result.text);
            return;
         }

         // The outgoing record is keyed by the stored account.
         info.setCode(AccountStore.getAccount());
         info.setTitle(this.nickname);
         info.setImageUrl(this.gender);
         info.setPrice(this.city);
         info.setDescription(this.signature);
         info.setRemark(this.birthday);
         if((code = api.sendProfile(response, result, info)) == 0) {
            HBMain.instance.canvas.showMessageWithBack(result.text);
            return;
         }

         CallPage.showError(code, result.text);
      } catch (Exception e) {
         // Any exception during the fetch or the send ends with the generic message and a back
         // action.
         HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
      }
   }

   public final void onCommand(Dialog dialog, int commandId) {
      if(commandId == 100065) {
         this.submitted = true;
         this.nickname = dialog.getItem(0).getText();
         // The stored gender is the selected label, "女" or "男", the same strings onExecute
         // compares against.
         this.gender = dialog.getItem(1).getItemLabels()[Dialog.getSelectedIndex(dialog.getItem(1))];
         // Item indices follow the addItem order: the choice sits at 1, birthday at 2, city at 3
         // and signature at 4.
         this.city = dialog.getItem(3).getText();
         this.signature = dialog.getItem(4).getText();
         this.birthday = dialog.getItem(2).getText();
         this.queueTask();
      }

   }
}
