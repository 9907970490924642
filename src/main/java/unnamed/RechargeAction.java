/*
 * Runs the recharge-card screens: onEnter picks an operation code from the page state and either
 * shows one of two help texts or calls onExecute to build an input form. When a form command
 * arrives, onCommand copies the three form texts into fields, then validates them for a standard
 * card or collects label/value pairs for another card type, and hands this task to the worker. run
 * then sends the request chosen by actionKey and shows the server text or an error. The fields
 * carry state between these steps, so onCommand must set them before run reads them.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * 充值卡充值的处理类
 *
 */
public final class RechargeAction implements Task,PageCallback{
    /**
     * Set by onEnter; its cursor selects the title, card type and code used later.
     */
    private PageState in = null;
	/**
	 * These three keep the last entered texts, so a rebuilt form for op 24640 shows them again.
	 */
	private String cardNo = "";
    private String cardPassword = "";
    private String faceValue ="";
    /**
     * Operation code chosen in onEnter; onExecute builds a form only for 24640 or 24770.
     */
    private int op;
    /**
     * Command code stored by onCommand; run sends a standard-card request for 100018 and an
     * other-card request for 100019.
     */
    private int actionKey;
    /**
     * Field definitions of the selected card type, taken from CardListScreen.cardFields at the
     * cursor.
     */
    private FormField item[];
    /**
     * labels and values are parallel: label k names value k; both are reused across submits.
     */
    private Vector labels;
    private Vector values;

    public final void onEnter(PageState pageInfo) {
        in = pageInfo;
        // Without handlerCodes the page's single code is used; otherwise each cursor position has
        // its own code.
        if (in.handlerCodes == null) {
            op = in.code;
        } else {
            op = in.handlerCodes[in.cursor];
        }
        // 4167 and 24642 show help text, 24640 and 24770 open a form, any other code does nothing.
        switch (op) {
            case 4167:
            	HBMain.instance.canvas.showMessageWithBack("1、国内不分长短途,统一资费, 每分钟0.15元，相比其它通讯费更便宜；蛙聊更好的是，它可以多方群聊，最多可10人同时进行通话，计费标准是按人数倍率计算，且仅对发起方收取通话费用，其它参与方不进行收费。\n" +
    					"2、使用本功能前，请先确认你的SIM卡是否已开通GPRS（无线上网功能）；" +
    					"呼叫发起时会产生少量的GPRS流量费（约1KB，1-3分钱左右，省份有差异），" +
    					"呼叫成功后就不再使用GPRS流量，建议使用当地的GPRS包月套餐，" +
    					"关于如何开通GPRS包月，请拨打当地的免费电话：移动—10086、联通—10010咨询。\n" +
    					"3、使用本功能前，需要先取得蛙聊账号：你可以在初次安装的【蛙聊】主菜单里操作：" +
    					"获取免费体验账号（仅限一次）,进行呼叫体验（1-10分钟）或者购买蛙聊开户卡；" +
    					"如果需要继续使用本业务，请购买中国移动神州行充值卡或【蛙聊】充值卡充值。\n" +
    					"4、进入蛙聊主菜单，在【账户】→【账号设置】里设置本机号码（为初次打开蛙聊填入的本手机号码，不需要填入）、账户、密码，以便进行拨打电话和查询账户余额等功能的操作；" +
    					"【系统】→【网络设置】：可以在cmwap和cmnet代理连接间选择，默认cmnet。\n" +
    					"5、此时可以操作【查询余额】核对开户卡里的话费余额。\n" +
    					"6、使用【蛙聊】拨打电话的操作方法：\n" +
    					"1）用户正确设置好账户和密码后，可以通过选择【双方通话】或【多方群聊】来操作发起电话呼叫。\n" +
    					"2）在进行多方群聊过程中，呼叫发起人可以操作＊对方电话号码＃来增加或减少参与通话方。\n" +
    					"3）注意：使用【蛙聊】拨打固定电话，号码前需要加区号。\n" +
    					"7、充值说明：\n" +
    					"1）【蛙聊】支持使用全国通用的中国移动充值卡充值。\n" +
    					"2）打开【蛙聊】，在主菜单【充值】里选择对应的充值卡，然后在对应栏里填入充值卡卡号、密码、面额，操作完成后请等待2—5分钟后查询余额，核对【蛙聊】账户卡里的话费余额即充值成功。\n" +
    					"最新优惠消息、本业务详细信息或有疑难问题，请访问业务主页：http://www.talkservice.example/，客服电话: 0000-0000001，投诉热线: 0000-0000002，QQ:00000000。"	);
                break;
            case 24642:
            	HBMain.instance.canvas.showMessageWithBack("****充值卡充值方式****\n" +
    					"一、我要充值\n" +
    					"1.充值卡号：序列号\n" +
    					"例如神州行面值100元充值示范:07325192294592005\n" +
    					"2.充值密码：神州行充值卡密码\n" +
    					"3.充值面额：神州行充值卡上面的金额，例如30,50,100等\n" +
    					"注:充值成功后,请等待3—5分钟后查询余额");
                return;
            case 24640:
            case 24770: {
                onExecute();
                return;
            }
            default:
                break;
        }
    }


