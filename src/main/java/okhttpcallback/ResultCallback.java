/*
 * Abstract hooks around an OkHttp call. Each hook is given the same int id. onStart and onRequest
 * default to no-ops, and isResponseValid checks the status. Subclasses must supply parseResponse,
 * which turns a Response into T, and the onResponse and onError handlers.
 */
package okhttpcallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResultCallback<T>
{
    /**
     * Raw-typed shared instance whose handlers do nothing and whose parseResponse yields null. It
     * can be used where a callback object is needed but no handling is wanted.
     */
    public static ResultCallback DEFAULT;
    
    static {
        ResultCallback.DEFAULT = new ResultCallback() {
            public void onError(final Call call, final Exception e, final int id) {
            }
            
            public void onResponse(final Object response, final int id) {
            }
            
            @Override
            public Object parseResponse(final Response response, final int id) throws Exception {
                return null;
            }
        };
    }
    
    /**
     * The default accepts only OkHttp success codes, 200 through 299. Override it to accept
     * others.
     */
    public boolean isResponseValid(final Response response, final int id) {
        return response.isSuccessful();
    }
    
    public abstract void onError(final Call call, final Exception e, final int id);
    
    public void onRequest(final Request request, final int id) {
    }
    
    public abstract void onResponse(final T response, final int id);
    
    public void onStart(final int id) {
    }
    
    public abstract T parseResponse(final Response response, final int id) throws Exception;
}
