/*
 * Sends a shared text as SMS to up to five numbers typed into a dialog. The constructor appends a
 * fixed suffix to the text and splits the result into parts of at most 49 characters. The send
 * command collects the qualifying numbers into recipients and starts the worker with no wait
 * screen. The worker's run sends every part to each number in order and then returns to the home
 * screen.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 分享短信发送类
 */
public final class ShareSmsSender implements Task, PageCallback {
	private Vector recipients = new Vector();
	/**
	 * Built once in the constructor, and every recipient receives all of these parts in order.
	 */
	private String[] messageParts;

	public ShareSmsSender(String message) {
		splitMessage(new StringBuffer(String.valueOf(message)).append("\n[更多精彩请登陆http://wap.chatservice.example]").toString());
		onExecute();
	}

	private void splitMessage(String str) {
		Vector vector = new Vector();
		// Example: a 100-character text gives 100/49 = 2 with remainder 2, so 3 parts covering
		// 0–49, 49–98 and 98–100.
		int chunkSize = 49;
		int length = str.length();
		if (length > chunkSize) {
			int chunkCount = length / chunkSize;
			if (length % chunkSize != 0) {
				chunkCount++;
			}
			for (int i = 0; i < chunkCount; i++) {
				if (i == chunkCount - 1) {
					vector.addElement(str.substring(i * chunkSize, length));
				} else {
					vector.addElement(str.substring(i * chunkSize, (i + 1) * chunkSize));
				}
			}
		} else {
			// Text of 49 characters or fewer stays whole as a single part.
			vector.addElement(str.substring(0, length));
		}
		this.messageParts = new String[vector.size()];
		int size = this.messageParts.length;
		for (int i = 0; i < size; i++) {
			this.messageParts[i] = vector.elementAt(i).toString();
		}
	}

	public final void onExecute() {
		Dialog dialog = new Dialog();
		dialog.title = "转发好友";
		dialog.message = "说明：使用此功能系统将在后台为您自动发送手机短息";
		for (int i = 0; i < 5; i++) {
			dialog.addItem(TextField.PHONENUMBER, "", new StringBuffer("好友号码").append(i + 1).toString(), "", 16);
		}
		CommandSet commands = new CommandSet();
		commands.add(100040, "", "发送", 1);
		commands.add(-201, "", "返回", -1);
		HBMain.instance.canvas.showDialog(dialog, commands, this);
	}

	public final void onEnter(PageState state) {
	}

	public final void run() {
		int size = this.recipients.size();
		String[] numbers = new String[size];
		for (int i = 0; i < size; i++) {
			numbers[i] = (String) this.recipients.elementAt(i);
		}
		sendMessages(this.messageParts, numbers);
	}

	/**
	 * 向每个非空号码逐段发送短信
	 */
	private static void sendMessages(String[] parts, String[] numbers) {
		int length = numbers.length;
		for (int i = 0; i < length; i++) {
			if (!numbers[i].equals("")) {
				String number = numbers[i];
				int partCount = parts.length;
				for (int j = 0; j < partCount; j++) {
					MessageConnection messageConnection = null;
					try {
						// Each part to each number opens its own connection, which is closed in
						// finally. A failed send is printed and the loop moves on to the next
						// part.
						messageConnection = (MessageConnection) Connector.open(new StringBuffer("sms://").append(number).toString());
						TextMessage textMessage = (TextMessage) messageConnection.newMessage("text");
						textMessage.setPayloadText(parts[j]);
						messageConnection.send(textMessage);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							messageConnection.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// Runs after all sends, whether or not any of them failed.
		HBMain.instance.canvas.returnToHome();
	}

	public final void onCommand(Dialog dialog, int command) {
		switch (command) {
			case 100040:
				this.recipients.removeAllElements();
				for (int i = 0; i < 5; i++) {
					// Entries shorter than 11 characters are dropped without notice; the message
					// below appears only when all five are dropped.
					if (!"".equals(dialog.getItem(i).getText()) && dialog.getItem(i).getText().length() >= 11) {
						this.recipients.addElement(dialog.getItem(i).getText());
					}
				}
				if (this.recipients.size() == 0) {
					HBMain.instance.canvas.showMessage("收信人地址为空，请重新输入!", this);
					return;
				}
				// The sends run without a wait screen, and run returns to the home screen when
				// they finish.
				HBMain.instance.worker.showWaitScreen = false;
				HBMain.instance.worker.execute(this);
				return;
			default:
				// Any other command, including the back command, returns to the home screen.
				HBMain.instance.canvas.returnToHome();
		}
	}
}
