/*
 * Reads the entire response body into a String as the parsed result; subclasses still supply
 * onResponse and onError.
 */
package okhttpcallback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringResultCallback extends ResultCallback<String>
{
    public String parseResponse(final Response response, final int id) throws IOException {
        return response.body().string();
    }
}
