/*
 * Pins the reply framing by overriding the front server's answer through frontReply. A reply needs
 * the =-=-=-=-=- header, fields split by ~^~^, and the ^~~^ end mark. The @After method restores
 * the normal reply. The last test calls RequestSender directly against a local HttpServer to read
 * its codes for a bad scheme, an error status, a cancel and a stopped server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

/** The reply framing and the request failures the account jobs rest on. */
public class NetworkPathTest extends AppHarness {

    @After
    public void backToTheStandIn() {
        frontReply = null;
    }

    @Test
    public void aOneFieldReplyIsShownAsTheErrorText() throws Exception {
        signIn();
        // A single field after the header is shown as the error text.
        frontReply = "=-=-=-=-=-系统维护中，请稍后再试^~~^";
        open(1, 1);
        assertEquals("系统维护中，请稍后再试", shownDialog().message);
    }

    @Test
    public void aBadFrameIsANetworkError() throws Exception {
        signIn();
        // Missing header and missing end mark both give the network error.
        frontReply = "0~^~^no header^~~^";
        open(1, 1);
        assertEquals("网络传输错误或者网络连接不成功，请稍后再试！", shownDialog().message);
        frontReply = "=-=-=-=-=-0~^~^no end";
        open(1, 1);
        assertEquals("网络传输错误或者网络连接不成功，请稍后再试！", shownDialog().message);
    }

    @Test
    public void aShortPayloadEndsInTheGenericError() throws Exception {
        signIn();
        // Status 0 with too few fields for the offers tab ends in the generic data error.
        frontReply = "=-=-=-=-=-0~^~^OK~^~^0~^~^300^~~^";
        open(0, 5);
        assertEquals("暂时无法获取数据，请稍后再试！", shownDialog().message);
    }

    @Test
    public void operationBlocksUpdateTheStoredLists() throws Exception {
        signIn();
        // The 8 counts the fields that follow: two blocks of d, x, item and action. Action 1
        // appends p1 and p2 to key d. The later reply has 4 fields and action 0, and it removes
        // p1.
        frontReply = "=-=-=-=-=-0~^~^积分120~^~^1~^~^1~^~^1~^~^8~^~^d~^~^x~^~^p1~^~^1~^~^d~^~^x~^~^p2~^~^1^~~^";
        open(1, 1);
        assertEquals("积分120", shownDialog().message);
        assertEquals("p1,p2,", AccountStore.get("d", ""));
        frontReply = "=-=-=-=-=-0~^~^积分120~^~^1~^~^1~^~^1~^~^4~^~^d~^~^x~^~^p1~^~^0^~~^";
        open(1, 1);
        assertEquals("p2,", AccountStore.get("d", ""));
    }

    @Test
    public void everyThirdCallChannelRequestIsReportedOnTheRequestsAfterIt() throws Exception {
        signIn();
        // The fourth request to the call channel reports the third one through its b parameter and
        // the call URL.
        for (int i = 0; i < 4; i++) {
            open(0, 1);
        }
        assertTrue(lastUri.startsWith("/call?"));
        assertTrue(lastUri.endsWith("&b=1,c," + serverUrl() + "call"));
    }

    @Test
    public void requestSenderReportsItsFailures() throws Exception {
        // An unsupported scheme gives -100 without any connection.
        assertEquals(-100, new RequestSender().send("ftp://127.0.0.1/x", ""));
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                if (exchange.getRequestURI().getPath().equals("/slow")) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        refusing.start();
        String base = "http://127.0.0.1:" + refusing.getAddress().getPort();
        // A 500 answer gives -201.
        assertEquals(-201, new RequestSender().send(base + "/x", ""));
        // The cancel fires after 300 ms while the handler is still sleeping its 3 s, and send
        // returns 501.
        final RequestSender slow = new RequestSender();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                slow.cancel();
            }
        }).start();
        assertEquals(501, slow.send(base + "/slow", ""));
        refusing.stop(0);
        // Once the server is stopped, the failed connection gives -200.
        assertEquals(-200, new RequestSender().send(base + "/x", ""));
    }
}
