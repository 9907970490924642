package unnamed;

import com.hb.talk.frame.HBMain;

final class ConnectTask implements Runnable {
    ConnectTask(final Connector connector) {
    }

    /**
     * Runs pages.start() on whichever thread starts this task.
     */
    public final void run() {
	HBMain.instance.pages.start();
    }
}
