package unnamed;

import com.hb.talk.frame.HBMain;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import java.util.Vector;

import org.junit.BeforeClass;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import stubs.SmsStandIn;
import stubs.TalkServer;

/**
 * Starts the server stand-in and the app once per test class, the app in the headless emulator
 * at 240x320 with empty, in-memory record stores, and drives it through the canvas keys. The app
 * talks to the stand-in through a loopback front that can answer requests itself, and on cmwap
 * through a second port that plays the gateway.
 */
public abstract class AppHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static MainCanvas canvas;
    static TalkServer server;
    static HttpServer front, gateway;
    /** The port the last request reached and the host it named in X-Online-Host. */
    static volatile String lastArrival;
    /** The path and query of the last request. */
    static volatile String lastUri;
    /** While set, the front answers every request with this text instead of the stand-in. */
    static volatile String frontReply;
    /** Requests that reached the front or the gateway. */
    static volatile int requests;
    /** What the emulator reported: the URLs the app asked the host to open, among others. */
    static final Vector hostMessages = new Vector();

    @BeforeClass
    public static void startApp() throws Exception {
        if (HBMain.instance != null) {
            return;
        }
        server = new TalkServer("stubs/talkserver.properties");
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requests++;
                lastArrival = exchange.getLocalAddress().getPort() + " " + exchange.getRequestHeaders().getFirst("X-Online-Host");
                lastUri = exchange.getRequestURI().toString();
                String reply = frontReply;
                if (reply == null) {
                    server.handle(exchange);
                    return;
                }
                byte[] data = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        };
        front.createContext("/", handler);
        gateway.createContext("/", handler);
        front.start();
        gateway.start();
        File jad = File.createTempFile("hbtalk", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        out.write(("MIDlet-1: HBTalk, , com.hb.talk.frame.HBMain\nMIDlet-Name: HBTalk\nMIDlet-Vendor: HB\n"
                + "MIDlet-Version: 3.0.0\nHB-Server: " + serverUrl() + "\nHB-Gateway: 127.0.0.1:"
                + gateway.getAddress().getPort() + "\n").getBytes("UTF-8"));
        out.close();
        final String[] args = {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "--device",
                "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", HBMain.class.getName()};
        SmsStandIn.install();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable error) {
                hostMessages.addElement(text);
            }
        });
        new Thread(new Runnable() {
            public void run() {
                Headless.main(args);
            }
        }).start();
        for (int i = 0; i < 200 && !started(); i++) {
            Thread.sleep(50);
        }
        canvas = HBMain.instance.canvas;
        waitIdle();
    }

    static String serverUrl() {
        return "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    /** Signs in as the stand-in's account 8001 with password 1234. */
    static void signIn() {
        AccountStore.setPhone("13800000000");
        AccountStore.setAccount("8001");
        AccountStore.setPassword("1234");
    }

    private static boolean started() {
        return HBMain.instance != null && HBMain.instance.canvas != null && HBMain.instance.canvas.browser != null
                && HBMain.instance.canvas.dialogMode;
    }

    /** Presses the keys one after another, each after the app is idle again. */
    static void press(int... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            canvas.keyPressed(keys[i]);
            waitIdle();
        }
    }

    /** From any screen: goes to tab ring (0 客服 ... 4 短信) and fires row row of it. */
    static void open(int ring, int row) throws InterruptedException {
        toTab(ring);
        row(row);
    }

    /** From any screen: goes back to the tabs and turns the carousel to tab ring. */
    static void toTab(int ring) throws InterruptedException {
        canvas.returnToHome();
        while (!current().parent.equals("")) {
            press(RIGHT_SOFT);
        }
        while (PageState.ringIndex != ring) {
            press(PageState.ringIndex < ring ? RIGHT : LEFT);
        }
    }

    /** Fires row n of the current page. */
    static void row(int n) throws InterruptedException {
        MenuScreen.resetCursor(current());
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Runs entry n of the left soft key's menu. */
    static void menu(int n) throws InterruptedException {
        press(LEFT_SOFT);
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** The last URL the app asked the host to open. */
    static String lastOpened() throws InterruptedException {
        Thread.sleep(300);
        return (String) hostMessages.lastElement();
    }

    /** Types digits into the focused field with the number keys. */
    static void type(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    /** Waits until no task, wait animation or carousel slide is running. */
    static void waitIdle() throws InterruptedException {
        Thread.sleep(50);
        for (int i = 0; i < 200 && (canvas.isWaitShowing() || !canvas.browser.enabled
                || MenuScreen.isScrollingLeft(canvas.browser) || MenuScreen.isScrollingRight(canvas.browser)); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
    }

    /** The dialog the canvas shows now, or null on the menu screen. */
    static Dialog shownDialog() throws Exception {
        return canvas.dialogMode ? (Dialog) field(field(canvas, "dialogView"), "dialog") : null;
    }

    static PageState current() {
        return canvas.browser.getCurrent();
    }

    static Object field(Object owner, String name) throws Exception {
        Class type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }
}
