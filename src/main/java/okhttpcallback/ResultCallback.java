package okhttpcallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResultCallback<T>
{
    /**
     * Raw-typed callback that does nothing. It ignores errors and responses and parses every
     * response to null.
     */
    public static ResultCallback DEFAULT;
    
    static {
        ResultCallback.DEFAULT = new ResultCallback() {
            public void onError(final Call call, final Exception ex, final int n) {
            }
            
            public void onResponse(final Object o, final int n) {
            }
            
            @Override
            public Object parseResponse(final Response response, final int n) throws Exception {
                return null;
            }
        };
    }
    
    /**
     * By default only 2xx HTTP statuses count as valid. Override this method to accept other
     * statuses.
     */
    public boolean isResponseValid(final Response response, final int n) {
        return response.isSuccessful();
    }
    
    public abstract void onError(final Call p0, final Exception p1, final int p2);
    
    public void onRequest(final Request request, final int n) {
    }
    
    public abstract void onResponse(final T p0, final int p1);
    
    public void onStart(final int n) {
    }
    
    public abstract T parseResponse(final Response p0, final int p1) throws Exception;
}
