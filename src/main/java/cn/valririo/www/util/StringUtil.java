/*
 * Readies text for GBK printers: full-width ASCII becomes its half-width form, and anything GBK
 * still cannot encode becomes "?". Null gives "" rather than null, and isEmpty and isNotEmpty
 * treat null as empty.
 */
package cn.valririo.www.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Text for the printers, which print GBK: full-width ASCII becomes half-width and characters GBK
 * lacks become "?".
 */
public class StringUtil {

    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        CharsetEncoder gbk = Charset.forName("GBK").newEncoder();
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uff01' && c <= '\uff5e') {
                // Subtracting 0xFEE0 maps U+FF01..U+FF5E onto U+0021..U+007E, so full-width 'Ａ'
                // becomes 'A'. The full-width space U+3000 lies outside that range and is left as
                // it is.
                c = (char) (c - 0xfee0);
            }
            sb.append(gbk.canEncode(c) ? c : '?');
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
