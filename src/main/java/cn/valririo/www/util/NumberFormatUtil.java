/*
 * Formats sale and print text: quantities through AmountUtils, money to two places, and text that
 * the GBK printers can print. The alias methods all run the same code. It also reads whole numbers
 * leniently and splits the time since a "yyyy-MM-dd HH:mm:ss" moment into days, hours and minutes.
 */
package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import cn.valririo.www.mo.Product;

/**
 * Text for sale lines and the printers. The printers print GBK: a character GBK lacks prints as
 * "?". Templates also get "\n" line ends only.
 */
public class NumberFormatUtil {

    /** A line's quantity: weighed products to three places, others without trailing zeros. */
    public static String formatQty(Product product) {
        if (product.getSdkProduct().isWeighting()) {
            return AmountUtils.formatQtyWithPadding(product.getQty(), "0", 3);
        }
        return AmountUtils.format(product.getQty());
    }

    /** A name for a remark: trimmed, empty for none. */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }


    /**
     * The text with every character GBK cannot print replaced by "?"; null stays null.
     * normalize and formatProductName are the same.
     */
    public static String convertText(String text) {
        if (text == null) {
            return null;
        }
        // A fresh encoder is made on every call, since a CharsetEncoder must not be shared between
        // threads.
        CharsetEncoder gbk = Charset.forName("GBK").newEncoder();
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Checks one UTF-16 unit at a time. A lone surrogate cannot be encoded, so a character
            // outside the Basic Multilingual Plane, such as an emoji, becomes "??".
            sb.append(gbk.canEncode(c) ? c : '?');
        }
        return sb.toString();
    }

    public static String normalize(String text) {
        return convertText(text);
    }

    public static String formatProductName(String text) {
        return convertText(text);
    }

    /**
     * A print template with "\n" line ends and printable characters; null gives "".
     * prepareTemplate and convertTemplate are the same.
     */
    public static String normalizeTemplate(String template) {
        if (template == null) {
            return "";
        }
        // "\r\n" becomes "\n" before the GBK check; a lone "\r" is kept.
        return convertText(template.replace("\r\n", "\n"));
    }

    public static String prepareTemplate(String template) {
        return normalizeTemplate(template);
    }

    public static String convertTemplate(String template) {
        return normalizeTemplate(template);
    }

    /**
     * Money with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatAmount(BigDecimal amount) {
        // HALF_UP rounds 12.345 to "12.35" and 12.344 to "12.34"; toPlainString never writes an
        // exponent.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The counted quantity of a stock-check line, e.g. 12.00 gives "12".
     */
    public static String formatCheckQty(Product product) {
        return AmountUtils.formatNumber(product.getQty());
    }

    public static String formatNumber(BigDecimal amount) {
        return AmountUtils.formatNumber(amount);
    }

    /** The text as a whole number; 0 for null or text that is none. */
    public static int parseInt(String text) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. Decimals such as "4.2" and
            // values beyond the int range give 0.
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whole days, hours and minutes from the "yyyy-MM-dd HH:mm:ss" time until now; null when the
     * text does not parse.
     */
    public static kotlin.Triple<Long, Long, Long> getTimeDiff(String dateTime) {
        java.util.Date start;
        try {
            start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(dateTime);
        } catch (java.text.ParseException | NullPointerException e) {
            return null;
        }
        // Counts whole minutes since then: 1500 minutes gives 1 day (1500/1440), 1 hour (60/60)
        // and 0 minutes. A future time gives negative parts.
        long minutes = (System.currentTimeMillis() - start.getTime()) / 60000;
        return new kotlin.Triple<>(minutes / 1440, minutes % 1440 / 60, minutes % 60);
    }
}
