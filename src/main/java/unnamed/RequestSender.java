/*
 * Builds each request URL from StatsReporter's channel, the query and the pending report, then
 * sends it with request. The reply bytes are kept for readBody and getBytes. The static instance
 * points at the newest sender, so a cancel from the wait screen closes that sender's connection
 * and makes request return 501. Every open overload ends in the array form, which flushes the
 * report after the request whatever the status.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one request over HTTP and keeps the reply. The url is the channel StatsReporter picks for
 * the action, then the query and the report string; named values go in the request body. Status:
 * 0 done, -100 no address, -200 network failure, -201 server refused the request, -202 access
 * not allowed, 501 cancelled by the user.
 */
public final class RequestSender {
    /** 最近一次请求，等待界面的取消键通过它中断 */
    public static RequestSender instance = new RequestSender();
    private HttpConnection connection;
    private boolean cancelled;
    private byte[] reply;

    /**
     * Each construction replaces the shared instance, so cancel reaches the sender made last.
     */
    public RequestSender() {
        instance = this;
    }

    public final int open(String action, String param) {
        return open(action, param, new String[0], new String[0]);
    }

    public final int open(String action, String param, String name, String value) {
        return open(action, param, new String[]{name}, new String[]{value});
    }

    /** names end with "=" and are joined to their values as they are */
    public final int open(String action, String param, String[] names, String[] values) {
        // No separators are added: names {"a=", "&b="} with values {"1", "2"} give a=1&b=2, so
        // each name must carry its own = and &.
        StringBuffer body = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            body.append(names[i]).append(values[i]);
        }
        String url = StatsReporter.selectChannelWithSuffix(action) + param + StatsReporter.getReport();
        int status = request(url, body.toString());
        StatsReporter.flushReport();
        return status;
    }

    /** 下载 host 上 path 处的数据，如图片 */
    public final int send(String host, String path) {
        return request(host + path, null);
    }

    /** 有请求体时用 POST，否则用 GET；cmwap 时经网关发送，X-Online-Host 指明原主机 */
    private int request(String url, String body) {
        // Only http URLs are sent. Null or any other scheme returns -100, the same code as a
        // missing connection.
        if (url == null || !url.startsWith("http://")) {
            return -100;
        }
        try {
            String host = null;
            if (AccountStore.isCmwap()) {
                int slash = url.indexOf('/', 7);
                host = url.substring(7, slash < 0 ? url.length() : slash);
                url = "http://" + AccountStore.getGateway() + url.substring(7 + host.length());
            }
            this.connection = (HttpConnection) Connector.open(url);
            if (host != null) {
                this.connection.setRequestProperty("X-Online-Host", host);
            }
            // A null or empty body leaves the connection on its default method, GET.
            if (body != null && body.length() > 0) {
                byte[] data = body.getBytes("UTF-8");
                this.connection.setRequestMethod(HttpConnection.POST);
                this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = this.connection.openOutputStream();
                out.write(data);
                out.close();
            }
            // Any status but 200 returns -201 before the body is read, so reply keeps what it held
            // before.
            if (this.connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return -201;
            }
            InputStream in = this.connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            this.reply = bytes.toByteArray();
            // A cancel that arrives while the body is read still yields 501, even though the reply
            // was kept.
            return this.cancelled ? 501 : 0;
        } catch (SecurityException e) {
            return -202;
        } catch (ConnectionNotFoundException e) {
            return -100;
        } catch (Exception e) {
            // When cancel closes the connection, the blocked read throws, and that is reported as
            // 501 rather than -200.
            return this.cancelled ? 501 : -200;
        } finally {
            // Runs on every return path, error codes included. Errors while closing are ignored.
            try {
                this.connection.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public final String readBody() {
        try {
            // While no reply has been kept, reply is null, the String constructor throws and the
            // empty string is returned.
            return new String(this.reply, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final byte[] getBytes() {
        return this.reply;
    }

    /** 取消正在进行的请求 */
    public final void cancel() {
        this.cancelled = true;
        try {
            this.connection.close();
        } catch (Exception e) {
            // not connected
        }
    }
}
