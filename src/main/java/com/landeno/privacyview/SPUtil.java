/*
 * Stores and reads simple values in one private preferences file; the runtime type of the value or
 * default passed in picks the typed accessor.
 */
package com.landeno.privacyview;

import android.content.Context;
import android.content.SharedPreferences;

/** Values of the privacy helper in SharedPreferences; get answers the type of its default value. */
public class SPUtil {

    public static final String FILE = "privacy_view";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The default decides the read type, so a key written as a long must be read with a Long
     * default such as 5L; passing 5 takes the Integer branch and the preferences throw on the type
     * mismatch.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any other default, null included, becomes a string, so an absent key read with a null
        // default comes back as "null".
        return sp.getString(key, String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply queues the write and returns at once; the change is visible to later reads
        // straight away.
        editor.apply();
    }
}
