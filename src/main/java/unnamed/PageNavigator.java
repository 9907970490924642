/*
 * Control runs in a cycle. onEnter or onCommand sets pageState, pageMode, the key/value lists and
 * the shared counters, snapshots them with persistState(true), and queues the task. run fetches
 * through TalkApi. On success it either parks the reply on the canvas and calls applyResult, or
 * first asks the user to confirm a charge; that answer re-enters run through pendingAction. On
 * failure, persistState(false) puts the snapshot back. pageMode is a string code that is sent with
 * each fetch and also steers how applyResult builds child keys.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Drives a paged list. onEnter and onCommand set up the request state and queue this object as a
 * Task. run does the fetch, and applyResult turns the reply into a menu page, message, form, image
 * or choice dialog. pageIndex, pageCount and currentItemCode are static, so every instance shares
 * them.
 */
public final class PageNavigator extends BasePage implements Task {
    private PageState pageState;
    /**
     * pageIndex and pageCount page through one reply (a message reply sets them from currentPage
     * and totalPages), separate from pageState.pageNo and pageTotal, which page the list itself.
     */
    private static int pageIndex;
    private static int pageCount;
    /**
     * Item code sent with each fetch; run strips a "^~~^" prefix from it before sending.
     */
    private static String currentItemCode = "";

    /**
     * When true, run sends pageIndex as the page number; otherwise it sends pageState.pageNo.
     */
    private boolean refreshing = false;
    private TalkApi requestHelper = new TalkApi();
    /**
     * Set from image replies (ip joined with path) and download replies, and opened by 100035 and
     * after a 100016 fetch.
     */
    private String currentUrl = "";
    /**
     * Values used here are "", "1" and "4" to "9"; updateMode sets "7" only for the page named
     * "100", and mode "4" keeps the key/value lists when paging.
     */
    private String pageMode = "";
    /**
     * Parallel to itemValues and sent with every fetch; clearLists leaves one empty pair, 100054
     * fills both from dialog fields, and 100016 sends the page name with the selected code.
     */
    private Vector itemKeys = new Vector();
    private Vector itemValues = new Vector();
    /**
     * Only the first instance constructed is stored; later constructors leave it unchanged.
     */
    public static PageNavigator instance = null;
    /**
     * Keeps only pageNo and pageTotal of the snapshot; the other snapshot values go into
     * savedState.
     */
    private PageState backupState = new PageState();
    /**
     * persistState reads elements 0 to 4 back by position, so the order in which they are added
     * must not change.
     */
    private Vector savedState;
    private int pendingAction = 0;
    /**
     * Holds the ResponseData of a charge awaiting an answer; run passes it to PageValidator
     * together with pendingAction.
     */
    private Vector pendingPayment = null;
    /**
     * Text of the last message reply, which 100034 hands to ShareSmsSender.
     */
    private String pendingText = "";
    /**
     * Last command id; 100016 makes run open currentUrl instead of handling the reply.
     */
    private int lastCommand;

