/*
 * Puts a product picked on the sell screen into the current sale. A product object goes straight
 * to the shared selling manager. A uid or grid position goes to the ProductSelector, which finds
 * the product itself.
 */
package adapter;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import product.select.ProductSelector;

/**
 * Sells a product picked on the sell screen. A weighed product takes the scale's reading as its
 * quantity while a scale reports one. Taps by uid and on the show-list grid go through the
 * product selector and its add chain.
 */
public class ProductSelectedHandler {
    private final ProductSelector selector;

    public ProductSelectedHandler(BaseActivity activity) {
        // One selector per handler, built around the activity given; selectByUid and selectAt both
        // use it.
        this.selector = new ProductSelector(activity);
    }

    public void select(Product product) {
        // Both conditions must hold: a product that isn't weighed keeps its own quantity even when
        // a reading exists, and a weighed one keeps its quantity while weighInfo is null.
        if (product.getSdkProduct().isWeighting() && AmountConfig.sellingMrg.sellingData.weighInfo != null) {
            product.setQty(AmountConfig.sellingMrg.sellingData.weighInfo);
        }
        AmountConfig.sellingMrg.addProduct(product);
    }

    public void selectByUid(long uid) {
        selector.onProductGridClickByUid(uid);
    }

    /**
     * Sells the product the show-list grid holds at that position.
     */
    public void selectAt(int position) {
        selector.onPluGridClick(position);
    }
}
