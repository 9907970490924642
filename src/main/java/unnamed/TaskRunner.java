package unnamed;

import com.hb.talk.frame.HBMain;

/**
 * Runs a page's Task on its own thread behind the wait animation; the animation's cancel key
 * stops the request. The animation ends when the last running task returns, unless the task
 * showed a dialog or page of its own first.
 */
public final class TaskRunner {
    /** false skips the wait animation for the next task only */
    public boolean showWaitScreen = true;
    private int running;

    public final void execute(final Task task) {
        MainCanvas canvas = HBMain.instance.canvas;
        canvas.requestCancelled = false;
        if (this.showWaitScreen) {
            canvas.showWaitMessage("正在连接网络，请稍候...");
        }
        this.showWaitScreen = true;
        synchronized (this) {
            this.running++;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    finished();
                }
            }
        }).start();
    }

    private synchronized void finished() {
        if (--this.running == 0) {
            HBMain.instance.canvas.hideWaitMessage();
        }
    }
}
