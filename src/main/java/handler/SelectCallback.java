/*
 * Accepts every product and adds it to the sale without forwarding, so it always ends the chain.
 */
package handler;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;

/**
 * The chain's last link: the product goes into the sale.
 */
public abstract class SelectCallback extends AddHandler {
    @Override
    protected boolean accepts(Product product) {
        return true;
    }

    @Override
    public void handle(Product product) {
        AmountConfig.sellingMrg.addProduct(product);
    }
}
