package selling;

import java.math.BigDecimal;

import app.printer.setup.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import dao.ProductDataSource;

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
}
