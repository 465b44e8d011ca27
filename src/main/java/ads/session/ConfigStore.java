/*
 * Holds string settings parsed from JSON text and looks them up by key; the two endpoint getters
 * are lookups under fixed keys. get returns an empty string, never null, for a missing key or
 * before any successful load.
 */
package ads.session;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import adsdk.json.AppConfigLoader;

import java.util.HashMap;

public class ConfigStore {

    public HashMap<String, String> values = null;

    /** Obfuscated config keys. */
    public String getEndpoint() {
        return get(XorCipher.decode(new byte[]{}, 60));
    }

    public String getFallbackEndpoint() {
        return get(StringDecryptor.decrypt(new byte[]{}, 45));
    }

    public String get(String key) {
        String value = values != null ? values.get(key) : null;
        return value != null ? value : "";
    }

    // The parsed map is only kept when it contains the required key.
    public boolean loadConfig(String rawJson) {
        HashMap<String, String> map = AppConfigLoader.parseJsonMap(rawJson);
        String checkKey = StringDecryptor.decrypt(new byte[]{}, 14);
        // A failed check leaves any earlier map and its values in place.
        if (map.containsKey(checkKey)) {
            values = map;
            return true;
        }
        return false;
    }
}
