/*
 * The step of the add chain that finally changes the sale, either adding a line or changing an
 * existing one.
 */
package app.adapter;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import handler.ProductDetailHandler;

/**
 * The add chain's last link: position -1 puts the product into the sale as a line, another
 * position replaces that line's quantity.
 */
public class CartProductAdder extends ProductDetailHandler {

    public CartProductAdder(BaseActivity activity) {
        super(activity);
    }

    public void addProduct(Product product, int position) {
        // Any negative position counts as a new line, not only -1.
        if (position < 0) {
            AmountConfig.sellingMrg.addProduct(product);
        } else {
            show(product, position);
        }
    }
}
