package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The call log: numbers dialled with success, newest first, with their names from the phone book.
 */
public final class CallLogLoader {
    private static final String STORE_NAME = "calllog";
    private static final int MAX_ENTRIES = 10;

    /** Fills numbers and names in step; false when the log is empty. */
    public static boolean load(Vector numbers, Vector names) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            for (int id = store.getNextRecordID() - 1; id > 0; id--) {
                try {
                    String number = new String(store.getRecord(id), "UTF-8");
                    numbers.addElement(number);
                    names.addElement(ContactStore.findName(number));
                } catch (Exception e) {
                    // deleted record
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numbers.size() > 0;
    }

    /** Adds the numbers at the top; a number already logged moves up and the oldest fall off. */
    public static void save(String[] dialled) {
        Vector numbers = new Vector();
        load(numbers, new Vector());
        for (int i = 0; i < dialled.length; i++) {
            numbers.removeElement(dialled[i]);
            numbers.insertElementAt(dialled[i], 0);
        }
        try {
            try {
                RecordStore.deleteRecordStore(STORE_NAME);
            } catch (Exception e) {
                // nothing stored yet
            }
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            for (int i = Math.min(numbers.size(), MAX_ENTRIES) - 1; i >= 0; i--) {
                byte[] data = ((String) numbers.elementAt(i)).getBytes("UTF-8");
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
