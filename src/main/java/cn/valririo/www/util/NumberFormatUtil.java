package cn.valririo.www.util;

import cn.valririo.www.mo.Product;

/**
 * Text for sale lines.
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
}
