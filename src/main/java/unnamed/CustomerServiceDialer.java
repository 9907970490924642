/*
 * Dials one of two fixed phone numbers, picked by whether the selected title contains "客服", and
 * reports a failure when the tel: URL cannot be opened.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

//电话客服
public final class CustomerServiceDialer extends BasePage {
  public final void onEnter(PageState state) {
    String url;
    if (state.titles[state.cursor].indexOf("客服") != -1) {
      url = "tel:05550100001";
    } else {
      url = "tel:05550100002";
    }
    
    if (!HBMain.instance.openUrl(url)) {
        HBMain.instance.handleRequestFailure();
      }
  }
}
