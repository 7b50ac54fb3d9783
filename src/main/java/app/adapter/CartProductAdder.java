package app.adapter;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import handler.ProductDetailHandler;

/**
 * Puts a product into the cart: position -1 adds a line, another position replaces that line's
 * quantity.
 */
public class CartProductAdder extends ProductDetailHandler {

    public CartProductAdder(BaseActivity activity) {
        super(activity);
    }

    public void addProduct(Product product, int position) {
        show(product, position);
    }
}
