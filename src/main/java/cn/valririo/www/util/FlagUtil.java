package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Tap and discount helpers of the cart lists.
 */
public class FlagUtil {

    public static boolean isFastClick() {
        return ClickUtil.isFastClick("");
    }

    /** A discount in percent as plain text: 85.00 gives "85". */
    public static String formatDiscount(BigDecimal discount) {
        return AmountUtils.format(discount);
    }

    public static String toPercent(BigDecimal discount) {
        return formatDiscount(discount);
    }
}
