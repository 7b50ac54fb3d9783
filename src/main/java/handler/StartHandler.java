/*
 * First link: it overrides process, so accepts and handle are never used and every product is
 * forwarded.
 */
package handler;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;

/**
 * Starts the checks: a weighed product takes the scale's reading as its quantity while a scale
 * reports one.
 */
public abstract class StartHandler extends AddHandler {
    @Override
    public void process(Product product) {
        if (product.getSdkProduct().isWeighting() && AmountConfig.sellingMrg.sellingData.weighInfo != null) {
            // The scale reading replaces any quantity the product already had.
            product.setQty(AmountConfig.sellingMrg.sellingData.weighInfo);
        }
        passOn(product);
    }
}
