package cn.valririo.www.util;

import android.os.Build;

import app.settings.AppSettings;

/**
 * Facts about the device model.
 */
public class FlagUtil {

    /** The board platform, such as rk3368. */
    public static String getPlatformModel() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + getPlatformModel() + ")";
    }

    /** Whether the large customer display shows the quantity instead of the discount. */
    public static boolean isShowQuantity() {
        return AppSettings.isSecondDspShowQuantity();
    }
}
