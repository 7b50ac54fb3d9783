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
    private static final AtomicLong lastUid = new AtomicLong();

    /**
     * A string of length random letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The number without trailing zeros, e.g. 2.50 gives "2.5" and 3.00 gives "3"; "" for null.
     * format and formatDecimal are the same.
     */
    public static String formatNumber(BigDecimal number) {
        if (number == null) {
            return "";
        }
        if (number.signum() == 0) {
            return "0";
        }
        return number.stripTrailingZeros().toPlainString();
    }

    public static String format(BigDecimal number) {
        return formatNumber(number);
    }

    public static String formatDecimal(BigDecimal number) {
        return formatNumber(number);
    }

    /**
     * The amount with two decimals, e.g. 7.5 gives "7.50"; "" for null.
     */
    public static String formatMoney(BigDecimal amount) {
        return amount == null ? "" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Whether the number has a fractional part (2.5 yes, 2.00 no).
     */
    public static boolean isDecimal(BigDecimal number) {
        return number != null && number.signum() != 0 && number.stripTrailingZeros().scale() > 0;
    }

    /**
     * A new id for a local record: the time in milliseconds times 1000, increasing on every call.
     */
    public static long nextUid() {
        return lastUid.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }
}
