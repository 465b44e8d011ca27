/*
 * Keeps an on/off mode in preferences. saveMode writes one of two string values under a key,
 * isFlagSet reads it back, and isEnabled lets a caller force true.
 */
package app.ad.util;

import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.PrefsStore;

public final class PrefFlags {
    /**
     * Created lazily by whichever of saveMode or isFlagSet runs first, then shared by both.
     */
    public static PrefsStore prefs;

    public static boolean isEnabled(boolean override) {
        if (override) {
            return true;
        }
        return isFlagSet();
    }

    public static void saveMode(boolean enabled) {
        if (prefs == null) {
            prefs = new PrefsStore(XorCipher.xorDecode(new byte[]{}, 210));
        }
        prefs.putString(StringDecryptor.decrypt2(new byte[]{}, 206),
                enabled ? StringDecryptor.decrypt2(new byte[]{}, 97) : XorCipher.xorDecode(new byte[]{}, 80));
    }

    public static boolean isFlagSet() {
        if (prefs == null) {
            prefs = new PrefsStore(XorCipher.xorDecode(new byte[]{}, 126));
        }

        // TextUtils.equals tolerates null, and the default value covers a key that was never
        // written.
        if (TextUtils.equals(prefs.getString(StringDecryptor.decrypt2(new byte[]{}, 234), StringDecryptor.decrypt2(new byte[]{}, 142)), XorCipher.xorDecode(new byte[]{}, 84))) {
            return true;
        }
        return false;
    }
}
