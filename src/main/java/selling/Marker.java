package selling;

import java.math.BigDecimal;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkProductBatch;
import dao.ProductDataSource;
import log.Logger;
import resource.ResUtil;

/**
 * Product lookups and store rules the sell screen marks products by.
 */
public class Marker {

    /** Whether a scale is in use, so weighed products are sold by weight. */
    public static boolean isWeighingEnabled() {
        return AppConfig.weighMode != 0;
    }

    /**
     * The stored product as a sale line of quantity 1, or null.
     */
    public static Product findProduct(long uid) {
        SdkProduct sdkProduct = ProductDataSource.getInstance().findByUid(uid);
        return sdkProduct == null ? null : new Product(sdkProduct, BigDecimal.ONE);
    }

    /** The mark after a name in the cart: weighed or current-price, else empty. */
    public static String getMarkSuffix(SdkProduct sdkProduct) {
        if (sdkProduct.isWeighting()) {
            return ResUtil.getString(R.string.mark_weighing);
        }
        if (sdkProduct.isCurrentProduct()) {
            return ResUtil.getString(R.string.mark_current_price);
        }
        return "";
    }

    /** The product's spec (attribute6), or null. */
    public static String getSpec(SdkProduct sdkProduct) {
        return sdkProduct.getAttribute6();
    }

    /** The name, with "-" and the spec when withSpec and it has one. */
    public static String getDisplayName(SdkProduct sdkProduct, boolean withSpec) {
        String spec = getSpec(sdkProduct);
        return withSpec && spec != null && !spec.isEmpty() ? sdkProduct.getName() + "-" + spec : sdkProduct.getName();
    }

    public static String getDisplayName(SdkProduct sdkProduct) {
        return getDisplayName(sdkProduct, true);
    }

    /** The spec and, with withUnit, "/" and the base unit: what the pickers show under a name. */
    public static String getAttributeText(SdkProduct sdkProduct, boolean withUnit) {
        String spec = getSpec(sdkProduct) == null ? "" : getSpec(sdkProduct);
        if (withUnit && sdkProduct.getBaseUnitName() != null) {
            return spec + "/" + sdkProduct.getBaseUnitName();
        }
        return spec;
    }

    /** Whether the line's chosen batches hold qty; a line without batches always does. */
    public static boolean checkBatchAvailable(Product product, BigDecimal qty) {
        if (product.getProductBatches() == null || product.getProductBatches().isEmpty()) {
            return true;
        }
        BigDecimal available = BigDecimal.ZERO;
        for (SdkProductBatch batch : product.getProductBatches()) {
            available = available.add(batch.getProductBatch().getQty());
        }
        return available.compareTo(qty.abs()) >= 0;
    }

    public static boolean isStockCheckEnabled() {
        return AppConfig.stockCheckEnabled;
    }

    /** The amount rounded by the store's mode: 0 to the cent, 1 to ten cents, 2 to the yuan. */
    public static BigDecimal round(int roundMode, BigDecimal amount) {
        return amount.setScale(2 - Math.min(Math.max(roundMode, 0), 2), BigDecimal.ROUND_HALF_UP).setScale(2);
    }

    /** Selling or refunding (modes 0 to 2); the other modes (stock taking, write-off...) keep lists of their own. */
    public static boolean isNormalSell() {
        int mode = AmountConfig.sellingMrg.mode;
        return mode >= 0 && mode <= 2;
    }

    public static Product getProductByUid(long uid) {
        return findProduct(uid);
    }

    /** Notes in the log that an add was refused. */
    public static void notifyAddFailed() {
        Logger.i("add product failed");
    }

    /** The product's name as receipts print it. */
    public static String getProductName(SdkProduct sdkProduct) {
        return sdkProduct.getName();
    }
}
