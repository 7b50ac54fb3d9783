/*
 * Formats dates as "yyyy-MM-dd HH:mm:ss" text, converts text between two patterns, and tells
 * whether a millisecond time falls in the last 24 hours. currentTimeText, now and
 * getCurrentDateTime all give the same current-time text. Each call builds its own
 * SimpleDateFormat, which is not thread-safe, so calls from different threads share no formatter.
 */
package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text for printed slips ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** How long a print day number lasts after the last print: one day. */
    private static final long RANGE_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The date as "yyyy-MM-dd HH:mm:ss"; "" for null.
     */
    public static String formatDateTime(Date date) {
        // Locale.US keeps the digits and separators ASCII whatever the device language.
        return date == null ? "" : new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
    }

    public static String currentTimeText() {
        return formatDateTime(new Date());
    }

    public static String now() {
        return currentTimeText();
    }

    /**
     * Whether the time lies in the last day up to now.
     */
    public static boolean isWithinRange(long timeMillis) {
        long age = System.currentTimeMillis() - timeMillis;
        // The window is 86,400,000 ms: a time 23 hours old gives true, one 25 hours old gives
        // false, and a future time has a negative age and gives false.
        return age >= 0 && age < RANGE_MILLIS;
    }

    /**
     * The text read with one pattern and written with the other; unchanged when it does not match
     * the first.
     */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        if (text == null) {
            return "";
        }
        try {
            // For example, "08:30" read with "HH:mm" and written with "hh:mm a" gives "08:30 AM".
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(text);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return text;
        }
    }

    public static String getCurrentDateTime() {
        return currentTimeText();
    }
}
