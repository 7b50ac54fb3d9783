/*
 * One static map keeps the time of the last accepted tap for each key, and isFastClick checks and
 * records it under a lock.
 */
package cn.valririo.www.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated taps: a tap within 500 ms of the last tap under the same key is a fast click.
 */
public class ClickUtil {
    private static final long INTERVAL_MS = 500;
    private static final Map<String, Long> lastClicks = new HashMap<>();

    public static synchronized boolean isFastClick(String key) {
        // elapsedRealtime counts from boot and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        // A rejected tap does not update the stored time, so taps at 0, 300 and 600 ms give false,
        // true, false.
        if (last != null && now >= last && now - last < INTERVAL_MS) {
            return true;
        }
        lastClicks.put(key, now);
        return false;
    }
}
