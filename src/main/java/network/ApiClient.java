/*
 * Every cloud call goes through the static request method. It serializes params with Gson, posts
 * them, and builds an ApiRespondData from either the JSON reply or the Volley error. One queue is
 * created lazily under a lock and shared by all requests. ApiRequest, AuthTokenRequest and
 * CustomerCache are all built on it.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import api.UrlBuilder;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;

/**
 * Sends requests to the POS cloud with Volley. The body is the params as JSON; the reply
 * {"status": "success" | "error", "data": ..., "messages": [...]} becomes an ApiRespondData whose
 * result is data parsed as resultType. It goes to the callback, or is posted on the bus when there
 * is none.
 */
public class ApiClient {
    private static RequestQueue queue;
    private static final Gson gson = new Gson();

    /**
     * The queue is built without a cache, started on first use and then reused for the life of the
     * process.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /**
     * Asks url for its data as text, without params; set the handlers on the answer.
     */
    public static ApiRequest request(String url) {
        // ApiRequest uses the url as the tag, and because it passes a callback, the reply reaches
        // its handlers instead of the bus.
        return new ApiRequest(url, new HashMap<String, Object>(), String.class);
    }

    /**
     * The cloud page returnUrl (encoded, with its own params), opened signed in with the OAuth token.
     */
    public static String buildUrl(String token, String returnUrl) {
        return UrlBuilder.getBaseUrl() + "Account/TokenSignIn?token=" + token + "&returnUrl=" + returnUrl;
    }

    public static void request(String url, Context context, Map<String, ?> params, Class<?> resultType,
                               String tag, String sign, ApiCallback callback) {
        // The body is serialized once, when the request is built, so later changes to params never
        // reach the server, although the same map is attached to the reply data.
        String body = gson.toJson(params);
        StringRequest request = new StringRequest(Request.Method.POST, url, raw -> {
            ApiRespondData<Object> data = new ApiRespondData<>();
            data.setTag(tag);
            data.setRequestMap(params);
            data.setRaw(raw);
            JsonObject reply = JsonParser.parseString(raw).getAsJsonObject();
            // Only the literal status success marks success. Any other value gives false, but data
            // and messages are still read.
            data.setSuccess("success".equals(reply.get("status").getAsString()));
            JsonElement result = reply.get("data");
            // A missing or null data field, or a null resultType, leaves the result unset.
            // Otherwise, resultType SdkCustomer turns the data object into an SdkCustomer.
            if (result != null && !result.isJsonNull() && resultType != null) {
                data.setResult(gson.fromJson(result, resultType));
            }
            StringBuilder messages = new StringBuilder();
            if (reply.has("messages")) {
                // Messages are run together with no separator, so ["a","b"] gives ab.
                for (JsonElement message : reply.getAsJsonArray("messages")) {
                    messages.append(message.getAsString());
                }
            }
            data.setAllErrorMessage(messages.toString());
            // A given callback takes the reply instead of the bus, never both.
            if (callback != null) {
                callback.success(data);
            } else {
                BusProvider.getInstance().post(data);
            }
        }, error -> {
            ApiRespondData<Object> data = new ApiRespondData<>();
            data.setTag(tag);
            data.setRequestMap(params);
            data.setVolleyError(error);
            // When the error has no message, the text becomes null.
            data.setAllErrorMessage(String.valueOf(error.getMessage()));
            if (callback != null) {
                callback.error(data);
            } else {
                BusProvider.getInstance().post(data);
            }
        }) {
            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                // The sign header is sent only when a sign is given.
                return sign == null ? Map.of() : Map.of("sign", sign);
            }
        };
        // Together with the queue's NoCache, this means a reply is never cached, so every call
        // reaches the server.
        request.setShouldCache(false);
        queue(context).add(request);
    }

    /** Asks the cloud for an OAuth token for the signed-in account; the tag names the request. */
    public static ApiRequest getOauthToken(String tag) {
        // Unlike AuthTokenRequest.send, the answer goes to the handlers of the returned request
        // rather than to the bus.
        return new ApiRequest(api.UrlBuilder.buildUrl(api.UrlBuilder.getBaseUrl(), "pos/v1/oauth/token"),
                new java.util.HashMap<String, Object>(), String.class);
    }

    /** The cloud's client-frame page at path (URL-encoded, with its flags), signed in with the token. */
    public static String buildClientUrl(String token, String path) {
        // Same shape as buildUrl with a different page. The token and path are put into the query
        // exactly as given.
        return api.UrlBuilder.getBaseUrl() + "ClientFrame/Auth?token=" + token + "&returnUrl=" + path;
    }
}
