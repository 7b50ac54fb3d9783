/*
 * Tells whether the open sale already holds all of a product's stored stock. It sums every line of
 * that product in AmountConfig.sellingMrg and compares the sum with the stock from the product
 * table.
 */
package stock;

import java.math.BigDecimal;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import dao.ProductDataSource;

/**
 * The stock limit: a product is over it once the sale holds all of its stored stock.
 */
public class StockLimitChecker {
    private static final StockLimitChecker instance = new StockLimitChecker();

    public static StockLimitChecker getInstance() {
        return instance;
    }

    public boolean isOverLimit(long productUid) {
        SdkProduct sdkProduct = ProductDataSource.getInstance().findByUid(productUid);
        // A uid not in the product table is never over the limit.
        if (sdkProduct == null) {
            return false;
        }
        BigDecimal held = BigDecimal.ZERO;
        for (Product line : AmountConfig.sellingMrg.sellingData.salingPlus) {
            if (line.getSdkProduct().getUid() == productUid) {
                held = held.add(line.getQty());
            }
        }
        // Equality counts as over: with stock 5, holding 5 is over and holding 4 is not.
        return held.compareTo(sdkProduct.getStock()) >= 0;
    }
}
