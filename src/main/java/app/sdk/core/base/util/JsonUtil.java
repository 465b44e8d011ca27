/*
 * Turns a JSON object's top-level entries into a HashMap in one pass over its keys.
 */
package app.sdk.core.base.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /** The top-level entries of a JSON object. */
    public static Map<String, Object> toMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested values stay JSONObject or JSONArray, and JSON null becomes JSONObject.NULL.
            map.put(key, object.get(key));
        }
        return map;
    }
}
