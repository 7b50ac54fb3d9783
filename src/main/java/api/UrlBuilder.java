package api;

import app.settings.AppSettings;

/**
 * Builds the cloud's URLs; baseUrl follows the base URL setting.
 */
public class UrlBuilder {
    public static String baseUrl = AppSettings.getBaseUrl();
    /** The POS API under the base URL. */
    public static String apiUrl = baseUrl + "pos/v1/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String buildUrl(String baseUrl, String path) {
        return baseUrl + path;
    }
}