    public PageNavigator() {
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * A negative phase is only reset to 1, with no fetch; applyResult sets -1 after showing a
     * page. A page whose children MenuManager already holds is also left alone.
     */
    public final void onEnter(PageState pageState) {
        this.pageState = pageState;
        if (this.pageState.phase < 0) {
            this.pageState.phase = 1;
            return;
        }
        if (HBMain.instance.pages.hasPopupFor(this.pageState.name)) {
            return;
        }
        // Snapshot before anything is changed, so a failed fetch can restore it. A new page starts
        // with no charge pending and no earlier command to act on.
        this.pendingAction = 0;
        this.lastCommand = 0;
        this.persistState(true);
        PageState parentPage;
        // With mode above 1 and codes present, the current list is kept and refetched in
        // refreshing mode. Otherwise the list is emptied, and the item code comes from the parent
        // page's selection when parent is set.
        if (this.pageState.mode > 1 && this.pageState.codes != null) {
            currentItemCode = this.pageState.codes[this.pageState.cursor];
            this.refreshing = true;
        } else {
            if (this.pageState.parent != null && !this.pageState.parent.equals("")) {
                parentPage = HBMain.instance.pages.getPage(this.pageState.parent);
                currentItemCode = parentPage.codes[parentPage.cursor];
            } else {
                currentItemCode = this.pageState.codes[this.pageState.cursor];
            }

            this.pageState.itemCount = 0;
            this.pageState.mode = 0;
            this.pageState.pageNo = 1;
            this.pageState.pageTotal = 1;
            this.pageState.titles = null;
            this.pageState.handlerCodes = null;
            this.pageState.codes = null;
            this.pageState.targets = null;
            this.pageState.extras = null;
            this.refreshing = false;
        }

        // Sub-page counters restart at 1 for every page entered.
        pageIndex = 1;
        pageCount = 1;
        this.currentUrl = "";
        this.updateMode();
        this.clearLists();
        // With a non-zero account mode, showSettingsPrompt receives this task instead of it being
        // queued here.
        if (AccountStore.getLoginState() != 0) {
            HBMain.instance.canvas.showSettingsPrompt(this);
        } else {
            this.submitPage();
        }
    }

    /**
     * Consumes the reply that run parked on the screen. Clearing menu, items and
     * pendingResultType (-1) first keeps the same reply from being applied twice. Type 1 is a list
     * page, 2 a message, 3 a form, 4 an image, 5 a download prompt, and 7/8 a choice dialog.
     */
    private void applyResult() {
        ModelResult modelResult = HBMain.instance.canvas.pendingResult;
        int modelResultCode = HBMain.instance.canvas.pendingResultType;
        // The tags are copied before the canvas list is emptied below, so the builders still
        // receive them.
        Vector savedItems = new Vector();
        int k = HBMain.instance.canvas.pendingTags.size();

        for (int i = 0; i < k; ++i) {
            savedItems.addElement(HBMain.instance.canvas.pendingTags.elementAt(i));
        }

        HBMain.instance.canvas.pendingResult = null;
        HBMain.instance.canvas.pendingTags.removeAllElements();
        HBMain.instance.canvas.pendingResultType = -1;
        PageMenuBuilder pageBuilder;
        Dialog dialog;
        if (modelResultCode == 1) {
            // In mode "7", unless the item is "100", the reply fills the page that the selected
            // entry targets instead of the current page.
            if (this.pageMode.equals("7") && !currentItemCode.equals("100")) {
                this.pageState = HBMain.instance.pages.getPage(this.pageState.targets[this.pageState.cursor]);
            }

            // Mode "6" removes every child page of the current list; this uses the old targets
            // array, because a new one is made below.
            if (this.pageMode.equals("6") ){
                int keyCount = this.pageState.targets.length;

                for(int i = 0;i<keyCount;i++){
                    HBMain.instance.pages.removePage(this.pageState.targets[i]);
                }
            }
            PageState p;
            p = this.pageState;

            p.mode = modelResult.status;
            p.pageNo = modelResult.currentPage;
            p.pageTotal = modelResult.totalPages;
            int k2;
            k2 = modelResult.items.size();
            p.itemCount = k2;
            p.titles = new String[k2];
            p.extras = new String[k2];
            p.codes = new String[k2];
            p.handlerCodes = new int[k2];
            p.targets = new String[k2];
            
            for(int i = 0;i<k2;i++){
            // Each entry takes codes[0] as its code and values[0] as its title, takes values[1] as
            // its extra when present or "" otherwise, and gets handler code 90200.
            p.codes[i] = String.valueOf(((SlotInfo) modelResult.items.elementAt(i)).codes[0]);
            
            {
              StringBuffer e = new StringBuffer();
              e.append(((SlotInfo) modelResult.items.elementAt(i)).values[0]);
              p.titles[i] = e.toString();
            }
            
            if (((SlotInfo) modelResult.items.elementAt(i)).values.length > 1){
              p.extras[i] = ((SlotInfo) modelResult.items.elementAt(i)).values[1];
            }else{
              p.extras[i] = "";
            }

            p.handlerCodes[i] = 90200;
            // Children are registered only when status is 1 or the mode is "4"; otherwise targets
            // stay null. For example, in mode "7" code "12" becomes "^~~^12". onCommand and
            // goToPage do not copy such a name into currentItemCode, and run strips the prefix
            // before sending.
            if (p.mode == 1 || this.pageMode.equals("4")) {
              // child keys of these modes are marked with the "^~~^" prefix
              if (this.pageMode.equals("7") || this.pageMode.equals("6")){
                p.targets[i] = new StringBuffer().append("^~~^").append(p.codes[i])
                    .toString();
              }else{
                p.targets[i] = String.valueOf(((SlotInfo) modelResult.items.elementAt(i)).codes[0]);
              }
              HBMain.instance.pages.addMenu(this.pageState.name, p.targets[i], 90200);
            }
          }

          // The list path builds with "3", the message path with "1" and the image path with "2";
          // each passes the shared sub-page counters.
          pageBuilder = new PageMenuBuilder("3",pageIndex,this.pageCount,this.pageState,savedItems);
            this.pageState = pageBuilder.getPage();
            // Phase -1 makes the next onEnter for this page just reset the phase instead of
            // fetching again.
            this.pageState.phase = -1;
            MenuScreen.resetCursor(this.pageState);
            // Mode "4" redraws through updatePage; other modes go through showPage.
            if (this.pageMode.equals("4")){
            HBMain.instance.canvas.updatePage(this.pageState);
          }else{
            HBMain.instance.canvas.showPage(this.pageState);
          }
          HBMain.instance.canvas.hideWaitMessage();
          return;
        }  
        if (modelResultCode == 2) {
        {
          PageState p = this.pageState;
          p.mode = modelResult.status;
        }
                // These counters are what 100004, 100005, 100032, 100033 and 100071 move through
                // afterwards.
                pageIndex = modelResult.currentPage;
                this.pageCount = modelResult.totalPages;

                {
        
          StringBuffer t = new StringBuffer();
          t.append(((SlotInfo) modelResult.items.elementAt(0)).values[0]);
          String text = t.toString();
          PageMenuBuilder pageMenuBuilder;
          pageMenuBuilder = new PageMenuBuilder("1",pageIndex,this.pageCount,this.pageState,savedItems);
          // In mode "6" the browser goes back to the parent before the message is shown.
          if (this.pageMode.equals("6")){
            HBMain.instance.canvas.browser.returnToParent(); 
          }
          PageMenuBuilder.clearState();
          // Kept so that 100034 can forward the text.
          this.pendingText = text;
          // When the builder has extra buttons, the text is also set as its title and shown in a
          // text dialog; otherwise it is a plain message with the builder's buttons.
          if (pageMenuBuilder.hasExtraButtons()) {
          pageMenuBuilder.setTitle(text);
          HBMain.instance.canvas.showTextDialog(text, pageMenuBuilder.getButtons(), this);
        } else {
          HBMain.instance.canvas.showMessageWithButtons(text, pageMenuBuilder.getButtons(), this);
        }
      }
    } else {
      int j;
      if (modelResultCode == 3) {
        j = modelResult.items.size();
        dialog = new Dialog();
                // Item "167" gets phone-number fields; every other item accepts any text.
                int mode = TextField.ANY;

                if (currentItemCode.equals("167")){
                  mode = TextField.PHONENUMBER;
                }

          for(int i = 0;i < j;i++){
                  String s = null;
                    int count = ((SlotInfo) modelResult.items.elementAt(i)).count;

                    // Each SlotInfo adds count fields, keyed by codes[k2] and labelled by
                    // values[k2].
                    for(int k2 = 0; k2 < count; ++k2) {
                        s = ((SlotInfo) modelResult.items.elementAt(i)).values[k2];

                        dialog.addItem(mode,
                            ((SlotInfo) modelResult.items.elementAt(i)).codes[k2], s, "",50);
                      }
                  }

                CommandSet commandSet;
                commandSet = new CommandSet();
                // Confirming with 100054 reads every field back into itemKeys and itemValues and
                // refetches.
                commandSet.add(-201, "", "\u8fd4\u56de", 1);
                commandSet.add(100054, "", "\u67e5\u8be2", -1);
                HBMain.instance.canvas.showDialog(dialog, commandSet, this);
      } else {
        String message;
        byte[] data;
        int errorCode;
        Image image;
        if (modelResultCode == 4) {
        message = "\u6b63\u5728\u4e0b\u8f7d\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019...";
          HBMain.instance.canvas.showWaitMessage(message);
          String ip = ((SlotInfo) modelResult.items.elementAt(0)).values[0];
          String path = ((SlotInfo) modelResult.items.elementAt(0)).values[1];
          HBMain.instance.canvas.showWaitMessage(message);
          // The address is values[0] followed by values[1]; currentUrl keeps the joined string for
          // 100035.
          errorCode = NetworkGateway.connect(ip, path);
          this.currentUrl = new StringBuffer().append(ip).append(path)
              .toString();
          // The bytes are decoded into an image only on result 0; any other result goes to
          // CallPage.showError.
          if (errorCode == 0) {
            data = NetworkGateway.getResponseBytes();
            image = Image.createImage(data, 0, data.length);
            pageBuilder = new PageMenuBuilder("2",pageIndex,this.pageCount,this.pageState,savedItems);
                  PageMenuBuilder.clearState();

                    if (pageBuilder.hasExtraButtons()) {
                    pageBuilder.setCoverImage(image);
                  }

              
                HBMain.instance.canvas.showImageDialog(image, pageBuilder.getButtons(), this);
          } else {
            CallPage.showError(errorCode, "\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01");
          }
        } else if (modelResultCode == 5) {
          // values[0] becomes the URL and values[1] the prompt text; 100016 then refetches in mode
          // "9", after which run opens this URL.
          this.currentUrl = ((SlotInfo) modelResult.items.elementAt(0)).values[0];
          message = ((SlotInfo) modelResult.items.elementAt(0)).values[1];
          CommandSet commandSet = new CommandSet();
          commandSet.add(-201, "", "\u53d6\u6d88", 1);
          commandSet.add(100016, "", "\u4e0b\u8f7d", -1);
          HBMain.instance.canvas.showMessageWithButtons(message, commandSet, this);
        } else if (modelResultCode == 7 || modelResultCode == 8) {
          // The first item is the header (values[0] label, codes[0] key); the rest are options.
          // For example, 4 items give 3 options. The first option starts selected, and type 8
          // passes 2 instead of 1 to addChoice.
          j = modelResult.items.size();
          String[] labels = new String[j - 1];
          String[] codes = new String[j - 1];
          boolean[] selected = new boolean[j - 1];
          String key = new String();
          String text = new String();
          text = ((SlotInfo) modelResult.items.elementAt(0)).values[0];
          key = ((SlotInfo) modelResult.items.elementAt(0)).codes[0];
          selected[0] = true;

          int i;
          for(i = 1; i < j; ++i) {
            labels[i - 1] = ((SlotInfo) modelResult.items.elementAt(i)).values[0];
            codes[i - 1] = ((SlotInfo) modelResult.items.elementAt(i)).codes[0];
          }

          i = 1;
          if (modelResultCode == 8) {
            i = 2;
          }

          dialog = new Dialog();
          dialog.addChoice(i, key, text, codes, labels, selected);
          CommandSet commandSet2 = new CommandSet();
          commandSet2.add(-201, "", "\u8fd4\u56de", 1);
          commandSet2.add(100054, "", "\u67e5\u8be2", -1);
          HBMain.instance.canvas.showDialog(dialog, commandSet2, this);
        }
      }
    }

  }

  public final void run() {
    try {
      // pendingAction: 1 after the charge was confirmed, 2 after it was cancelled
      if (this.pendingAction != 0) {
        PageValidator pageValidator = new PageValidator();
        int result;
        // A result of 0 lets a confirmed charge apply the reply still parked on the canvas; a
        // cancelled charge ends the wait and goes home.
        if ((result = pageValidator.validate(this.pendingPayment,
            this.pendingAction)) == 0) {
          if (this.pendingAction == 1) {
            this.applyResult();
          } else {
            HBMain.instance.canvas.hideWaitMessage();
            HBMain.instance.canvas.returnToHome();
          }
        } else {
          // The validator has shown why; only the wait animation ends here.
          HBMain.instance.canvas.hideWaitMessage();
        }
      } else {
        ResponseData responseData = new ResponseData();
        Vector tags = new Vector();
        ModelResult modelResult = new ModelResult();
        ReplyBlocks replyBlocks = new ReplyBlocks();
        TextResult textResult = new TextResult();
        int page;
        // In refreshing mode the sub-page counter is sent; otherwise the list page number is sent.
        if(this.refreshing){
          page = this.pageIndex;
        }else{
          page = this.pageState.pageNo;
        }
        // Drops the first four characters, for example "^~~^12" becomes "12"; the shared code
        // stays stripped afterwards.
        if (currentItemCode.indexOf("^~~^") != -1){
           currentItemCode = currentItemCode.substring(4, currentItemCode.length());
        }
        HBMain.instance.canvas.requestCancelled = false;
        int result = TalkApi.fetchItemPage(page,currentItemCode,this.itemKeys,this.itemValues,this.pageMode,responseData,tags,modelResult,replyBlocks,textResult);
        // After 100016 the reply is not used and the stored URL is opened, whatever result the
        // fetch returned.
        if (this.lastCommand == 100016) {
          HBMain.instance.canvas.hideWaitMessage();
          HBMain.instance.openUrl(this.currentUrl);
          return;
        }
        if (result == 0) {
          // The snapshot is emptied here. A later persistState(false) then restores only pageNo
          // and pageTotal, because reading element 0 throws and its catch ends the restore.
          this.savedState.removeAllElements();
          // A null or empty item list is a text-only reply: member type "0" gets a 100068 button
          // (opens ModelSelector) plus -201, and other members get a message with back.
          if (modelResult.items == null) {
            this.persistState(false);
            if (HBMain.instance.memberType.equals("0")) {
              CommandSet commandSet;
              (commandSet = new CommandSet()).add(100068, "",
                  "\u786e\u5b9a", -1);
              commandSet.add(-201, "", "\u53d6\u6d88", 1);
              HBMain.instance.canvas.showMessageWithButtons(textResult.text, commandSet, this);
            } else {
              HBMain.instance.canvas.showMessageWithBack(textResult.text);
            }
          } else if (modelResult.items.size() == 0) {
            this.persistState(false);
            if (HBMain.instance.memberType.equals("0")) {
              CommandSet commandSet2;
              (commandSet2 = new CommandSet()).add(100068, "",
                  "\u786e\u5b9a", -1);
              commandSet2.add(-201, "", "\u53d6\u6d88", 1);
              HBMain.instance.canvas.showMessageWithButtons(textResult.text, commandSet2, this);
            } else {
              HBMain.instance.canvas.showMessageWithBack(textResult.text);
            }
          } else {
            // The position of the first item selects the applyResult branch for this reply.
            int resultType = ((SlotInfo) modelResult.items.elementAt(0)).position;
            HBMain.instance.canvas.pendingResult = modelResult;
            HBMain.instance.canvas.pendingTags = tags;
            HBMain.instance.canvas.pendingResultType = resultType;
            // A positive status with choices means a charge. The reply stays parked until 100036
            // or 100037 sets pendingAction and queues the task again.
            if (responseData.status > 0 && responseData.choices != null) {
              CommandSet commandSet3;
              (commandSet3 = new CommandSet()).add(100037,
                  "", "\u53d6\u6d88", 1);
              commandSet3.add(100036, "", "\u786e\u5b9a", -1);
              this.pendingPayment = new Vector();
              this.pendingPayment.addElement(responseData);
              String message = "\u5b9a\u5236\u5f53\u524d\u4e1a\u52a1\u9700\u8981\u6536\u8d39" + responseData.message
                  + "\u5143\u3002\u662f\u5426\u786e\u8ba4\u4ed8\u8d39\uff1f";
              // When there are more than two choices, those from index 2 on are joined and replace
              // the default text; for example, 4 choices give choices[2] followed by choices[3].
              if (responseData.choices != null
                  && responseData.choices.length > 2) {
                int choiceCount = responseData.choices.length;

                for (int i = 2; i < choiceCount; ++i) {
                  if (i == 2) {
                    message = responseData.choices[i];
                  } else {
                    message = new StringBuffer().append(message)
                        .append(responseData.choices[i]).toString();
                  }
                }
              }

              HBMain.instance.canvas.showMessageWithButtons(message, commandSet3, this);
              
            } else {
              this.applyResult();
            }
          }
        } else {
          // A failed fetch puts the snapshot back before the error is shown.
          this.persistState(false);
          CallPage.showError(result, textResult.text);
        }
      }
    } catch (Exception e) {
      // Any exception, including one thrown inside applyResult, puts the snapshot back and shows a
      // fixed message with back.
      this.persistState(false);
      HBMain.instance.canvas.showMessageWithBack("\u56e0\u7f51\u7edc\u539f\u56e0\u83b7\u53d6\u6570\u636e\u4e0d\u6210\u529f\u6216\u6570\u636e\u4e22\u5931\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01");
    }

  }

  /**
   * Saving does nothing while pageState is null, so any earlier snapshot is kept. Restoring does
   * nothing without a snapshot. Any exception is swallowed. The key and value vectors are stored
   * by reference, so changes made to them after a save also change what a restore returns.
   */
  private void persistState(boolean save) {
    try {
      if (save) {
        if (this.pageState != null) {
          this.savedState = new Vector();
          this.backupState.pageNo = this.pageState.pageNo;
          this.backupState.pageTotal = this.pageState.pageTotal;
          this.savedState.addElement(currentItemCode);
          this.savedState.addElement(this.currentUrl);
          this.savedState.addElement(this.pageMode);
          this.savedState.addElement(this.itemKeys);
          this.savedState.addElement(this.itemValues);
        }
      } else {
        if (this.savedState == null || this.pageState == null) {
          return;
        }

        this.pageState.pageNo = this.backupState.pageNo;
        this.pageState.pageTotal = this.backupState.pageTotal;
        currentItemCode = this.savedState.elementAt(0).toString();
        this.currentUrl = this.savedState.elementAt(1).toString();
        this.pageMode = this.savedState.elementAt(2).toString();
        this.itemKeys = (Vector) this.savedState.elementAt(3);
        this.itemValues = (Vector) this.savedState.elementAt(4);
      }
    } catch (Exception ignored) {
    }

  }

  private void updateMode() {
    if (this.pageState.name.equals("100")) {
      this.pageMode = "7";
    } else {
      this.pageMode = "";
    }

  }

  /**
   * Leaves exactly one empty key/value pair rather than empty vectors; showPageInput also adds
   * such a pair when the keys are empty.
   */
  private void clearLists() {
    this.itemKeys.removeAllElements();
    this.itemValues.removeAllElements();
    this.itemKeys.addElement("");
    this.itemValues.addElement("");
  }

  /**
   * pageState is resynced with the browser's current page unless it is the "search" page; mode "7"
   * or a null pageState always resyncs. Then the inputs are snapshotted and the command is
   * dispatched. Any exception, such as parseInt on a page entry, ends in returnToHome.
   */
  public final void onCommand(Dialog dialog, int commandId) {
    try {
      if (this.pageState == null || this.pageMode.equals("7")) {
        this.pageState = HBMain.instance.canvas.browser.getCurrent();
      }

      if (this.pageState != HBMain.instance.canvas.browser.getCurrent()
          && !this.pageState.name.equals("search")) {
        this.pageState = HBMain.instance.canvas.browser.getCurrent();
      }

      this.pendingAction = 0;
      this.persistState(true);
      this.lastCommand = commandId;
      switch (commandId) {
      case 100000:
        this.refreshing = false;
        // Next list page; on the last page, the browser is marked dirty and the view goes home
        // instead.
        if (this.pageState.pageNo < this.pageState.pageTotal) {
          ++this.pageState.pageNo;
          if (!this.pageMode.equals("4")) {
            this.updateMode();
            this.clearLists();
          }

          // A page whose name carries the "^~~^" prefix keeps the current item code.
          if (!this.pageState.name.startsWith("^~~^")) {
            currentItemCode = this.pageState.name;
          }

          pageIndex = 1;
          pageCount = 1;
          this.submitPage();
        } else {
          HBMain.instance.canvas.browser.markDirty(true);
          HBMain.instance.canvas.returnToHome();
        }
        break;
      case 100001:
        this.refreshing = false;
        if (this.pageState.pageNo > 1) {
          --this.pageState.pageNo;
          if (!this.pageMode.equals("4")) {
            this.updateMode();
            this.clearLists();
          }

          if (!this.pageState.name.startsWith("^~~^")) {
            currentItemCode = this.pageState.name;
          }

          pageIndex = 1;
          pageCount = 1;
          this.submitPage();
        } else {
          HBMain.instance.canvas.browser.markDirty(true);
          HBMain.instance.canvas.returnToHome();
        }
        break;
      case 100002:
        // Moving the cursor fetches the newly selected item from sub-page 1.
        if (this.pageState.cursor > 0) {
          --this.pageState.cursor;
          currentItemCode = this.pageState.codes[this.pageState.cursor];
          HBMain.instance.canvas.browser.updateScroll(Canvas.UP);
          HBMain.instance.canvas.browser.refreshScroll();
          this.reloadPage();
        } else {
          this.pageState.cursor = 0;
        }
        break;
      case 100003:
        if (this.pageState.cursor < this.pageState.itemCount - 1) {
          ++this.pageState.cursor;
          currentItemCode = this.pageState.codes[this.pageState.cursor];
          HBMain.instance.canvas.browser.updateScroll(Canvas.DOWN);
          HBMain.instance.canvas.browser.refreshScroll();
          this.reloadPage();
        }
        break;
      case 100004:
        // Sub-page steps are not bounded here; only 100071 clamps the value.
        --pageIndex;
        this.refreshPage();
        break;
      case 100005:
        ++pageIndex;
        this.refreshPage();
        break;
      // Refetches the current item from sub-page 1 in mode "1".
      case 100006:
        this.refreshing = true;
        pageIndex = 1;
        pageCount = 1;
        this.pageMode = "1";
        this.pageState.phase = 1;
        this.clearLists();
        this.submitPage();
        break;
      case 100007:
      case 100008:
      case 100009:
        new ItemCommandHandler().onCommand(dialog, commandId);
        break;
      // Commands 100010 to 100013 each refetch the selected entry, differing only in the mode
      // sent: "8", "7", "6" and "5".
      case 100010:
        this.pageMode = "8";
        this.loadSelectedItem();
        break;
      case 100011:
        this.pageMode = "7";
        this.loadSelectedItem();
        break;
      case 100012:
        this.pageMode = "6";
        this.loadSelectedItem();
        break;
      case 100013:
        this.pageMode = "5";
        this.loadSelectedItem();
        break;
      case 100015:
        this.showPageInput(100017);
        break;
      // Sends the page name and the selected code as the only pair in mode "9"; run then opens
      // currentUrl.
      case 100016:
        this.itemKeys.removeAllElements();
        this.itemValues.removeAllElements();
        this.itemKeys.addElement(this.pageState.name);
        this.itemValues.addElement(this.pageState.codes[this.pageState.cursor]);
        this.pageMode = "9";
        this.submitPage();
        break;
      case 100017:
        // A non-numeric entry throws in parseInt; the catch below only returns to the page.
        String text = dialog.getItem(0).getText();
        this.goToPage(Integer.parseInt(text));
        break;
      // First and last sub-page, then a refetch.
      case 100032:
        pageIndex = 1;
        this.refreshPage();
        break;
      case 100033:
        pageIndex = pageCount;
        this.refreshPage();
        break;
      case 100034:
        new ShareSmsSender(this.pendingText);
        break;
      case 100035:
        HBMain.instance.openUrl(this.currentUrl);
        break;
      // Answers to the charge prompt built in run; both queue the task again, and its
      // pendingAction branch handles them.
      case 100036:
        this.pendingAction = 1;
        this.submitPage();
        break;
      case 100037:
        this.pendingAction = 2;
        this.submitPage();
        break;
      case 100047:
        this.pageMode = "4";
        this.refreshing = false;
        this.pageState.itemCount = 0;
        this.pageState.mode = 0;
        this.pageState.pageNo = 1;
        this.pageState.pageTotal = 1;
        pageIndex = 1;
        pageCount = 1;
        this.pageState.titles = null;
        this.pageState.handlerCodes = null;
        this.pageState.codes = null;
        this.pageState.targets = null;
        this.pageState.extras = null;
        this.persistState(true);
        this.pageState.phase = 1;
        this.submitPage();
        break;
      case 100054:
        int size = dialog.items.size();
        this.itemKeys.removeAllElements();
        this.itemValues.removeAllElements();

        for (int i = 0; i < size; ++i) {
          this.itemKeys.addElement(dialog.getItem(i).getKey());
          // An empty field ends the command with nothing sent, leaving itemKeys one element longer
          // than itemValues.
          if (dialog.getItem(i).getText().equals("")) {
            return;
          }

          this.itemValues.addElement(dialog.getItem(i).getText());
        }

        this.pageMode = "";
        pageIndex = 1;
        pageCount = 1;
        this.submitPage();
        break;
      case 100068:
        new ModelSelector().onEnter(new PageState());
        break;
      case 100070:
        this.showPageInput(100071);
        break;
      // The entry is clamped to 1..pageCount; for example, 9 with pageCount 5 gives 5, and 0 gives
      // 1.
      case 100071:
        this.refreshing = true;
        String input = dialog.getItem(0).getText();
        int pageNumber = Integer.parseInt(input);
        if (pageNumber > pageCount) {
          pageIndex = pageCount;
        } else if (pageNumber <= 0) {
          pageIndex = 1;
        } else {
          pageIndex = pageNumber;
        }

        this.refreshPage();
        break;
      // First and last list page through goToPage, resetting the lists unless the mode is "4".
      case 100072:
        if (!this.pageMode.equals("4")) {
          this.updateMode();
          this.clearLists();
        }
        this.goToPage(1);
        break;
      case 100073:
        if (!this.pageMode.equals("4")) {
          this.updateMode();
          this.clearLists();
        }
        this.goToPage(this.pageState.pageTotal);
      }

    } catch (Exception e) {
      HBMain.instance.canvas.returnToHome();
    }
  }

  /**
   * Builds a numeric entry dialog that confirms with the given id: 100017 jumps between list pages
   * (the hint shows 1 to pageTotal), and 100071 between sub-pages (1 to pageCount).
   */
  private void showPageInput(int commandId) {
    if (this.itemKeys.size() == 0) {
      this.itemKeys.addElement("");
      this.itemValues.addElement("");
    }

    Dialog dialog;
    (dialog = new Dialog()).addItem(TextField.NUMERIC, "",
        new StringBuffer(
            "\u8f93\u5165\u9875\u7801").append(
                commandId == 100017 ? new StringBuffer("(1 ~ ").append(this.pageState.pageTotal)
                        .append(")").toString()
                    : new StringBuffer("(1 ~ ").append(pageCount)
                        .append(")").toString()).toString(), "", 4);
    dialog.message = "\u8bf7\u8f93\u5165\u9875\u7801\uff1a";
    CommandSet commandSet;
    (commandSet = new CommandSet()).add(commandId, "", "\u786e\u5b9a",
        -1);
    commandSet.add(-201, "", "\u8fd4\u56de", 1);
    HBMain.instance.canvas.showDialog(dialog, commandSet, this);
  }

  /**
   * The task is queued on the worker, which calls run.
   */
  private void submitPage() {
    HBMain.instance.worker.execute(this);
  }

  /**
   * Takes the browser's current page and its selected code, resets phase to 1 and the lists, and
   * fetches with whatever pageMode the caller set.
   */
  private void loadSelectedItem() {
    this.pageState = HBMain.instance.canvas.browser.getCurrent();
    currentItemCode = this.pageState.codes[this.pageState.cursor];
    this.pageState.phase = 1;
    this.clearLists();
    this.submitPage();
  }

  /**
   * Refetches at pageIndex. Mode "4" keeps its mode and lists, while other modes reset to "" with
   * one empty pair; the selected code is copied only when codes and that entry are non-null.
   */
  private void refreshPage() {
    this.pageState = HBMain.instance.canvas.browser.getCurrent();
    this.refreshing = true;
    if (!this.pageMode.equals("4")) {
      this.pageMode = "";
      this.clearLists();
    }

    if (this.pageState.codes != null && this.pageState.codes[this.pageState.cursor] != null) {
      currentItemCode = this.pageState.codes[this.pageState.cursor];
    }

    this.submitPage();
  }

  /**
   * Like refreshPage, but it keeps the held pageState and restarts the sub-page counters at 1.
   */
  private void reloadPage() {
    this.refreshing = true;
    pageIndex = 1;
    pageCount = 1;
    if (!this.pageMode.equals("4")) {
      this.pageMode = "";
      this.clearLists();
    }

    this.submitPage();
  }

  /**
   * The same page only redraws and goes home. Otherwise the page is clamped (for example, 7 with
   * pageTotal 5 gives 5) and fetched with refreshing off, so run sends pageNo.
   */
  private void goToPage(int page) {
    if (this.pageState.pageNo == page) {
      HBMain.instance.canvas.updatePage(this.pageState);
      HBMain.instance.canvas.returnToHome();
    } else {
      this.refreshing = false;
      String code;
      if (!(code = this.pageState.name).startsWith("^~~^")) {
        currentItemCode = code;
      }

      if (page > this.pageState.pageTotal) {
        this.pageState.pageNo = this.pageState.pageTotal;
      } else if (page <= 0) {
        this.pageState.pageNo = 1;
      } else {
        this.pageState.pageNo = page;
      }

      this.submitPage();
    }
  }
}
