/*
 * Mutable bean carrying the chosen product, an int type and the target line position.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

/**
 * A product chosen on the sell screen; position -1 means a new line.
 */
public class ProductSelectedEvent {
    private int type;
    private Product product;
    /**
     * Defaults to 0, not -1, so a new line needs setPosition(-1).
     */
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
