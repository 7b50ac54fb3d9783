/*
 * Returns the AES key and IV for member codes straight from AppSettings on each call, keeping no
 * copy.
 */
package palmlife;

import app.settings.AppSettings;

/**
 * The key and IV of the merchant's member codes, as the till's settings hold them.
 */
public class HfCryptoConfig {

    public static String aesKey() {
        return AppSettings.getHfAesKey();
    }

    public static String aesIv() {
        return AppSettings.getHfAesIv();
    }
}
