/*
 * On entry, reads stored records into RecordData and fills ten rows of this page from the storage
 * row chosen by the parent page's cursor. When five or more rows contain the parent's selected
 * title, it offers an update. Confirming with 100038 opens a named update page, and 100000 or
 * 100001 mark the browser dirty and return home.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.rms.RecordStore;

public final class UpdatePrompt extends BasePage{//增加更新提

    /**
     * Filled from record 1 of its named record store when that store has records, and left as
     * constructed otherwise.
     */
    private RecordData storage;
    private PageState pageInfo;
    
    
    public UpdatePrompt() {
        super();
        this.storage = new RecordData();
    }
    
    
    public final void onEnter(PageState pageInfo) {
        this.pageInfo = pageInfo;
        
        // The parent page must already be registered; its titles and cursor drive everything
        // below.
        PageState prev = HBMain.instance.pages.getPage(this.pageInfo.parent);
        
        RecordStore rs = null;
        try {
            // Passing true creates the store when it is missing. An empty store skips the load, so
            // getValue then works on the storage as constructed.
            rs = RecordStore.openRecordStore (storage.recordName, true);
            if (rs.getNumRecords() != 0) {
                byte[] data = rs.getRecord(1);
                this.storage.load(data);
            }
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
        
        // prev.cursor picks both the category name and the storage row read below.
        String categoryName = prev.titles[prev.cursor];
        
        // The page is reset to mode 1, page 1, with exactly ten title and extra slots to match the
        // loop.
        this.pageInfo.mode = 1;
        this.pageInfo.pageNo = 1;
        this.pageInfo.titles = new String[10];
        this.pageInfo.extras = new String[10];
        
        int unfetchedCount = 0;
        for(int i = 0 ; i < 10; ++i) {
            
            String value = this.storage.getValue(prev.cursor, i);
            
            this.pageInfo.extras[i] = "";
            this.pageInfo.titles[i] = value;
            
            // Example: if the parent's selected title is "News" and six of the ten values contain
            // "News", unfetchedCount reaches 6 and the prompt appears.
            if(value.indexOf(categoryName) != -1) {
                ++unfetchedCount;
            }
        }
        MenuScreen.resetCursor(this.pageInfo);
        
        if(unfetchedCount >= 5) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("您还没更新").append(categoryName).append("的信息内容，是否马上更新？");
            
            String info = buffer.toString();
            
            CommandSet commands = new CommandSet();
            commands.add(100038, "", "确定", -1);
            commands.add(-201, "", "取消", 1);
            HBMain.instance.canvas.showMessageWithButtons(info, commands, this);
        }
        
        
    }
    
    
    
    public final void onCommand(Dialog current, int code){
        switch (code){
        // 100000 and 100001 do the same thing: mark the browser dirty, then return home.
        case 100000:
            HBMain.instance.canvas.browser.markDirty(true);
            HBMain.instance.canvas.returnToHome();
            
            break;
        case 100001:
            HBMain.instance.canvas.browser.markDirty(true);
            HBMain.instance.canvas.returnToHome();
            
            break;
        case 100038:
            PageState newPageInfo = HBMain.instance.pages.getPage("HBRainBowMsgUpdate");
            HBMain.instance.canvas.showPage(newPageInfo);
            
            break;
        }
    }
}
