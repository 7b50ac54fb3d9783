/*
 * Joins the configured base URL with request paths and supplies the account parameter for each
 * request.
 */
package api;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

import app.settings.AppSettings;
import session.AppSession;

/**
 * Builds the cloud's URLs; baseUrl follows the base URL setting.
 */
public class UrlBuilder {
    /**
     * Read once when the class loads; apiUrl is fixed from it at the same moment.
     */
    public static String baseUrl = AppSettings.getBaseUrl();
    /** The POS API under the base URL. */
    public static String apiUrl = baseUrl + "pos/v1/";

    /** The params every cloud query carries: the signed-in account, read when copied. */
    public static final Map<String, Object> commonParams = new AbstractMap<String, Object>() {
        @Override
        public Set<Entry<String, Object>> entrySet() {
            // Builds a new one-entry map on every read, so the account is looked up each time;
            // Map.of throws on a null account.
            return Map.<String, Object>of("account", AppSession.INSTANCE.getLoginAccount().getAccount()).entrySet();
        }
    };

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Plain concatenation with no slash added or removed: base "a/" and path "b" give "a/b".
     */
    public static String buildUrl(String baseUrl, String path) {
        return baseUrl + path;
    }
}
