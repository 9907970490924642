package unnamed;

import com.hb.talk.frame.HBMain;

final class MenuLoadTask implements Runnable {
    MenuLoadTask(final StartupTask startup) {
    }

    /**
     * Runs pages.start() on whichever thread starts this task.
     */
    public final void run() {
	HBMain.instance.pages.start();
    }
}
