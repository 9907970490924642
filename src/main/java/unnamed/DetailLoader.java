package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

public final class DetailLoader extends BasePage implements Task {
    private PageState page;
    

    public final void load(PageState page) {
	// Id "100" skips fetching; PageNavigator opens it and is created on first use.
	if (page.id.equals("100")) {
	    if (PageNavigator.instance == null) {
		new PageNavigator();
	    }
	    PageNavigator.instance.openPage(page);
	    return;
	}

	this.page = page;

	// run() sets -1 after a fetch. The next load only resets it to 0, so fetching can happen again
	// on the call after that.
	if (page.loadState < 0) {
	    page.loadState = 0;
	    return;
	}

	if (HBMain.instance.dataManager.isLoaded(this.page.id)) {
	    return;
	}
	this.page = page;

	// Items are cleared first, so stale entries are not shown while fetching.
	this.page.itemCount = 0;
	this.page.itemNames = null;
	this.page.itemIcons = null;
	this.page.itemIds = null;
 	if (AccountStore.check() != 0) {
	    // 账号信息不完整时提示设置
	    HBMain.instance.canvas.showSettingsPrompt(this);
	} else {
	    HBMain.instance.taskRunner.execute(this);
	}
    }

    public final void run() {
		try {
		    new TalkApi();
			TextResult parentGid = new TextResult();
			TextResult myGid = new TextResult();
			TextResult myRole = new TextResult();
			TextResult serverNow = new TextResult();
			Vector gidList = new Vector();
			ResponseData2 responsedata2 = new ResponseData2();
			TextResult errStr = new TextResult();
		
			// A non-numeric page id throws here and ends in the generic network message.
			int returnCode = TalkApi.fetchEntries(Integer.parseInt(this.page.id), "", 1, parentGid, myGid, myRole, serverNow, gidList, responsedata2, errStr);
			
			if( returnCode == 0 ){
				int size = gidList.size();
		
		
			int i = 0;
	
			// Page "7" gets an extra first entry with id "100", which load() sends to
			// PageNavigator; server entries shift by one (j - i).
			if ("7".equals(this.page.id)) {
				++size;
				i += 1;
		
				this.page.itemCount = size;
				this.page.itemNames = new String[size];
				this.page.itemIds = new String[size];
				this.page.itemIcons = new int[size];
				this.page.itemKeys = new String[size];
				this.page.itemStates = new String[size];
		
				this.page.itemIds[0] = "100";
				this.page.itemNames[0] = "我的易读";
				this.page.itemKeys[0] = "100";
				this.page.itemStates[0] = "0";
		
				HBMain.instance.dataManager.register(this.page.id,
					this.page.itemKeys[0], 
						90100);
	
			} else {
				this.page.itemCount = size;
				this.page.itemNames = new String[size];
				this.page.itemIds = new String[size];
				this.page.itemIcons = new int[size];
				this.page.itemKeys = new String[size];
				this.page.itemStates = new String[size];
			}
		
			for (int j = i; j < size; j++) {
	
					this.page.itemIds[j] = ((ItemInfo) gidList.elementAt(j - i)).id;
					this.page.itemNames[j] = ((ItemInfo) gidList.elementAt(j - i)).name;
					this.page.itemKeys[j] = ((ItemInfo) gidList.elementAt(j - i)).id;
					this.page.itemStates[j] = ((ItemInfo) gidList.elementAt(j - i)).state;
		 
					if(((ItemInfo) gidList.elementAt(j - i)).flag.equals("1") ){ 
						  
					}
					
					
				HBMain.instance.dataManager.register(this.page.id,
						this.page.itemKeys[j], 90201);
			}
			// This marks the page as just loaded for the next load() call.
			this.page.loadState = -1;
			HBMain.instance.canvas.showPage(this.page);
			HBMain.instance.canvas.hideDialog();
			}else{
			    CallPage.showError( returnCode,  errStr.text);
			}
		} catch (Exception e) {
	        HBMain.instance.canvas.showMessageWithBack("因网络原因获取数据不成功或数据丢失，请稍候再试！");
	    }
	    }
}
