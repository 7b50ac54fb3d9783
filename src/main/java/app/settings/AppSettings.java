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

    /** The POS cloud's address, ending in "/". */
    public static String getBaseUrl() {
        return prefs().getString("base_url", "https://pos-cloud.example/");
    }

    public static void setBaseUrl(String baseUrl) {
        prefs().edit().putString("base_url", baseUrl).apply();
        UrlBuilder.baseUrl = baseUrl;
    }
}
