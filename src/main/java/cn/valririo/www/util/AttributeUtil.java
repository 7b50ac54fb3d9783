package cn.valririo.www.util;

/**
 * Text checks.
 */
public class AttributeUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isBlank(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    /** No serial number chosen. */
    public static boolean isSnEmpty(String sn) {
        return isBlank(sn);
    }

    /** Trimmed and upper-cased, as barcodes are stored. */
    public static String normalize(String text) {
        return text == null ? null : text.trim().toUpperCase(java.util.Locale.ROOT);
    }
}
