package cn.valririo.www.util;

import app.printer.setup.AppConfig;

/**
 * Store rules for selling products.
 */
public class ProductUtil {

    /** Whether weighed products may be sold by package. */
    public static boolean isPackageSaleEnabled() {
        return AppConfig.packageSale;
    }

    /** Whether discounts are left out of this store's capped lists. */
    public static boolean shouldSkipDiscount() {
        return AppConfig.skipListDiscount;
    }

    /** The unit weighed products are priced in. */
    public static String getBaseUnit() {
        return AppConfig.baseUnit;
    }

    /** Decimal places of prices. */
    public static int getPriceDecimal() {
        return AppConfig.priceDecimal;
    }
}