    /**
     *此函数展现充值界面
     */
    public final void onExecute() {
        Dialog form;
        CommandSet dialogCommandList;
        // Items are added in the order card number, password, face value, and onCommand reads them
        // by positions 0 to 2, so this order must hold.
        if (op == 24640) {
            form = new Dialog();
            form.title = in.titles[in.cursor];
            form.message = "所填写充值金额必须与卡面金额一致,否则若由此带来的损失,本公司概不负责";
            form.addItem(TextField.NUMERIC, "0", "充值卡号(序列号)", cardNo, 30);
            form.addItem(TextField.NUMERIC, "1", "充值卡密码", cardPassword, 30);
            // A length of 4 fits the largest allowed face value, "1000".
            form.addItem(TextField.NUMERIC, "2", "充值卡面额", faceValue, 4);

            dialogCommandList = new CommandSet();
            // 100018 is the action onCommand receives for this form's submit; -201 is the back
            // command.
            dialogCommandList.add(100018, "", "充值", -1);
			dialogCommandList.add(-201, "", "返回", 1);
            HBMain.instance.canvas.showDialog(form, dialogCommandList, this);
        } else if (op == 24770) {
        	//利用位置找到此条记录所包含的信息项
            item = (FormField[]) CardListScreen.cardFields.elementAt(in.cursor);
            //取得此条记录有多少种信息
            int len = item.length;
            form = new Dialog();
            form.title = in.titles[in.cursor];
            //构造表单
            for (int i = 0; i < len; i++) {
                //处理输入信息
                if (item[i].kind == 2) {
                    // Only kind 2 entries become inputs; inputType 1 gives numeric input, anything
                    // else free text.
                    int type = TextField.ANY;
                    if (item[i].inputType == 1) {
                        type = TextField.NUMERIC;
                    }
                    // onCommand reads input items 0 to 2 for every action, so a card type needs at
                    // least three input fields here.
                    form.addItem(type, i + "", item[i].name, "", item[i].maxLength);
                } else {
                    // A non-input entry becomes the form message; if there are several, the last
                    // one wins.
                    form.message = item[i].name;
                }

            }
            //操作类型(充值和返回两个)

            dialogCommandList = new CommandSet();
            dialogCommandList.add(100019, "", "充值", -1);
			dialogCommandList.add(-201, "", "返回", 1);
            HBMain.instance.canvas.showDialog(form, dialogCommandList, this);
        } else {
            //返回
            HBMain.instance.canvas.returnToHome();
        }
    }

    /**
     * 线程运作,进行通讯
     */
    public final void run() {
        TalkApi api;
        TalkApi batchApi = new TalkApi();
        TalkApi cardApi = new TalkApi();
        // Stays -1 when actionKey matches neither case, so the error path runs.
        int errorCode = -1;//错误代码，方便错误处理
        ReplyBlocks rspData = new ReplyBlocks();
        TextResult opInfo = new TextResult();
        switch (actionKey) {
            case 100018:
                api = cardApi;
                // The card type is sent as cursor+1, e.g. cursor 0 sends 1.
                errorCode = api.rechargeCard(in.cursor + 1, cardNo, cardPassword, faceValue, rspData, opInfo);
                break;
            case 100019:
                api = batchApi;
                // The page code must be a decimal string, or parseInt throws out of run.
                int task = Integer.parseInt(in.codes[in.cursor]);
                // labels and values were filled by onCommand just before this task was queued.
                errorCode = api.rechargeOtherCard(task, labels, values, rspData, opInfo);
                break;
            default:
                break;
        }
        //对错误处理
        if (errorCode == 0) {
            HBMain.instance.canvas.showMessageWithBack(opInfo.text);
        }else {
            CallPage.showError(errorCode, opInfo.text);
        }
        
    }


    public final void onCommand(Dialog form, int action) {
    	
        // These are read before the action is checked, so even the back command needs the three
        // items.
        cardNo = form.getItem(0).getText();
        cardPassword = form.getItem(1).getText();
        faceValue = form.getItem(2).getText();

        // Saved so the default branch can put op back unchanged.
        int oldop = op;
        actionKey = action;
        switch (action) {
            case 100018:
                //充值卡信息检验
                if (AccountStore.getLoginState() != 0) {
                     HBMain.instance.canvas.showSettingsPrompt(this);
                } else if (cardNo.length()<8||cardNo.length()>30) {
                    HBMain.instance.canvas.showMessage("请输入正确的充值卡号！",this);
                } else if (cardPassword.length()<8||cardPassword.length()>30) {
                    HBMain.instance.canvas.showMessage("请输入正确的充值卡密码！",this);
               
                }else if(!"10".equals(faceValue)&&!"20".equals(faceValue)&&!"30".equals(faceValue)&&
                		!"50".equals(faceValue)&&!"100".equals(faceValue)&&!"200".equals(faceValue)&&
                		!"300".equals(faceValue)&&!"500".equals(faceValue)&&!"1000".equals(faceValue)){
                	
                	
                	 HBMain.instance.canvas.showMessage("充值面额只能为:10、20、30、50、100、200、300、500、1000",this);
                }  else {
                    HBMain.instance.worker.execute(this);
                }
                break;
            case 100019:
            {
                // The lists are created on first use and cleared on later submits, so each request
                // carries only the current three pairs.
                if (labels != null) {
                    labels.removeAllElements();
                    values.removeAllElements();
                } else {
                    labels = new Vector();
                    values = new Vector();
                }
                // Labels come from the form so the server gets each value's field name; this path
                // does no length or value checks.
                labels.addElement(form.getItem(0).getLabel());
                labels.addElement(form.getItem(1).getLabel());
                labels.addElement(form.getItem(2).getLabel());
                values.addElement(cardNo);
                values.addElement(cardPassword);
                values.addElement(faceValue);
                //启动通讯
                HBMain.instance.worker.execute(this);
                return;
            }
            default:
                // Any other action keeps op as it was.
                op = oldop;
        }


    }


}
