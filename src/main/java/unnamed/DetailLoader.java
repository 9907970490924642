/*
 * Fetches one channel's entries into a PageState and shows them, serving both as the page's entry
 * handler and as the worker task. onEnter hands page "100" to PageNavigator, clears the page's
 * lists and queues this object on HBMain's worker. run then calls TalkApi.fetchChannel, fills the
 * page arrays, registers each entry with pages.addMenu and shows the page.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

public final class DetailLoader extends BasePage implements Task {
    private PageState page;
    

    public final void onEnter(PageState page) {
	if (page.name.equals("100")) {
	    if (PageNavigator.instance == null) {
		new PageNavigator();
	    }
	    PageNavigator.instance.onEnter(page);
	    return;
	}

	this.page = page;

	// run sets phase to -1 after a load, so the next entry only resets it to 0 and keeps the
	// loaded lists instead of fetching again.
	if (page.phase < 0) {
	    page.phase = 0;
	    return;
	}

	if (HBMain.instance.pages.hasPopupFor(this.page.name)) {
	    return;
	}
	this.page = page;

	// Only these four fields are cleared; targets and extras keep their old arrays until run
	// replaces them.
	this.page.itemCount = 0;
	this.page.titles = null;
	this.page.handlerCodes = null;
	this.page.codes = null;
 	if (AccountStore.getLoginState() != 0) {
	    // 账号信息不完整时提示设置
	    HBMain.instance.canvas.showSettingsPrompt(this);
	} else {
	    HBMain.instance.worker.execute(this);
	}
    }

    public final void run() {
		try {
		    new TalkApi();
			TextResult parentGid = new TextResult();
			TextResult myGid = new TextResult();
			TextResult myRole = new TextResult();
			TextResult entryCount = new TextResult();
			Vector gidList = new Vector();
			ReplyBlocks response = new ReplyBlocks();
			TextResult errStr = new TextResult();
		
			// A page name that is not a decimal integer throws NumberFormatException here, which
			// the catch reports with the network-failure message.
			int returnCode = TalkApi.fetchChannel(Integer.parseInt(this.page.name), "", 1, parentGid, myGid, myRole, entryCount, gidList, response, errStr);
			
			if( returnCode == 0 ){
				int size = gidList.size();
		
		
			int i = 0;
	
			// Page "7" gets an extra first entry with id "100", which onEnter sends to
			// PageNavigator; server entries shift by one (j - i).
			if ("7".equals(this.page.name)) {
				++size;
				i += 1;
		
				this.page.itemCount = size;
				this.page.titles = new String[size];
				this.page.codes = new String[size];
				this.page.handlerCodes = new int[size];
				this.page.targets = new String[size];
				this.page.extras = new String[size];
		
				this.page.codes[0] = "100";
				this.page.titles[0] = "我的易读";
				this.page.targets[0] = "100";
				this.page.extras[0] = "0";
		
				HBMain.instance.pages.addMenu(this.page.name,
					this.page.targets[0], 
						90100);
	
			} else {
				this.page.itemCount = size;
				this.page.titles = new String[size];
				this.page.codes = new String[size];
				this.page.handlerCodes = new int[size];
				this.page.targets = new String[size];
				this.page.extras = new String[size];
			}
		
			// For page "7" with three server entries, size is 4 and j runs 1 to 3, reading gidList
			// items 0 to 2.
			for (int j = i; j < size; j++) {
	
					this.page.codes[j] = ((ItemInfo) gidList.elementAt(j - i)).serviceCode;
					this.page.titles[j] = ((ItemInfo) gidList.elementAt(j - i)).content;
					this.page.targets[j] = ((ItemInfo) gidList.elementAt(j - i)).serviceCode;
					this.page.extras[j] = ((ItemInfo) gidList.elementAt(j - i)).state;
		 
					if(((ItemInfo) gidList.elementAt(j - i)).label.equals("1") ){ 
						  
					}
					
					
				HBMain.instance.pages.addMenu(this.page.name,
						this.page.targets[j], 90201);
			}
			// This marks the page as just loaded for the next onEnter call.
			this.page.phase = -1;
			HBMain.instance.canvas.showPage(this.page);
			HBMain.instance.canvas.hideWaitMessage();
			}else{
			    // On failure the page arrays stay as onEnter cleared them.
			    CallPage.showError( returnCode,  errStr.text);
			}
		} catch (Exception e) {
	        HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
	    }
	    }
}
