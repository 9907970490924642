/*
 * Animates a horizontal menu slide on its own thread and then commits the selected tab. run loops
 * while parent.enabled is false: it splits the distances into MenuManager.slideSteps increments,
 * moves the scroll position and the left or right slide offset each step, and repaints with a
 * short pause. finish clears both scroll flags, selects the tab at PageState.ringIndex, makes its
 * page current, resets its cursor and sets enabled, which ends the loop.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

/**
 * 滚动线程
 *
 */
final class ScrollRunnable implements Runnable {
    private MenuScreen parent;

    public final void run() {
        //线程运转
        while (!parent.enabled) {
            try {
                int slideSteps = MenuManager.slideSteps;

                //中间地带速度---增量
                int centerSpeed = (parent.slideSpacing) / slideSteps;
                // Splits the space right of the last right-side slot into equal steps.
                int rightSpeed = (MenuScreen.getWidth(parent) - (parent.slideSpacing * (parent.rightSlideCount + 1) + MenuScreen.getScrollX(parent))) / slideSteps;
                int leftSpeed = (MenuScreen.getScrollX(parent) - parent.slideSpacing * parent.leftSlideCount) / slideSteps;

                for (int i = 1; i <= slideSteps; i++) {
                    if (MenuScreen.isScrollingLeft(parent)) {
                        // The last step sets the exact centre instead of adding another truncated
                        // increment.
                        if (i == slideSteps) {
                            MenuScreen.setScrollX(parent, MenuScreen.getCenterX(parent));
                        } else {
                            // 中间地带线程速度
                            MenuScreen.setScrollX(parent, MenuScreen.getScrollX(parent) + centerSpeed);
                        }
                        // Side offsets only add increments and get no final snap, so they may stop
                        // short by the truncated remainder.
                        MenuScreen.setSlideFromRight(parent, MenuScreen.getSlideFromRight(parent) + rightSpeed);
                    } else if (MenuScreen.isScrollingRight(parent)) {
                        if (i == slideSteps) {
                            MenuScreen.setScrollX(parent, MenuScreen.getCenterX(parent));
                        } else {
                            MenuScreen.setScrollX(parent, MenuScreen.getScrollX(parent) - centerSpeed);
                        }
                        MenuScreen.setSlideFromLeft(parent, MenuScreen.getSlideFromLeft(parent) - leftSpeed);
                    }
                    //重画
                    HBMain.instance.canvas.repaint();
                    // Each step stays on screen for a moment, so the slide is seen.
                    Thread.sleep(40);
                }
                //完成滚动
                finish();

                //刷新
                HBMain.instance.canvas.repaint();
            } catch (Exception e) {
                e.printStackTrace();
                // finish still runs on any error, so the menu is re-enabled before the loop exits.
                finish();
                break;
            }
        }
    }

    private void finish() {
        MenuScreen.stopScrollingLeft(parent, false);
        MenuScreen.stopScrollingRight(parent, false);
        HBMain.instance.handlers.selectTab(PageState.ringIndex);
        MenuScreen.setCurrentItem(parent, HBMain.instance.pages.getPage(MenuScreen.rootOf(parent).targets[PageState.ringIndex]));
        //光标位置重置
        MenuScreen.resetCursor(MenuScreen.getCurrentItem(parent));
        parent.selectItem(MenuScreen.getCurrentItem(parent));
        // Setting this ends the while loop in run; without it the slide would start again.
        parent.enabled = true;
    }

    /**
     * The byte argument only tells this constructor apart and is not read.
     */
    private ScrollRunnable(MenuScreen menuScreen, byte unused) {
        parent = menuScreen;
    }

    ScrollRunnable(MenuScreen menuScreen) {
        this(menuScreen, (byte) 0);
    }
}
