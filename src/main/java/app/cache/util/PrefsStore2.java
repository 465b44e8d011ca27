package app.cache.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import ad.bridge.AdBridge;

/**
 * Values kept in named SharedPreferences files (file, key, value), and a JSON-object-to-map helper.
 */
public final class PrefsStore2 {
    private PrefsStore2() {
    }

    private static SharedPreferences prefs(String file) {
        Context context = AdBridge.sharedInstance().getContext();
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The text kept under key; defValue when none is kept or a value of another type is. */
    public static String getString(String file, String key, String defValue) {
        try {
            return prefs(file).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** The int kept under key; defValue when none is kept or a value of another type is. */
    public static int getInt(String file, String key, int defValue) {
        try {
            return prefs(file).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putString2(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static void putInt2(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    /** A map of maps kept as one JSON text (file and key both named by key). */
    public static void putMap(String key, HashMap<String, ?> map) {
        putString2(key, key, new JSONObject(map).toString());
    }

    /** The map putMap kept under key; null when none is kept or it is unreadable. */
    public static HashMap<String, HashMap<String, String>> getNestedMap(String key) {
        String json = getString(key, key, "");
        if (json.isEmpty()) {
            return null;
        }
        HashMap<String, HashMap<String, String>> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, parseMap(object.optString(name)));
            }
        } catch (Exception e) {
            return null;
        }
        return map;
    }

    public static HashMap<String, String> parseStringMap(String json) {
        return parseMap(json);
    }

    /** A JSON object as a map of its top-level values (as strings); empty for text that is not one. */
    public static HashMap<String, String> parseMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            LogUtils.logDebug("PrefsStore2", "parseMap: " + e);
        }
        return map;
    }
}
