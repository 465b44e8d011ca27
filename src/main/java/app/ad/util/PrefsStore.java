/*
 * Thin wrapper over one private SharedPreferences file named at construction, giving typed reads
 * with defaults and single-key writes.
 */
package app.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public SharedPreferences prefs;

    public PrefsStore(String filename) {
        // SdkContext.getContext() must already return a context; a null context makes this line
        // throw.
        prefs = SdkContext.getContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * Getters return the default when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

}
