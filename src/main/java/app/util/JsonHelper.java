/*
 * Reads a named field from a JSONObject, returning the caller's default when the key is absent or
 * the value cannot be read as the asked type.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：JSON解析工具类
 */

public final class JsonHelper {

    public static String getJsonString(JSONObject jsonObject, String name, String defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    public static int getJsonInt(JSONObject jsonObject, String name, int defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

}
