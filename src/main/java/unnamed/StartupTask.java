package unnamed;

import com.hb.talk.frame.HBMain;

/**
 * Starts MenuLoadTask to load the menus, waits until they are ready, then lays out the canvas and shows the first
 * screen: the welcome on a first run, when nothing is stored yet, else the main screen.
 */
public final class StartupTask implements Runnable {
    public final void run() {
        new Thread(new MenuLoadTask(this)).start();
        while (!HBMain.instance.pages.isReady()) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MainCanvas canvas = HBMain.instance.canvas;
        canvas.initLayout();
        canvas.createViews();
        canvas.showPage(canvas.browser.getCurrent());
        if (AccountStore.savedCount() == 0) {
            new WelcomeScreen();
        }
    }
}
