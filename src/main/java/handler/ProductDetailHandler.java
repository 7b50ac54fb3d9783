package handler;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * Puts a chosen product into the sale: position -1 adds a line, another position replaces that
 * line's quantity.
 */
public class ProductDetailHandler {
    private final BaseActivity activity;

    public ProductDetailHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(Product product, int position) {
        if (position < 0) {
            AmountConfig.sellingMrg.addProduct(product);
        } else {
            AmountConfig.sellingMrg.sellingData.salingPlus.get(position).setQty(product.getQty());
            AmountConfig.sellingMrg.recalculateDiscount();
        }
    }
}
