/*
 * Changes the communication settings to suit the terminal model.
 */
package app.payment.poslink;

import android.content.Context;

import com.pax.poslink.CommSetting;

/**
 * Settings that depend on the terminal model: an unknown model goes without the proxy.
 */
public class PosLinkSetup {

    public static void configure(Context context, CommSetting commSetting, String model) {
        // Only the proxy flag changes: it is on for every model value except "UNKNOWN", null
        // included.
        commSetting.setEnableProxy(!"UNKNOWN".equals(model));
    }
}
