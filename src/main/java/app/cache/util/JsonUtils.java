/*
 * Reads a string or int from a JSONObject and returns the caller's fallback when the key is absent
 * or the getter throws JSONException, as getInt does for a non-numeric value; the exception's
 * stack trace is printed first.
 */
package app.cache.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static String optString(JSONObject json, String key, String fallback) {
        if (!json.has(key)) {
            return fallback;
        }

        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    public static int optInt(JSONObject json, String key, int fallback) {
        if (!json.has(key)) {
            return fallback;
        }

        try {
            return json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return fallback;
        }
    }
}
