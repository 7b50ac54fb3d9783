package cn.valririo.www.util;

import java.util.Locale;

/**
 * Facts about the device the app runs on.
 */
public class SystemUtil {

    public static boolean isMainland() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isHongKong() {
        return "HK".equals(Locale.getDefault().getCountry());
    }

    /** A tap within the click interval of the last one. */
    public static boolean isFastClick() {
        return ClickUtil.isFastClick("");
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
