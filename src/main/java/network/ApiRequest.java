/*
 * Adapts ApiClient's callback style to a fluent one. The constructor fires the request at once,
 * and the handlers are read only when the reply arrives.
 */
package network;

import com.android.volley.VolleyError;

import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * One cloud request sent through ApiClient; the reply goes to the handlers set with onSuccess and
 * onError. Replies arrive on the main thread, after the caller has set its handlers.
 */
public class ApiRequest {

    public interface SuccessHandler {
        void handle(ApiRespondData data);
    }

    public interface ErrorHandler {
        void handle(VolleyError error);
    }

    private SuccessHandler successHandler;
    private ErrorHandler errorHandler;

    public ApiRequest(String url, Map<String, ?> params, Class<?> resultType) {
        // The url doubles as the tag and no sign is sent. Passing a callback keeps the reply off
        // the bus.
        ApiClient.request(url, ManagerApp.getAppContext(), params, resultType, url, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData<?> response) {
                // A reply that arrives with no handler set is dropped.
                if (successHandler != null) {
                    successHandler.handle(response);
                }
            }

            @Override
            public void error(ApiRespondData<?> response) {
                if (errorHandler != null) {
                    // The error handler gets only the Volley error, not the ApiRespondData around
                    // it.
                    errorHandler.handle(response.getVolleyError());
                }
            }
        });
    }

    public ApiRequest onSuccess(SuccessHandler handler) {
        successHandler = handler;
        return this;
    }

    /**
     * setOnSuccess and setOnError are aliases of onSuccess and onError.
     */
    public ApiRequest setOnSuccess(SuccessHandler handler) {
        return onSuccess(handler);
    }

    public ApiRequest setOnError(ErrorHandler handler) {
        return onError(handler);
    }

    public ApiRequest onError(ErrorHandler handler) {
        errorHandler = handler;
        return this;
    }
}
