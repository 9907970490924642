package stubs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * STAND-IN for the phone's SMS service: MicroEmulator's own sms:// connection returns no message,
 * so this one is registered in its place. It sends nothing; it records each text message sent,
 * number and text, in memory and as a line "number<TAB>text" in the file the system property
 * sms.log names (default target/sms.log). main registers it, then starts MicroEmulator with the
 * arguments given.
 */
public final class SmsStandIn extends ConnectorAdapter {
    /** Each message sent: {number, text}. */
    public static final List<String[]> SENT = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        install();
        org.microemu.app.Main.main(args);
    }

    public static void install() {
        ImplFactory.registerGCF("sms", new SmsStandIn());
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new Link(name.substring("sms://".length()));
    }

    static synchronized void record(String number, String text) throws IOException {
        SENT.add(new String[]{number, text});
        try (Writer log = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.log", "target/sms.log"), true), "UTF-8")) {
            log.write(number + "\t" + text.replace('\n', ' ') + "\n");
        }
    }

    /** A connection to one number. */
    static final class Link implements MessageConnection {
        private final String number;

        Link(String number) {
            this.number = number;
        }

        public Message newMessage(String type) {
            return newMessage(type, "sms://" + this.number);
        }

        public Message newMessage(String type, String address) {
            Text message = new Text();
            message.setAddress(address);
            return message;
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("this stand-in only sends");
        }

        public void send(Message message) throws IOException {
            record(this.number, ((TextMessage) message).getPayloadText());
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    /** A text message. */
    static final class Text implements TextMessage {
        private String address;
        private String text = "";

        public String getPayloadText() {
            return this.text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getAddress() {
            return this.address;
        }

        public Date getTimestamp() {
            return null;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
