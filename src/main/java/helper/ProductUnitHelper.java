/*
 * Looks up a product's counting unit through its base unit.
 */
package helper;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.vo.SdkProduct;

/**
 * The unit a product is counted in on lists and slips.
 */
public class ProductUnitHelper {
    /** The product's base unit; null when it has none. */
    public static SyncProductUnit getProductUnit(SdkProduct product) {
        // getBaseUnit is read twice, so a product without one gives null, not an exception.
        return product.getBaseUnit() == null ? null : product.getBaseUnit().getSyncProductUnit();
    }
}
