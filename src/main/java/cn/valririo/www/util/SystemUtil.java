package cn.valririo.www.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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

    private static final Map<String, Long> lastTimes = new HashMap<>();

    /** Whether the text is an IPv4 address such as 192.168.1.20. */
    public static boolean isValidAddress(String address) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the key was last seen less than intervalMs ago; otherwise records now and answers
     * false.
     */
    public static synchronized boolean isTooFrequent(String key, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastTimes.put(key, now);
        return false;
    }
}
