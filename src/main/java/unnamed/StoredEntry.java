package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One stored menu row; toBytes writes the five fields in the order readRecords reads them.
 */
public final class StoredEntry {
    public String id;
    public String key;
    public String name;
    public String order;
    public String extra;

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeUTF(this.id);
        dataOut.writeUTF(this.key);
        dataOut.writeUTF(this.name);
        dataOut.writeUTF(this.order);
        dataOut.writeUTF(this.extra);
        dataOut.close();
        return out.toByteArray();
    }
}
