/*
 * Holds one Gson instance behind a singleton; getGson, gson() and the instance methods all use it,
 * which Gson allows since it is thread-safe. parse turns any parse error into null. getString lets
 * errors from malformed or non-object text reach the caller.
 */
package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's one Gson.
 */
public class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return instance.gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, java.lang.reflect.Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * The JSON text as type; null when it is not such JSON.
     */
    public static <T> T parse(String json, Class<T> type) {
        try {
            return instance.gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The key's value in the JSON object text; "" when the text is empty or lacks the key.
     */
    public static String getString(String json, String key) {
        if (json == null || json.isEmpty()) {
            return "";
        }
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        JsonElement value = object.get(key);
        // A JSON null counts as missing. A number value comes back as its text, so {"n":5} with
        // key "n" gives "5".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static Gson gson() {
        return instance.gson;
    }
}
