/*
 * Both methods are static and keep no state, and both turn a null source into an empty string
 * rather than printing "null".
 */
package order;

import android.text.TextUtils;

/**
 * Names and codes of web (takeout) orders.
 */
public class OrderHelper {

    /**
     * The platform's name for printing: 饿了么 or 美团 for those sources; platType 2 marks the
     * store's own mini program; any other source prints as given.
     */
    public static String getOrderSourceName(String subOrderSource, int platType) {
        // Sources compare ignoring case, so "ELEME" also matches, and these two checks win over
        // platType.
        if ("eleme".equalsIgnoreCase(subOrderSource)) {
            return "饿了么";
        } else if ("meituan".equalsIgnoreCase(subOrderSource)) {
            return "美团";
        } else if (platType == 2) {
            return "小程序";
        }
        return subOrderSource == null ? "" : subOrderSource;
    }

    /**
     * The code the kitchen display knows the order by: its source and day number, e.g. "eleme12";
     * "" without a day number.
     */
    public static String buildKdsCode(String allOrderSource, String daySeq) {
        if (TextUtils.isEmpty(daySeq)) {
            return "";
        }
        return (allOrderSource == null ? "" : allOrderSource) + daySeq;
    }
}
