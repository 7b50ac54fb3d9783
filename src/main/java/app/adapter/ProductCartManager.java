/*
 * Sends products into the add chain with an input mode and never hands the chain the caller's own
 * object.
 */
package app.adapter;

import cn.valririo.www.mo.Product;
import ui.product.ProductAddChain;

/**
 * Sends products through the add chain. The chain works on a copy, so a product the grid lists
 * stays as listed. Input mode 0 ends at the chain's select link, 1 is added by the screen once
 * the checks pass, and a direct add (mode 2) goes to the cart adder.
 */
public class ProductCartManager {
    private final ProductAddChain chain;

    public ProductCartManager(ProductAddChain chain) {
        this.chain = chain;
    }

    public void addWithInput(Product product, int inputMode) {
        // The deep copy means whatever the chain changes stays off the original product.
        chain.setProductWithMode(product.deepCopy(), inputMode);
    }

    public void addDirectly(Product product) {
        // The mode is fixed at 2 here, so a direct add can't take another mode.
        chain.setProductWithMode(product.deepCopy(), 2);
    }
}
