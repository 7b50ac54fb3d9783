/*
 * Reads the device's hardware and model from android.os.Build and checks which packages are
 * installed. It passes tap checks, discount text and the second-display setting on to ClickUtil,
 * AmountUtils and AppSettings. It also posts a customer event on the bus and shows the order's
 * service-fee rules in a warning dialog.
 */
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
        // A missing Build.HARDWARE is read as "", so the device description never shows "null" in
        // its brackets.
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getDeviceDescription() {
        // Gives manufacturer and model first, then "Android" with the release, and the platform
        // last in brackets.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + getPlatformModel() + ")";
    }

    public static boolean isFastClick() {
        // Passes the same key as SystemUtil.isFastClick, so both go through one ClickUtil check.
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
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the first package found returns true and an empty array gives false.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    /** Tells the screens the sale's customer was set again (CustomerEvent type 0). */
    public static void refreshCustomer(android.app.Activity activity) {
        cn.valririo.www.otto.CustomerEvent event = new cn.valririo.www.otto.CustomerEvent();
        event.setType(0);
        cn.valririo.www.otto.BusProvider.getInstance().i(event);
    }

    /** Shows each service-fee rule of the order with its amount. */
    public static void showServiceFeeInfos(androidx.fragment.app.FragmentActivity activity,
                                           java.util.List<cn.valririo.www.hostclient.objects.ServiceFeeInfo> infos) {
        StringBuilder text = new StringBuilder();
        if (infos != null) {
            for (cn.valririo.www.hostclient.objects.ServiceFeeInfo info : infos) {
                // Each rule becomes one line "name：amount" with a full-width colon and a two-place
                // amount, so a fee of 5 shows as "5.00". trim then drops the last line break, and
                // a null list gives an empty message.
                text.append(info.getName()).append("：").append(NumberFormatUtil.formatAmount(info.getServiceFee())).append('\n');
            }
        }
        cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.Companion
                .newInstance(activity.getString(cn.valririo.www.valririo_pos_android_new.sunmi.R.string.service_fee), text.toString().trim())
                .display(activity);
    }
}
