package app.cache.util;

import android.content.Context;

import ad.bridge.AdBridge;

/**
 * Names the app's settings: the id that the Base64 config table asset is named after (ConfigStore
 * hashes it into the asset path), and keys prefixed with it.
 */
public final class SettingsReader {
    private SettingsReader() {
    }

    public static String getDeviceId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String withPrefix(String query) {
        return getDeviceId(AdBridge.sharedInstance().getContext()) + query;
    }
}
