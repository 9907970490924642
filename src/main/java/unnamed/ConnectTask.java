package unnamed;

import com.hb.talk.frame.HBMain;

final class ConnectTask implements Runnable {
    ConnectTask(final Connector connector) {
    }

    /**
     * Runs dataManager.connect() on whichever thread starts this task.
     */
    public final void run() {
	HBMain.instance.dataManager.connect();
    }
}
