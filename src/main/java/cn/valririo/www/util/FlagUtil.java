package cn.valririo.www.util;

import android.content.Context;
import android.content.pm.PackageManager;

import android.os.Build;

import java.math.BigDecimal;
import app.settings.AppSettings;

/**
 * Facts about the device model, and tap and discount helpers of the cart lists.
 */
public class FlagUtil {

    /** The board platform, such as rk3368. */
    public static String getPlatformModel() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + getPlatformModel() + ")";
    }

    public static boolean isFastClick() {
        return ClickUtil.isFastClick("");
    }

    /** A discount in percent as plain text: 85.00 gives "85". */
    public static String formatDiscount(BigDecimal discount) {
        return AmountUtils.format(discount);
    }

    public static String toPercent(BigDecimal discount) {
        return formatDiscount(discount);
    }

    /** Whether the large customer display shows the quantity instead of the discount. */
    public static boolean isShowQuantity() {
        return AppSettings.isSecondDspShowQuantity();
    }

    /** Whether any of the packages is installed. */
    public static boolean isAppInstalled(Context context, String[] packageNames) {
        for (String packageName : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }
}
