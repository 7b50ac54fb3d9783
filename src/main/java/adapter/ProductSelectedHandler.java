package adapter;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import selling.Marker;

/**
 * Sells a product picked on the sell screen. A weighed product takes the scale's reading as its
 * quantity while a scale reports one.
 */
public class ProductSelectedHandler {
    private final BaseActivity activity;

    public ProductSelectedHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void select(Product product) {
        if (product.getSdkProduct().isWeighting() && AmountConfig.sellingMrg.sellingData.weighInfo != null) {
            product.setQty(AmountConfig.sellingMrg.sellingData.weighInfo);
        }
        AmountConfig.sellingMrg.addProduct(product);
    }

    public void selectByUid(long uid) {
        Product product = Marker.findProduct(uid);
        if (product == null) {
            activity.showToast(R.string.product_not_exist);
        } else {
            select(product);
        }
    }

    /**
     * Sells the product the show-list grid holds at that position.
     */
    public void selectAt(int position) {
        select(AmountConfig.productList.get(position).deepCopy());
    }
}
