/*
 * Reports whether the device has an active network that is connected, read from the app context's
 * ConnectivityManager. Having no active network counts as unavailable.
 */
package settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

/**
 * Device state the settings pages check.
 */
public class SettingsHelper {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ManagerApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
