package api;

import app.settings.AppSettings;

/**
 * Builds the cloud's URLs; baseUrl follows the base URL setting.
 */
public class UrlBuilder {
    public static String baseUrl = AppSettings.getBaseUrl();

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String buildUrl(String baseUrl, String path) {
        return baseUrl + path;
    }
}
