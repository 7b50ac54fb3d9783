/*
 * Accepts a product that still needs a serial number: serial management is on, its common
 * attribute has enableSN 1, and the product's serial is empty.
 */
package handler;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.ProductUtil;
import data.ProductDataService;

/**
 * Takes a product sold by serial number (enableSN 1, with serial management on) that has no
 * serial number yet.
 */
public abstract class SnHandler extends AddHandler {
    @Override
    protected boolean accepts(Product product) {
        SyncProductCommonAttribute attribute = ProductDataService.getInstance().findCommonAttribute(product.getSdkProduct().getUid());
        // The null checks come before enableSN is compared to 1, so a product with no attribute or
        // no flag is never accepted.
        return ProductUtil.isSnManaged() && attribute != null && attribute.getEnableSN() != null
                && attribute.getEnableSN() == 1 && AttributeUtil.isSnEmpty(product.getProductSn());
    }
}
