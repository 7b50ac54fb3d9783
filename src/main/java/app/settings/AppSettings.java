package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import api.UrlBuilder;
import cn.valririo.www.app.ManagerApp;

/**
 * The till's own settings, kept on the device.
 */
public class AppSettings {

    private static SharedPreferences prefs() {
        return ManagerApp.getAppContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The last print day number as "<time millis>-<number>"; "" before the first. */
    public static String getPrintDayNo() {
        return prefs().getString("print_day_no", "");
    }

    public static void setPrintDayNo(String printDayNo) {
        prefs().edit().putString("print_day_no", printDayNo).apply();
    }

    /** The POS cloud's address, ending in "/". */
    public static String getBaseUrl() {
        return prefs().getString("base_url", "https://pos-cloud.example/");
    }

    public static void setBaseUrl(String baseUrl) {
        prefs().edit().putString("base_url", baseUrl).apply();
        UrlBuilder.baseUrl = baseUrl;
    }
}
