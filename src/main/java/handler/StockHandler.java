/*
 * Overrides process, so it forwards every product unless stock checking is on and the check lists
 * short products.
 */
package handler;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductStockCheckResult;
import selling.Marker;

/**
 * While the till checks stock, a product the stock cannot cover goes to onStockChecked with the
 * products short of stock; true there ends the chain, false hands the product on.
 */
public abstract class StockHandler extends AddHandler {
    @Override
    public void process(Product product) {
        if (Marker.isStockCheckEnabled()) {
            ProductStockCheckResult result = ProductStockCheckResult.check(product);
            // An empty list skips the callback; the default onStockChecked returns false, so
            // without an override the product always goes on.
            if (!result.getCaseProducts().isEmpty() && onStockChecked(product, result)) {
                return;
            }
        }
        passOn(product);
    }

    public boolean onStockChecked(Product product, ProductStockCheckResult stockCheckResult) {
        return false;
    }
}
