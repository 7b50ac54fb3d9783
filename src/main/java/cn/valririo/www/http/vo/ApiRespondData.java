/*
 * Wraps what a request to the cloud returns, so screens get one shape for both outcomes. success
 * says whether the cloud accepted the request, result holds the parsed data, volleyError holds the
 * failure of the request itself, and raw and requestMap keep the reply text and the params that
 * were sent. getVolleyErrorString turns such a failure into one line of text.
 */
package cn.valririo.www.http.vo;

import com.android.volley.VolleyError;

/**
 * A cloud reply as the screens get it: the request's tag, whether the cloud accepted it, the
 * parsed data, and the error when the request itself failed.
 */
public class ApiRespondData<T> {
    private String tag;
    private boolean success;
    private T result;
    private String allErrorMessage;
    private VolleyError volleyError;
    private String raw;
    /** The params the request was sent with. */
    private java.util.Map<String, ?> requestMap;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getAllErrorMessage() {
        return allErrorMessage;
    }

    /** The cloud's messages, as getAllErrorMessage. */
    public String getMessage() {
        return allErrorMessage;
    }

    public void setAllErrorMessage(String allErrorMessage) {
        this.allErrorMessage = allErrorMessage;
    }

    /** What went wrong with a request, for the cashier. */
    public static String getVolleyErrorString(VolleyError error) {
        // error must not be null. When any HTTP reply came back, its status code wins over the
        // message; for example, a 503 reply yields the network-error prefix followed by （503） in
        // full-width parentheses.
        if (error.networkResponse != null) {
            return "网络错误（" + error.networkResponse.statusCode + "）";
        }
        // Without an HTTP reply, a null message gives the bare prefix; otherwise the message
        // follows the prefix after a colon.
        return error.getMessage() == null ? "网络错误" : "网络错误：" + error.getMessage();
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public java.util.Map<String, ?> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(java.util.Map<String, ?> requestMap) {
        this.requestMap = requestMap;
    }
}
