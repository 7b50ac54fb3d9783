/*
 * Writes one log line for each cart cut: the name, the formatted quantity after a minus sign, a
 * removal note when the whole line went, and the product uid.
 */
package settings;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import log.Logger;

/**
 * Records quantities taken off the cart (loss prevention): each cut goes to the log with the
 * product, the quantity and whether the line was removed.
 */
public class ShoppingCartHelper {

    public static void notifyQtyChange(String name, BigDecimal qty, boolean removed, Product product) {
        Logger.infoJoined("cart cut: ", name, " -", AmountUtils.format(qty), removed ? " (line removed)" : "",
                ", uid ", String.valueOf(product.getSdkProduct().getUid()));
    }
}
