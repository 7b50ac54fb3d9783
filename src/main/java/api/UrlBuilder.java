package api;

import app.settings.AppSettings;

/**
 * Builds the cloud's URLs from the base URL setting.
 */
public class UrlBuilder {

    public static String getBaseUrl() {
        return AppSettings.getBaseUrl();
    }

    public static String buildUrl(String baseUrl, String path) {
        return baseUrl + path;
    }
}
