/*
 * Static helpers in two groups: formatting and parsing of BigDecimal amounts, and generating ids.
 * Many names are aliases of format, formatMoney, parse and divide. Ids come from a shared
 * SecureRandom and an AtomicLong, so all state is static and no method takes a lock.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers for amounts and generated keys.
 */
public class AmountUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();
    /**
     * Last id handed out by nextUid; 0 before the first call.
     */
    private static final AtomicLong lastUid = new AtomicLong();

    /**
     * A string of length random letters and digits.
     */
    public static String randomString(int length) {
        // Each character is drawn independently from the 62 in CHARS; a length of 0 gives an empty
        // string and a negative length throws.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The most a line's quantity may reach by plus taps. */
    public static final BigDecimal MAX_QTY = new BigDecimal(99999);
    /** A price as a share of the sell price is given in percent: 100 is the full price. */
    public static final BigDecimal MAX_PRICE = new BigDecimal(100);

    /** Plain digits without trailing zeros: 2.50 gives "2.5"; "" for null. */
    public static String format(BigDecimal value) {
        if (value == null) {
            return "";
        }
        // Zero of any scale gives "0" directly; toPlainString keeps 100 as "100" rather than
        // "1E+2".
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public static String formatDecimal(BigDecimal value) {
        return format(value);
    }

    public static String formatNumber(BigDecimal value) {
        return format(value);
    }

    public static String formatPlain(BigDecimal value) {
        return format(value);
    }

    public static String formatQty(BigDecimal value) {
        return format(value);
    }

    public static String formatNumberOrDefault(BigDecimal value, String defaultText) {
        // Unlike format, which gives "" for null, this returns the caller's default text.
        return value == null ? defaultText : format(value);
    }

    /** Money to the cent: 3.5 gives "3.50". */
    public static String formatMoney(BigDecimal value) {
        // Rounds half up to two places: 3.455 gives "3.46" and 2 gives "2.00".
        return value == null ? "" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatPrice(BigDecimal value) {
        return formatMoney(value);
    }

    public static String formatAmount(BigDecimal value) {
        return formatMoney(value);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    /** The value with its decimals padded by pad to places: 2.5, "0", 3 gives "2.500". */
    public static String formatQtyWithPadding(BigDecimal value, String pad, int places) {
        // Rounds first, then format drops trailing zeros so the loop can pad with the chosen
        // character; zero with places 2 gives "0.00".
        String text = format(value.setScale(places, BigDecimal.ROUND_HALF_UP));
        int dot = text.indexOf('.');
        StringBuilder sb = new StringBuilder(text);
        // A whole number gets a dot added: 2 with places 2 becomes "2." and then "2.00".
        if (dot < 0) {
            sb.append('.');
            dot = text.length();
        }
        while (sb.length() - dot - 1 < places) {
            sb.append(pad);
        }
        return sb.toString();
    }

    public static String formatWithPadding(BigDecimal value, String pad, int places) {
        return formatQtyWithPadding(value, pad, places);
    }

    /** The number in the text, or zero for empty or unreadable text. */
    public static BigDecimal parse(String text) {
        try {
            // Trims before parsing; text in scientific notation such as "1e3" parses as 1E+3.
            return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal parseAmount(String text) {
        return parse(text);
    }

    public static BigDecimal toBigDecimal(String text) {
        return parse(text);
    }

    /** value / divisor as plain text, to four places: "85", "100" gives "0.85". */
    public static String divide(String value, String divisor) {
        // A divisor that is zero, empty or unreadable parses to zero and makes divide throw
        // ArithmeticException.
        return format(parse(value).divide(parse(divisor), 4, BigDecimal.ROUND_HALF_UP));
    }

    public static String formatRate(String value, String divisor) {
        return divide(value, divisor);
    }

    /**
     * Whether the number has a fractional part (2.5 yes, 2.00 no).
     */
    public static boolean isDecimal(BigDecimal number) {
        // Zero is ruled out first; 100 strips to 1E+2 with scale -2, so it counts as whole.
        return number != null && number.signum() != 0 && number.stripTrailingZeros().scale() > 0;
    }

    /**
     * A new id for a local record: the time in milliseconds times 1000, increasing on every call.
     */
    public static long nextUid() {
        // Takes the larger of the clock times 1000 and one more than the last id, so two calls in
        // the same millisecond give T and T + 1, and a clock that steps back still yields
        // increasing ids.
        return lastUid.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }

    /** Yuan to cents. */
    public static final BigDecimal CENTS_FACTOR = new BigDecimal(100);

    /** To a whole number (of cents), half up. */
    public static BigDecimal roundAmount(BigDecimal value) {
        // Half up rounds ties away from zero: 2.5 gives 3 and -2.5 gives -3.
        return value.setScale(0, BigDecimal.ROUND_HALF_UP);
    }

    /** A weight to three decimals: 1.25 gives "1.250". */
    public static String formatWeight(BigDecimal value) {
        // A null value throws NullPointerException, unlike format and formatMoney.
        return value.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static long generateUid() {
        return nextUid();
    }
}
