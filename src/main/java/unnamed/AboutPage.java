/*
 * Shows a fixed about text as a message with a back command each time the page is entered: the
 * version, the web and mobile sites, a feedback mail and the support phone lines.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

public final class AboutPage extends BasePage {

    public final void onEnter(PageState state) {
        HBMain.instance.canvas.showMessageWithBack(
                "蛙聊3.0.0\n" +
                        "电脑访问 : http://www.voicecall.example\n" +
                        "手机访问: http://wap.voicecall.example\n" +
                        "建议邮箱: feedback@voicecall.example\n" +
                        "客服电话: 0000-0000001\n" +
                        "投诉热线: 0000-0000002\n" +
                        "客服QQ: 100000000");
    }
}
