/*
 * Accepts a product when the sale marks it as an exchange product and exProductMode is still 0;
 * handling is left to subclasses.
 */
package handler;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;

/**
 * Takes an exchange product while the sale has not yet answered whether to use exchange products
 * (exProductMode 0).
 */
public abstract class ExProductHandler extends AddHandler {
    @Override
    protected boolean accepts(Product product) {
        return AmountConfig.currentSale.isExProduct(product.getSdkProduct())
                && AmountConfig.currentSale.options.exProductMode == 0;
    }
}
