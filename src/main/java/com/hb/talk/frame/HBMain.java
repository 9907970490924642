/*
 * Entry point of the MIDlet. On first start it builds the shared menu store, page manager, canvas,
 * task runner and handler registry, reads the saved status level, and hands the rest of startup to
 * a StartupTask on its own thread. Other classes reach these fields through the static instance,
 * which the constructor sets. menuState collects change bits: bit 1 for menu items, bit 2 for
 * groups. destroyApp turns those bits into saves on exit.
 */
package com.hb.talk.frame;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import unnamed.StartupTask;
import unnamed.HandlerRegistry;
import unnamed.MainCanvas;
import unnamed.MenuManager;
import unnamed.MenuStore;
import unnamed.Preferences;
import unnamed.TaskRunner;

/**
 * 蛙聊主程序：创建并持有画布、菜单、页面处理和后台任务，启动时先载入菜单再显示首屏。
 */
public final class HBMain extends MIDlet {
    /**
     * Set in the constructor, so it is null until the platform has created the MIDlet.
     */
    public static HBMain instance;

    public MainCanvas canvas;
    public MenuManager pages;
    public MenuStore store;
    public TaskRunner worker;
    public HandlerRegistry handlers;

    /** 用户等级，标题栏右上角的指示图 */
    public String statusLevel;
    /** 最近一次内容请求返回的会员类型，"0" 可设置机型 */
    public String memberType = "";
    /** 启动后第一次请求带上的刷新标志 */
    public boolean firstRequest = true;
    /** 频道版本需要重新获取 */
    public boolean menusOutdated = true;
    /** 菜单数据的改动：1 菜单项，2 分组，退出时保存 */
    public int menuState;

    public HBMain() {
        instance = this;
    }

    protected final void startApp() {
        // startApp runs again after a resume from pauseApp; a canvas that already exists means
        // setup has run, so nothing is rebuilt.
        if (this.canvas != null) {
            return;
        }
        this.store = new MenuStore();
        this.pages = MenuManager.getInstance();
        this.canvas = new MainCanvas();
        this.worker = new TaskRunner();
        this.handlers = new HandlerRegistry();
        this.statusLevel = Preferences.load();
        new Thread(new StartupTask()).start();
    }

    protected final void pauseApp() {
    }

    /** 保存改动过的菜单数据 */
    protected final void destroyApp(boolean unconditional) {
        // Each bit is checked on its own; for example, menuState 3 saves the groups and then the
        // items.
        if ((this.menuState & 2) != 0) {
            this.store.saveGroups();
        }
        if ((this.menuState & 1) != 0) {
            // The store's useRms flag decides whether items are saved by rebuilding the record
            // store or by writing the file data.
            if (this.store.useRms) {
                this.store.rebuildStore();
            } else {
                this.store.saveFileData();
            }
        }
        // Cleared so that a later call does not save the same changes again.
        this.menuState = 0;
    }

    /** 交给手机打开网址或拨打电话 */
    public final boolean openUrl(String url) {
        try {
            platformRequest(url);
            return true;
        } catch (ConnectionNotFoundException e) {
            // Returns false when the platform cannot handle the URL; the caller decides what to
            // show then.
            return false;
        }
    }

    public final void handleRequestFailure() {
        this.canvas.showMessageWithBack("您的手机不支持直接拨打电话，请手工拨打客服电话！");
    }

    public final void exit() {
        // notifyDestroyed does not make the platform call destroyApp, so it is called here first
        // to save pending menu changes.
        destroyApp(true);
        notifyDestroyed();
    }
}
