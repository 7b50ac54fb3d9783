/*
 * Throttles dialogs with one shared timestamp. lastShown starts at 0, so the first call passes. A
 * refused call does not move the timestamp: after a call allowed at 1000 ms, a call at 1300 is
 * refused and one at 1600 passes.
 */
package cn.valririo.www.util;

/**
 * Keeps two confirmation dialogs from showing at once.
 */
public class DialogUtil {
    private static long lastShown;

    /**
     * False when a dialog was allowed less than half a second ago.
     */
    public static synchronized boolean canShowDialog() {
        long now = System.currentTimeMillis();
        if (now - lastShown < 500) {
            return false;
        }
        lastShown = now;
        return true;
    }
}
