/*
 * Sends an event through the tracking holder's instance, first adding the value to the caller's
 * map under a fixed key.
 */
package app.util;

import android.content.Context;

import app.crypto.strings.StringDecryptor;
import app.message.tracking.AdManagerHolder;

import java.util.HashMap;

public class KeywordFilter {

    public static void reportEvent(Context context, String value, HashMap<String, String> extra) {
        // With no instance, nothing is sent and the map stays unchanged.
        if (AdManagerHolder.instance != null) {
            extra.put(StringDecryptor.decrypt2(new byte[] {}, 59), value);
            AdManagerHolder.instance.onEvent(context, StringDecryptor.decrypt2(new byte[] {}, 228), extra);
        }
    }

}
