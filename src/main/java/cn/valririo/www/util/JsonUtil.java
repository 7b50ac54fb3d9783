package cn.valririo.www.util;

import com.google.gson.Gson;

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
}
