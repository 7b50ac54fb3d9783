/*
 * Static wrappers over android.util.Log. i, info, log and print all write at info level and differ
 * only in whether they take a tag.
 */
package log;

import android.util.Log;

/**
 * The app's debug log, to logcat under the tag "pos" unless a tag is given.
 */
public class Logger {
    private static final String TAG = "pos";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /** Anything, such as an error, by its text. */
    public static void info(Object message) {
        // String.valueOf turns a null message into the text null instead of throwing.
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(Throwable e) {
        // Logs at error level with the stack trace, using the throwable's toString as the message.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void print(String tag, String message) {
        Log.i(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void infoTagged(String tag, String label, String message) {
        Log.i(tag, label + message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Parts are joined with no separator, so a null part appends null and no parts logs an empty
     * line.
     */
    public static void debug(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * Joins the parts like debug(Object...) does, but at info level.
     */
    public static void infoJoined(String... parts) {
        Log.i(TAG, String.join("", parts));
    }
}
