/*
 * Static string helpers: blank and empty checks under several names, barcode normalising, and
 * measuring and padding text in printer columns, where padLeft and padRight build on displayWidth.
 */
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
        // The printer argument is not read; the width depends only on the characters, so "A中"
        // gives 1 + 2 = 3, and each half of a surrogate pair counts two.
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
        // Built on isBlank, so "  " gives false here even though isEmpty also gives false for it.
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
        // Locale.ROOT keeps upper-casing the same whatever the device's locale.
        return text == null ? null : text.trim().toUpperCase(java.util.Locale.ROOT);
    }
    /** The same as displayWidth; getTextWidth and getDisplayWidth too. */
    public static int getPrintWidth(String text, PrinterDevice printer) {
        return displayWidth(text, printer);
    }

    public static int getTextWidth(String text, PrinterDevice printer) {
        return displayWidth(text, printer);
    }

    public static int getDisplayWidth(String text, PrinterDevice printer) {
        return displayWidth(text, printer);
    }

    /**
     * The text followed by pad characters up to width columns; a wider text stays whole.
     */
    public static String padRight(char pad, int width, String text, PrinterDevice printer) {
        StringBuilder sb = new StringBuilder(text);
        // Counts up from the text's own width, so '-' with width 6 and "中a" (width 3) appends
        // three dashes; a text already at or past the width gets none.
        for (int i = displayWidth(text, printer); i < width; i++) {
            sb.append(pad);
        }
        return sb.toString();
    }

    /**
     * Pad characters and then the text, width columns in all; a wider text stays whole.
     */
    public static String padLeft(char pad, int width, String text, PrinterDevice printer) {
        StringBuilder sb = new StringBuilder();
        // Uses the same count as padRight, but places the padding before the text.
        for (int i = displayWidth(text, printer); i < width; i++) {
            sb.append(pad);
        }
        return sb.append(text).toString();
    }

    /** The last part of a path or URL: "ad/2024/a.png" gives "a.png". */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string comes back; a trailing '/' gives
        // an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
