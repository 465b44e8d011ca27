// Stand-in for Tencent MMKV (com.tencent:mmkv): its AAR's native code does not load on this host.
// Each MMKV instance hands on to a SharedPreferences file named after the MMKV id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private static String rootDir;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        rootDir = appContext.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    /**
     * The mode argument is ignored here: every id gets one private SharedPreferences file, unlike
     * MMKV, whose MULTI_PROCESS_MODE lets several processes share one store.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        // This stub copies only the five scalar types and skips a string set, which MMKV imports,
        // yet the count returned still includes the skipped entries.
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof String) editor.putString(e.getKey(), (String) v);
        }
        editor.apply();
        return all.size();
    }

    // MMKV keeps untyped bytes, so reading a key written with another type does not fail: it gives the default here
    public boolean getBoolean(String key, boolean defValue) { try { return prefs.getBoolean(key, defValue); } catch (ClassCastException e) { return defValue; } }
    public int getInt(String key, int defValue) { try { return prefs.getInt(key, defValue); } catch (ClassCastException e) { return defValue; } }
    public long getLong(String key, long defValue) { try { return prefs.getLong(key, defValue); } catch (ClassCastException e) { return defValue; } }
    public float getFloat(String key, float defValue) { try { return prefs.getFloat(key, defValue); } catch (ClassCastException e) { return defValue; } }
    public String getString(String key, String defValue) { try { return prefs.getString(key, defValue); } catch (ClassCastException e) { return defValue; } }
    public boolean contains(String key) { return prefs.contains(key); }

    public MMKV putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); return this; }
    public MMKV putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); return this; }
    public MMKV putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); return this; }
    public MMKV putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); return this; }
    public MMKV putString(String key, String value) { prefs.edit().putString(key, value).apply(); return this; }
    public MMKV remove(String key) { prefs.edit().remove(key).apply(); return this; }
    public void clearAll() { prefs.edit().clear().apply(); }
}
