/*
 * Read-only views of store and till settings from AppConfig and AppSettings. Each value is read
 * again on every call, so a changed setting shows at once. The three scan-order checks read the
 * same AppConfig flag, so they cannot differ from one another, and canShowAction2 is always false.
 */
package cn.valririo.www.util;

import app.printer.setup.AppConfig;
import app.settings.AppSettings;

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

    /** The cart shows the discounted unit price in place of the discount. */
    public static boolean isShowSellingPrice() {
        return AppSettings.isShowSellingPrice();
    }

    /** Shop type 7 counts quantities to three places. */
    public static boolean isPreciseQtyDisplay() {
        // Any other shop type gives false.
        return AppConfig.shopType == 7;
    }

    /** The till's numbered cart setting; 7 hides the subtotal of a single undiscounted unit. */
    public static boolean isSettingEnabled(int setting) {
        return AppSettings.isSettingEnabled(setting);
    }

    public static boolean isPassEnabled() {
        return AppConfig.passEnabled;
    }

    public static boolean isSnManaged() {
        return AppConfig.snManaged;
    }

    public static boolean showGoodsNumber() {
        return AppConfig.showGoodsNumber;
    }

    public static boolean isRefundWithoutOrder() {
        return AppConfig.refundWithoutOrder;
    }

    /** Whether a scale is in use (AppConfig.weighMode not 0). */
    public static boolean isScaleEnabled() {
        // Any weighMode other than 0 counts, so every scale mode turns this on.
        return AppConfig.weighMode != 0;
    }

    /** The coupon sale page's second action; the tills here have none. */
    public static boolean canShowAction2() {
        return false;
    }

    /** Scan-order coupons of the three platforms, as the store set them up. */
    public static boolean isDouyinScanOrderEnabled() {
        return AppConfig.scanOrderCouponEnabled;
    }

    public static boolean isMeituanScanOrderEnabled() {
        return AppConfig.scanOrderCouponEnabled;
    }

    public static boolean isKuaishouScanOrderEnabled() {
        return AppConfig.scanOrderCouponEnabled;
    }

    public static boolean isLiteMode() {
        return AppConfig.liteMode;
    }
}
