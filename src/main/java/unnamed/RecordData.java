/*
 * Holds a 7 by 10 table of rainbow messages and turns it into bytes and back. toBytes writes all
 * 70 strings with writeUTF, row by row, and load reads them in the same order, so one output
 * restores the whole table. The constructor fills each slot with its category title and a 1-based
 * number until load or put replaces it.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The stored rainbow messages, 10 for each of the 7 categories, kept as record 1 of the store
 * recordName. A message not yet fetched holds its category name.
 */
public final class RecordData {
    public String recordName = "rainbowmsg";
    private String[][] messages = new String[7][10];

    /**
     * Needs the HBRainbowMsg page loaded with at least 7 titles. A title 经典短信 yields 经典短信1 to
     * 经典短信10.
     */
    public RecordData() {
        String[] categories = HBMain.instance.pages.getPage("HBRainbowMsg").titles;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 10; j++) {
                this.messages[i][j] = categories[i] + (j + 1);
            }
        }
    }

    /**
     * With fewer than 70 strings in the data, readUTF throws, and the slots read so far stay
     * replaced.
     */
    public final void load(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 10; j++) {
                this.messages[i][j] = in.readUTF();
            }
        }
    }

    public final void put(int category, int index, String message) {
        this.messages[category][index] = message;
    }

    public final String getValue(int category, int index) {
        return this.messages[category][index];
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 10; j++) {
                out.writeUTF(this.messages[i][j]);
            }
        }
        return bytes.toByteArray();
    }
}
