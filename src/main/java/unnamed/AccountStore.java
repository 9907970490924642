/*
 * Stores key-value settings in one RMS record store, where each record holds a UTF key followed by
 * a UTF value. get loads every record into a static Hashtable on first use and serves later reads
 * from memory. set updates that table and rewrites the whole store. The typed accessors for phone,
 * account, password, cmwap flag, counters and comma-separated lists are built on these two.
 * Channel URLs are built from the HB-Server application property.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * 账户信息：手机号码、账号、密码和网络设置等，保存在记录库中，重启后仍在。
 * The password doubles as the session key and the account as the user id that every request
 * carries. The server address comes from the app descriptor's HB-Server setting.
 */
public final class AccountStore {
    private static final String STORE_NAME = "account";
    private static final String VERSION = "HB300";
    /**
     * Null until the first get; from then on it mirrors the record store, and all reads use it.
     */
    private static Hashtable values;

    /** 读取一项设置，第一次读取时载入记录库 */
    static synchronized String get(String key, String defaultValue) {
        if (values == null) {
            values = new Hashtable();
            try {
                RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
                // Record ids start at 1 and end one below getNextRecordID; reading a deleted id
                // throws, and the inner catch skips it.
                for (int id = 1; id < store.getNextRecordID(); id++) {
                    try {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                        values.put(in.readUTF(), in.readUTF());
                    } catch (Exception e) {
                        // deleted record
                    }
                }
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String value = (String) values.get(key);
        return value == null ? defaultValue : value;
    }

    /** 修改一项设置并写回记录库 */
    static synchronized void set(String key, String value) {
        get(key, null);
        values.put(key, value);
        try {
            try {
                // Deleting the store and adding every table entry again leaves exactly one record
                // per key.
                RecordStore.deleteRecordStore(STORE_NAME);
            } catch (Exception e) {
                // not created yet
            }
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String name = (String) keys.nextElement();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(name);
                out.writeUTF((String) values.get(name));
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 已保存的设置条数 */
    public static int savedCount() {
        get("", null);
        // The get just above forces the first load, so the count reflects the record store.
        return values.size();
    }

    public static String getPhone() {
        return get("phone", "");
    }

    public static void setPhone(String phone) {
        set("phone", phone);
    }

    public static String getAccount() {
        return get("account", "");
    }

    public static void setAccount(String account) {
        set("account", account);
    }

    public static String getPassword() {
        return get("password", "");
    }

    public static void setPassword(String password) {
        set("password", password);
    }

    public static boolean isCmwap() {
        return "1".equals(get("cmwap", "0"));
    }

    public static void setCmwap(boolean cmwap) {
        set("cmwap", cmwap ? "1" : "0");
    }

    /** 0 表示账号和密码都已设置 */
    public static int getLoginState() {
        // Returns 1 when either the account or the password is empty.
        return getAccount().length() > 0 && getPassword().length() > 0 ? 0 : 1;
    }

    /** 本机标识，第一次使用时生成 */
    public static String getDeviceId() {
        String id = get("deviceId", "");
        if (id.length() == 0) {
            // currentTimeMillis % 900000 lies in 0..899999, so the id always has six digits; for
            // example, a millis value of 1000000 gives 100000 and the id 200000.
            id = String.valueOf(100000 + System.currentTimeMillis() % 900000);
            set("deviceId", id);
        }
        return id;
    }

    public static String getLabel() {
        return getAccount().length() > 0 ? "蛙聊账号:" + getAccount() : "您还没有设置蛙聊账号";
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAuthParams() {
        return "&u=" + getPhone();
    }

    public static String getProfileQuery() {
        // String.valueOf turns a missing platform property into the text "null" before it is
        // encoded.
        return "&ua=" + ParamEncoder.encode(String.valueOf(System.getProperty("microedition.platform")));
    }

    public static int getSiteCode() {
        return 1;
    }

    public static String getLanguage() {
        return "zh";
    }

    private static String getServer() {
        // Every channel URL is this value plus a suffix; an empty or missing setting yields "" and
        // makes isEnabled false.
        String server = HBMain.instance.getAppProperty("HB-Server");
        return server == null ? "" : server;
    }

    /** cmwap 网关的 host:port，来自应用描述文件的 HB-Gateway 设置 */
    public static String getGateway() {
        // Not defaulted like getServer, so this returns null when the descriptor has no such
        // setting.
        return HBMain.instance.getAppProperty("HB-Gateway");
    }

    public static String getCallChannel() {
        return getServer() + "call";
    }

    public static String getVoiceChannel() {
        return getServer() + "voice";
    }

    public static String getSmsChannel() {
        return getServer() + "sms";
    }

    public static String getDataChannel() {
        return getServer() + "data";
    }

    public static String getSuffix() {
        return "?s=1";
    }

    public static String getAltSuffix() {
        return "?s=2";
    }

    public static boolean isEnabled() {
        return getServer().length() > 0;
    }

    public static void resetVoiceCount() {
        set("voiceCount", "0");
    }

    public static void resetDataCount() {
        set("dataCount", "0");
    }

    public static void resetCallCount() {
        set("callCount", "0");
    }

    public static void resetSmsCount() {
        set("smsCount", "0");
    }

    /** 服务器下发的设备、语音和联系人列表，以逗号分隔保存 */
    private static void addTo(String key, String target) {
        // Removing the target first keeps it from appearing twice; it is then appended at the end
        // with a trailing comma.
        removeFrom(key, target);
        set(key, get(key, "") + target + ",");
    }

    private static void removeFrom(String key, String target) {
        // The leading comma lets the first entry match the same ",target," pattern as the others.
        // For example, "a,b,c," becomes ",a,b,c,"; removing b finds index 2, keeps substring(1,3)
        // = "a," and appends substring(5) = "c,", giving "a,c,".
        String list = "," + get(key, "");
        int index = list.indexOf("," + target + ",");
        if (index != -1) {
            set(key, list.substring(1, index + 1) + list.substring(index + target.length() + 2));
        }
    }

    public static void addDevice(String target) {
        addTo("d", target);
    }

    public static void removeDevice(String target) {
        removeFrom("d", target);
    }

    public static void addVoice(String target) {
        addTo("v", target);
    }

    public static void removeVoice(String target) {
        removeFrom("v", target);
    }

    public static void addContact(String target) {
        addTo("c", target);
    }

    public static void removeContact(String target) {
        removeFrom("c", target);
    }
}
