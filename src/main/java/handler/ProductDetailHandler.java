/*
 * Routes a product chosen on the detail screen either into the sale as a new line or into an
 * existing line, and opens the detail popup.
 */
package handler;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import ui.product.ProductAddChain;

/**
 * Puts a chosen product into the sale: position -1 adds a line through the add chain, another
 * position replaces that line's quantity.
 */
public class ProductDetailHandler {
    private final BaseActivity activity;

    public ProductDetailHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(Product product, int position) {
        if (position < 0) {
            // A new line goes through a ProductAddChain built for this activity, not straight into
            // the sale.
            ProductAddChain.create(activity).setProduct(product);
        } else {
            // Only the existing line's quantity changes, and position must be an index inside
            // salingPlus; the discount is recalculated because the line changed outside
            // addProduct.
            AmountConfig.sellingMrg.sellingData.salingPlus.get(position).setQty(product.getQty());
            AmountConfig.sellingMrg.recalculateDiscount();
        }
    }

    /**
     * Opens the product's detail over the screen; the callback gets RESULT_OK with the edited
     * product as the list "product". mode and source say which screen asks (3, 2: a table order's
     * line).
     */
    public void showDetail(Product product, int position, int mode, int source, BaseDialogFragment.CallBack callback) {
        // The popup edits the given product object itself and hands it back through the callback.
        ProductDetailPopup popup = ProductDetailPopup.Companion.newInstance(product);
        popup.setCallBack(callback);
        activity.showFragment(popup);
    }
}
