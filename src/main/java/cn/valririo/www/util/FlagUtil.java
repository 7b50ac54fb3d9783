package cn.valririo.www.util;

import android.os.Build;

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
}
