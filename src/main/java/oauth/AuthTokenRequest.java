/*
 * Sends empty params with String as the result type and no callback. The bus therefore carries an
 * ApiRespondData under the caller's tag, with the token text as its result.
 */
package oauth;

import java.util.HashMap;

import api.UrlBuilder;
import cn.valririo.www.app.ManagerApp;
import network.ApiClient;

/**
 * Asks the cloud for an OAuth token for the signed-in account; the token is posted on the bus
 * under the given tag.
 */
public class AuthTokenRequest {

    public static void send(String tag) {
        ApiClient.request(UrlBuilder.buildUrl(UrlBuilder.getBaseUrl(), "pos/v1/oauth/token"),
                ManagerApp.getAppContext(), new HashMap<String, Object>(), String.class, tag, null, null);
    }
}
