/*
 * Answers questions about the device: the locale's country, the installed version name and how
 * versions compare, the Wi-Fi state, the camera count and the soft keyboard. It also throttles
 * repeated actions. Tap checks go to ClickUtil, while isTooFrequent keeps its own per-key times in
 * a map shared by all callers.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;

/**
 * Facts about the device the app runs on.
 */
public class SystemUtil {

    public static boolean isMainland() {
        // Uses the default locale's country, not where the device actually is.
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isHongKong() {
        return "HK".equals(Locale.getDefault().getCountry());
    }

    /** The installed version's name, which editions are compared with. */
    public static String getVerCode() {
        // Reads the installed package's versionName; a missing name or package gives "".
        Context context = ManagerApp.getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether version is newer than installed, number by number ("10.0.0" is newer than "9.1.0"). */
    public static boolean isNewerVersion(String version, String installed) {
        String[] parts = version.split("\\."), installedParts = installed.split("\\.");
        // Parts are compared as numbers up to the length of the longer list, and a missing part
        // counts as 0. "1.2" and "1.2.0" are therefore equal, and the answer is false.
        for (int i = 0; i < Math.max(parts.length, installedParts.length); i++) {
            int diff = Long.compare(versionPart(parts, i), versionPart(installedParts, i));
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static long versionPart(String[] parts, int i) {
        try {
            // A part that is not a number counts as 0, so "1.2.beta" compares like "1.2.0".
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss", which expiry times are compared with. */
    public static String getTimeNow() {
        // Fixed-width, zero-padded fields make text order match time order, so these strings
        // compare correctly as plain text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getAppName() {
        return ManagerApp.getAppContext().getString(R.string.app_name);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A tap within the click interval of the last one. */
    public static boolean isFastClick() {
        return ClickUtil.isFastClick("");
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /**
     * Holds the last accepted time per key for isTooFrequent. Entries are never removed, so there
     * is one entry for every distinct key ever used.
     */
    private static final Map<String, Long> lastTimes = new HashMap<>();

    /** Whether the text is an IPv4 address such as 192.168.1.20. */
    public static boolean isValidAddress(String address) {
        // The limit -1 keeps empty trailing parts, so "1.2.3." splits into four parts and fails on
        // the empty one.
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
        // A refused call does not update the time, so the interval runs from the last accepted
        // call.
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastTimes.put(key, now);
        return false;
    }

    public static void hideKeyboard(android.view.View view) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(android.view.View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(android.view.View view) {
        // The view takes focus first, because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }

    /** Hands the number of cameras the till has to the listener (scanning with the camera needs one). */
    @SuppressWarnings("deprecation")
    public static void getCameraCount(CartCountListener listener) {
        // The listener is called at once, on the calling thread, with Camera.getNumberOfCameras().
        listener.onCount(android.hardware.Camera.getNumberOfCameras());
    }
}
