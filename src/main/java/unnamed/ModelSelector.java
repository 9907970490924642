/*
 * Walks the user through a chain of model choices. Each confirmed choice sends the chosen code and
 * the next step number to TalkApi.fetchModels on the worker thread, and the returned entries are
 * shown again as a single choice list. run and onCommand share step, currentPage, selectedCode and
 * advanced. run writes page numbers into the PageState given to onEnter, so onEnter must run
 * before anything else. Paging fetches the same step again with a higher page number.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

/**
 * Multi-step model picker. step starts at "2", grows by one on each confirm and is fetched through
 * TalkApi.fetchModels; step "5" ends with a message.
 */
public final class ModelSelector extends BasePage implements Task {
    private PageState state;
    /**
     * Each element is a String array with the model code at 0 and its label at 1.
     */
    private Vector models = new Vector();
    private String step;
    private String selectedCode;
    private int currentPage = 1;
    private boolean hasMore;
    /**
     * Label chosen at step 2; once set, it becomes the title of later dialogs.
     */
    private String selectedName = "";
    /** Set while the fetch under way is the step that onCommand advanced to. */
    private boolean advanced;

    public final void onExecute() {
        Dialog dialog = new Dialog();
        if (!selectedName.equals("")) {
            dialog.title = selectedName;
        }
        int n = models.size();
        String[] labels = new String[n];
        String[] codes = new String[n];
        boolean[] flags = new boolean[n];
        for (int i = 0; i < n; i++) {
            labels[i] = ((String[]) models.elementAt(i))[1];
            codes[i] = ((String[]) models.elementAt(i))[0];
        }
        dialog.addChoice(1, "", "设置机型", codes, labels, flags);
        CommandSet commands = new CommandSet();
        // The more command appears only when run found further pages.
        if (hasMore) {
            commands.add(100000, "", "更多机型", -1);
        }
        commands.add(200, "", "继续", 1);
        commands.add(-201, "", "返回", -1);
        HBMain.instance.canvas.showDialog(dialog, commands, this);
    }

    /**
     * On failure or an empty result after a confirm, step moves back one so the same step is
     * fetched again next time.
     */
    public final void run() {
        new TalkApi();
        ReplyBlocks payload = new ReplyBlocks();
        TextResult text = new TextResult();
        ModelResult result = new ModelResult();
        int status;
        if ((status = TalkApi.fetchModels(step, currentPage, selectedCode,
                models, result, payload, text)) == 0) {
            if (step.equals("5")) {
                HBMain.instance.canvas.showMessageWithBack(text.text);
                return;
            }
            if (models.size() > 0) {
                state.pageNo = result.currentPage;
                state.pageTotal = result.totalPages;
                // For example, page 1 of 3 sets hasMore, while page 3 of 3 or a single page clears
                // it.
                if (state.pageTotal > 1
                        && state.pageNo < state.pageTotal) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                onExecute();
                HBMain.instance.canvas.hideWaitMessage();
            } else {
                if (advanced) {
                    // For example, a confirm that moved step from 3 to 4 and then found nothing
                    // sets it back to 3, so the next confirm fetches 4 again.
                    step = String.valueOf(Integer.parseInt(step) - 1);
                }
                HBMain.instance.canvas.showMessageWithBack("没有找到匹配的机型！");
            }
        } else {
            if (advanced) {
                step = String.valueOf(Integer.parseInt(step) - 1);
            }
            CallPage.showErrorWithCallback(status, text.text, this);
        }
    }

    public final void onCommand(Dialog dialog, int command) {
        switch (command) {
            case 200:
                dialog.getItem(0);
                // The highlighted choice gives the code that is sent with the next step.
                int index = Dialog.getSelectedIndex(dialog.getItem(0));
                selectedCode = ((String[]) models.elementAt(index))[0];
                if (step.equals("2")) {
                    selectedName = ((String[]) models.elementAt(index))[1];
                }
                step = String.valueOf(Integer.parseInt(step) + 1);
                // The next step starts at its first page.
                currentPage = 1;
                advanced = true;
                HBMain.instance.worker.execute(this);
                break;
            case 400:
                HBMain.instance.canvas.returnToHome();
                break;
            case 100000:
                // On the last page currentPage keeps its value, so the same page is fetched again.
                if (state.pageNo < state.pageTotal) {
                    currentPage = state.pageNo + 1;
                }
                // Paging leaves step unchanged, so a failed page fetch must not move it back.
                advanced = false;
                HBMain.instance.worker.execute(this);
                break;
        }
    }

    public final void onEnter(PageState state) {
        this.state = state;
        // Each entry restarts at step 2 with no code selected.
        step = "2";
        selectedCode = "";
        HBMain.instance.worker.execute(this);
    }
}
