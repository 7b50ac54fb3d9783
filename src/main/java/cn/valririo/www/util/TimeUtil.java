/*
 * Writes the current date, an offset date or a given date as text in fixed Locale.US patterns,
 * cuts a date-time down to its date, and checks how far ahead a date-time lies. A new
 * SimpleDateFormat is made on every call, as the class is not thread-safe. getDateTime and
 * getCurrentDateTime give the same text.
 */
package cn.valririo.www.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the app's formats.
 */
public class TimeUtil {

    public static String getDateTimeStr() {
        // Adds milliseconds after the seconds, as in "08:30:15.042".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String getDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The date part of a stored date or date-time: "2024-05-01 08:00:00" gives "2024-05-01". */
    public static String formatDate(String dateTime) {
        // Keeps the first 10 characters, the length of "yyyy-MM-dd"; shorter text comes back
        // whole.
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return formatDateTime(new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return getDateTime();
    }

    /** The date days from today (negative: back) as "yyyy-MM-dd". */
    public static String getDateByOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so adding 1 to the last day of a month
        // gives the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** Whether the date-time ("yyyy-MM-dd HH:mm:ss") is no more than the days ahead of now; false for text that is no date-time. */
    public static boolean isWithinDays(int days, String dateTime) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
            // 24L makes the product a long, so large day counts do not overflow int. A date-time
            // already past gives a negative gap and so true.
            return end.getTime() - System.currentTimeMillis() <= days * 24L * 60 * 60 * 1000;
        } catch (java.text.ParseException | NullPointerException e) {
            return false;
        }
    }
}
