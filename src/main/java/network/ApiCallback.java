/*
 * ApiClient calls success from its reply path and error from its Volley error path. ApiRequest
 * implements this interface to route replies into its handlers.
 */
package network;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Hears one cloud request's reply: success when the cloud answered, error when the request failed.
 */
public interface ApiCallback {
    void success(ApiRespondData<?> response);

    void error(ApiRespondData<?> response);
}
