/*
 * Fills a PageState with code/title pairs and keeps the last successful result in static vectors
 * shared by all instances. onEnter copies a nonempty cache into the page. Without one, it prompts
 * for account settings or queues this object on HBMain's worker. run then fetches through
 * TalkApi.fetchTransferList, fills the page, rebuilds the cache and shows the page.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

public final class ListLoader extends BasePage implements Task {

    private PageState page;

    /**
     * Parallel with cachedValues: element i of each belongs to the same item.
     */
    private static Vector cachedCodes;

    private static Vector cachedValues;

    /**
     * -1 until run finishes a successful fetch, which sets it to 0.
     */
    private static int cacheState = -1;

    /** 加载列表，已有缓存时直接使用缓存 */
    public final void onEnter(PageState page) {
		this.page = page;
		boolean useCache = false;
		Vector codes = null, values = null;
	
		if (cacheState == 0) {
			// An empty successful result leaves both vectors empty, so every later entry fetches
			// again.
			if (cachedCodes.size() != 0 && cachedValues.size() != 0) {
			useCache = true;
			codes = cachedCodes;
			values = cachedValues;
			}
		}
	
		if (useCache) {
		    // 已有缓存取缓存的值
			int size = codes.size();
				
			this.page.itemCount = size;
			this.page.titles = new String[size];
			this.page.codes = new String[size];
			this.page.handlerCodes = new int[size];
			// targets is allocated but left null in both paths.
			this.page.targets = new String[size];
	
			// This path fills the page synchronously and, unlike run, does not call showPage.
			for (int i = 0; i < size; i++) {
				this.page.codes[i] = (String) codes.elementAt(i);
				this.page.titles[i] = (String) values.elementAt(i);
			this.page.handlerCodes[i] = 24769;
			}
		} else {
	
			if (AccountStore.getLoginState() != 0) {
				// 账号信息不完整时提示设置
			HBMain.instance.canvas.showSettingsPrompt(this);
			} else {
			HBMain.instance.worker.execute(this);
			}
		}
	
	}

    /** 获取列表数据 */
	public final void run() {

	new TalkApi();
	ReplyBlocks response = new ReplyBlocks();
	TextResult errorText = new TextResult();
	TextResult version = new TextResult();
	TextResult preload = new TextResult();
	TextResult pairCount = new TextResult();
	Vector rids = new Vector();
	Vector values = new Vector();
    int returnCode = TalkApi.fetchTransferList("2", 1,response, errorText, version, preload,pairCount, rids, values);
    if ( returnCode == 0) {
	int size = rids.size();

	this.page.itemCount = size;
	this.page.titles = new String[size];
	this.page.codes = new String[size];
	this.page.handlerCodes = new int[size];
	this.page.targets = new String[size];

	cachedCodes = new Vector();
	cachedValues = new Vector();

	// values must hold at least as many elements as rids, since both are read by the same index.
	for (int i = 0; i < size; i++) {
		this.page.codes[i] = (String) rids.elementAt(i);
		this.page.titles[i] = (String) values.elementAt(i);
	this.page.handlerCodes[i] = 24769;
	cachedCodes.addElement(rids.elementAt(i));
	cachedValues.addElement(values.elementAt(i));
	}

	cacheState = 0;
	HBMain.instance.canvas.showPage(this.page);
	HBMain.instance.canvas.hideWaitMessage();
    } else {
		    CallPage.showError( returnCode,  errorText.text);
	}
    }

}
