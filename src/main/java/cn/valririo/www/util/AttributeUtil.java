package cn.valririo.www.util;

import app.print.job.PrinterDevice;

/**
 * Text checks and measures.
 */
public class AttributeUtil {

    /**
     * Columns the text takes on the printer: a character outside Latin-1 (CJK, full-width) takes
     * two.
     */
    public static int displayWidth(String text, PrinterDevice printer) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return width;
    }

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

    /** The last part of a path or URL: "ad/2024/a.png" gives "a.png". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
