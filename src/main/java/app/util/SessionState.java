package app.util;

/**
 * What AppUtils keeps in memory for the logged-in user; logout clears it so the next user starts
 * without the previous one's buffered log, device id or Wi-Fi scan.
 */
public class SessionState {

    public static void clear() {
        AppUtils.logBuffer = null;
        AppUtils.deviceId = null;
        AppUtils.formattedTime = null;
        AppUtils.scanResults = null;
        AppUtils.restCall = null;
    }
}
