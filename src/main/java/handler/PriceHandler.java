/*
 * Accepts a current-price product until sellingMrg records a price for it in this sale; handling
 * is left to subclasses.
 */
package handler;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;

/**
 * Takes a current-price product whose price is not yet set for this sale.
 */
public abstract class PriceHandler extends AddHandler {
    @Override
    protected boolean accepts(Product product) {
        return product.getSdkProduct().isCurrentProduct()
                && !AmountConfig.sellingMrg.isCurrentPriceSet(product.getSdkProduct());
    }
}
