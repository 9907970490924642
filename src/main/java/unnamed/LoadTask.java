package unnamed;

import com.hb.talk.frame.HBMain;

/**
 * While the first-run registration runs, counts the seconds in the wait caption; stop ends it.
 */
final class LoadTask implements Runnable {
    private static final String CAPTION = "稍等片刻，精彩即刻呈现...";
    private boolean stopped;

    LoadTask(WelcomeScreen owner) {
    }

    public final void run() {
        int seconds = 0;
        while (!this.stopped) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!this.stopped) {
                HBMain.instance.canvas.setMessage(CAPTION + ++seconds + "秒");
            }
        }
    }

    public final void stop() {
        this.stopped = true;
    }
}
