/*
 * Picks the channel string for a numeric id and counts how often each kind is used, building a
 * report string after every xcInterval uses. The selectChannel methods map an id to a channel from
 * AccountStore; selectChannel and selectChannelWithSuffix also record the kind in xcMode.
 * flushReport then counts a use for that kind, builds the report and resets that kind's counts
 * once the interval is reached, and clears xcMode. A select must therefore come before each flush,
 * or the flush counts nothing. All state is static and shared.
 */
package unnamed;

public final class StatsReporter {

    /**
     * Ids: 0 means voice, 1 call, 100 SMS; selectChannel treats any other number as data.
     */
    private static int voiceMode = 0;
    private static int callMode = 1;
    private static int smsMode = 100;
    private static int xcVoiceRecordCount = 0;
    private static int xcDataRecordCount = 0;
    private static int xcCallRecordCount = 0;
    private static int xcSmsCallRecordCount = 0;
    /**
     * Each kind produces a report on every third counted use.
     */
    private static int xcInterval = 3;
    /**
     * 0 none, 1 voice, 2 data, 3 call, 4 SMS; read and cleared by flushReport.
     */
    private static int xcMode = 0;
    private static String xcReportString = "";

    public static String getReport() {
        return xcReportString;
    }

    public static void setReport(String s) {
        xcReportString = s;
    }


    static String selectChannel(String selectId) {
        try {
            // A non-numeric id ends in the catch, returning null and leaving xcMode unchanged.
            if (Integer.parseInt(selectId) == callMode) {
                xcMode = 3;
                return AccountStore.getCallChannel();
            } else if (Integer.parseInt(selectId) == voiceMode) {
                xcMode = 1;
                return AccountStore.getVoiceChannel();
            } else if (Integer.parseInt(selectId) == smsMode) {
                xcMode = 4;
                return AccountStore.getSmsChannel();
            } else {
                xcMode = 2;
                return AccountStore.getDataChannel();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * This variant has no SMS branch, so "100" gets the data channel and mode 2.
     */
    static String selectChannelWithSuffix(String selectId) {
        try {
            if (Integer.parseInt(selectId) == callMode) {
                xcMode = 3;
                return AccountStore.getCallChannel() + AccountStore.getSuffix();
            } else if (Integer.parseInt(selectId) == voiceMode) {
                xcMode = 1;
                return AccountStore.getVoiceChannel() + AccountStore.getSuffix();
            } else {
                xcMode = 2;
                return AccountStore.getDataChannel() + AccountStore.getSuffix();
            }
        } catch (Exception e) {
        }
        // Unlike selectChannel, a non-numeric id gives "" here.
        return "";
    }


    static String selectChannelAlt(String selectId) {
        try {
            // Only chooses the suffix and leaves xcMode alone, so a flush after it counts nothing.
            if (Integer.parseInt(selectId) == smsMode) {
                return AccountStore.getAltSuffix();
            } else {
                return AccountStore.getSuffix();
            }
        } catch (Exception e) {
        }
        return "";
    }

    static void flushReport() {
        // e.g. three call selects each followed by a flush: the third flush reaches 3, sets
        // "&b=1,c," plus the call channel and resets both call counts.
        switch (xcMode) {
            case 1:
                xcVoiceRecordCount++;
                if (xcVoiceRecordCount >= xcInterval) {
                    xcReportString = "&b=1,v," + AccountStore.getVoiceChannel();
                    xcVoiceRecordCount = 0;
                    AccountStore.resetVoiceCount();
                }
                break;
            case 2:
                xcDataRecordCount++;
                if (xcDataRecordCount >= xcInterval) {
                    xcReportString = "&b=1,d," + AccountStore.getDataChannel();
                    xcDataRecordCount = 0;
                    AccountStore.resetDataCount();
                }
                break;
            case 3:
                xcCallRecordCount++;
                if (xcCallRecordCount >= xcInterval) {
                    xcReportString = "&b=1,c," + AccountStore.getCallChannel();
                    xcCallRecordCount = 0;
                    AccountStore.resetCallCount();
                }
                break;
            case 4:
                xcSmsCallRecordCount++;
                if (xcSmsCallRecordCount >= xcInterval) {
                    // The SMS case clears the report instead of building one; it falls into the
                    // empty default.
                    xcReportString = "";
                    xcSmsCallRecordCount = 0;
                    AccountStore.resetSmsCount();
                }
            default:
        }
        // Cleared so the next flush counts only after a new select.
        xcMode = 0;
    }


    static boolean isReady() {
        return AccountStore.isEnabled();
    }

    static String stripScheme(String url) {
        String httpPrefix = "http://";
        if (url.startsWith(httpPrefix)) {
            url = url.substring(httpPrefix.length());
        }
        return url;
    }
}
