package adsdk.json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** Reads a flat JSON object of config values into a map (ads.session.ConfigStore). */
public class AppConfigLoader {
    /** The object's values as strings by key; empty when the text is not a JSON object. */
    public static HashMap<String, String> parseJsonMap(String rawJson) {
        HashMap<String, String> map = new HashMap<>();
        if (rawJson == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(rawJson);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // not a JSON object: no values
        }
        return map;
    }
}
