package app.util;

import android.content.SharedPreferences;

import ad.bridge.AdBridge;

public class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(String str) {
        prefs = AdBridge.sharedInstance().getContext().getSharedPreferences(str, 0);
    }

    public int getInt(String str, int i) {
        return prefs.getInt(str, i);
    }

    public void putInt(String str, int i) {
        SharedPreferences.Editor edit;
        edit = prefs.edit();
        edit.putInt(str, i);
        edit.apply();
    }

    public String getString(String str, String str1) {
        return prefs.getString(str, str1);
    }

    public void putString(String str, String str1) {
        SharedPreferences.Editor edit;
        edit = prefs.edit();
        edit.putString(str, str1);
        edit.apply();
    }

    public long getLong(String str, long j) {
        return prefs.getLong(str, j);
    }

    public void putLong(String str, long j) {
        SharedPreferences.Editor edit;
        edit = prefs.edit();
        edit.putLong(str, j);
        edit.apply();
    }

    public void clear() {
        SharedPreferences.Editor editClear;
        editClear = prefs.edit();
        editClear.clear();
        editClear.apply();
    }
}
