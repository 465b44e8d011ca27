/*
 * Wraps one named private SharedPreferences file, opened through the context held by AdBridge,
 * with typed get and put helpers. Each write opens its own editor and applies it on its own, so a
 * run of puts makes separate commits.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import ad.bridge.AdBridge;

public class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(String name) {
        // AdBridge's context must already be set when a PrefsStore is built; a null context makes
        // this line throw.
        prefs = AdBridge.sharedInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit;
        edit = prefs.edit();
        edit.putInt(key, value);
        // apply updates memory at once and saves to disk in the background, so a following get
        // already sees the new value.
        edit.apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit;
        edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor edit;
        edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public void clear() {
        SharedPreferences.Editor editClear;
        editClear = prefs.edit();
        editClear.clear();
        editClear.apply();
    }
}
