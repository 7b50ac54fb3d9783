package w5;

import com.google.gson.JsonParseException;

import cn.valririo.www.util.JsonUtil;

/**
 * Reads JSON text into a class with the app's Gson; null when the text does not parse.
 */
public class JsonParser {

    public static <T> T parse(String json, Class<T> type) {
        try {
            return JsonUtil.getGson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
