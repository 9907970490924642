/*
 * Collects a phone number for a free call-credit request and runs the request on the worker thread
 * with retries. onCommand validates the two dialog entries, saves the number to AccountStore and
 * hands this object to the worker, whose run calls retryLoop. On success retryLoop stores the
 * returned trial number, and the success message's button opens a CallPage with it. phone,
 * retryCount and trialNumber are written on the UI side and read on the worker thread, or the
 * other way round.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.TextField;

/**
 * 获取免费话费页面类
 */
public final class FreeCallCreditPage implements Task, PageCallback {
	/**
	 * Counts failed requests. It is reset only in onExecute, so a later worker run continues from
	 * the previous count.
	 */
	private int retryCount;
	private String phone;
	private String confirmPhone;
	/**
	 * Filled from the server reply on success and passed to CallPage when the success message's
	 * confirm button is chosen.
	 */
	private String trialNumber = "";

	public FreeCallCreditPage() {
		onExecute();
	}

	public final void onExecute() {
		this.retryCount = 0;
		Dialog dialog = new Dialog();
		String savedPhone = AccountStore.getPhone();
		this.phone = savedPhone;
		this.confirmPhone = savedPhone;
		dialog.title = "获取免费话费";
		dialog.message = "郑重声明：填写的手机号码将用来获取赠送话费，不会产生其他任何费用。如果您已经是飞语用户，请选择“已有账号”填写账号。\n特别提醒：请使用自己的手机号码注册。";
		// This field is item 0 and the next is item 1; onCommand reads them by these indices.
		dialog.addItem(TextField.PHONENUMBER, "0", "您的手机号码", savedPhone, 16);
		dialog.addItem(TextField.PHONENUMBER, "1", "确认手机号码", this.confirmPhone, 16);
		CommandSet commands = new CommandSet();
		commands.add(200, "", "确认", -1);
		commands.add(100053, "", "已有账号", 1);
		HBMain.instance.canvas.showDialog(dialog, commands, this);
	}

	public final void onEnter(PageState state) {
	}

	public final void run() {
		try {
			retryLoop();
		} catch (Exception e) {
			HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
		}
	}

	private void retryLoop() {
		while (true) {
			ReplyBlocks response = new ReplyBlocks();
			ListItem listItem = new ListItem();
			TextResult accountResult = new TextResult();
			TextResult passwordResult = new TextResult();
			TextResult trialNumberResult = new TextResult();
			TextResult requestResult = new TextResult();
			String token = AccountStore.getDeviceId();

			// 0 is success, -1 is a failure whose reply text is shown as is, and any other status
			// goes to the retry logic.
			int status = TalkApi.applyFreeCredit(this.phone, "", token, response, listItem, accountResult, passwordResult, requestResult, trialNumberResult);
			if (status == 0) {
				Preferences.setFlag("1");
				CommandSet commands = new CommandSet();
				this.trialNumber = trialNumberResult.text;
				commands.add(100027, "", "确定", 1);
				HBMain.instance.canvas.showMessageWithButtons(requestResult.text, commands, this);
				return;
			} else if (status == -1) {
				HBMain.instance.canvas.showMessage(requestResult.text, this);
				return;
			} else {
				// 返回501时不再重试
				if (status == 501) {
					// Setting 3 makes the increment below yield 4, so the first branch shows the
					// error with no further try.
					this.retryCount = 3;
				}
				this.retryCount++;
				if (this.retryCount > 3) {
					CallPage.showErrorWithCallback(status, requestResult.text, this);
					return;
				} else if (this.retryCount == 3) {
					// 会话就绪时再试最后一次
					if (AccountStore.isCmwap()) {
						continue;
					}
					CallPage.showErrorWithCallback(status, requestResult.text, this);
					return;
				} else if (this.retryCount == 2) {
					// Trace of repeated failures: count 1 loops again, count 2 sets the cmwap flag
					// and loops, count 3 loops once more only if the flag is still set, and count
					// 4 shows the error.
					AccountStore.setCmwap(true);
				}
			}
		}
	}

	public final void onCommand(Dialog dialog, int command) {
		switch (command) {
			case 100053:
				AccountSettings settings = new AccountSettings();
				settings.onEnter(null);
				return;
			case 200:
				this.phone = dialog.getItem(0).getText();
				this.confirmPhone = dialog.getItem(1).getText();
				// The first failing check shows its message and keeps this page as the callback:
				// empty or over 16 characters, mismatch, Validator on both entries, then the
				// prefix test.
				if ("".equals(this.phone) || this.phone.length() > 16) {
					HBMain.instance.canvas.showMessage("您输入的手机号码不规范，请重新输入！", this);
					return;
				} else if (!this.phone.equals(this.confirmPhone)) {
					HBMain.instance.canvas.showMessage("您输入两次手机号码不一致,请重新输入！", this);
					return;
				} else if (!Validator.isValid(this.phone) || !Validator.isValid(this.confirmPhone)) {
					HBMain.instance.canvas.showMessage("您的输入信息中存在非法字符，请重新输入！", this);
					return;
				} else if (!this.phone.startsWith("13") && !this.phone.startsWith("14") && !this.phone.startsWith("15") && !this.phone.startsWith("18")) {
					HBMain.instance.canvas.showMessage("您输入的手机号码不规范，请重新输入！", this);
					return;
				} else {
					HBMain.instance.canvas.showWaitMessage("申请赠送话费中...");
					// The number is saved before the worker starts, and retryLoop then reads
					// this.phone on the worker thread.
					AccountStore.setPhone(this.phone);
					HBMain.instance.worker.execute(this);
					return;
				}
			case 100027:
				new CallPage(this.trialNumber);
				return;
			default:
		}
	}
}
