package unnamed;

/**
 * The registration flag ("1" once an account is set up) and the stored user level, kept with
 * the account settings.
 */
public final class Preferences {
    public static String getFlag() {
        return AccountStore.get("flag", "0");
    }

    public static void setFlag(String flag) {
        AccountStore.set("flag", flag);
    }

    public static void save(String level) {
        AccountStore.set("level", level);
    }

    public static String load() {
        return AccountStore.get("level", "0");
    }
}
