/*
 * Native entry points plus one Java log sink. The sink routes log events to a single process-wide
 * callback set through setCallback; until one is set, it writes a fixed entry to the Android error
 * log.
 */
package com.gallevia;

import android.util.Log;

import app.crypto.strings.StringDecryptor;

public class vcvkav {
    /**
     * Static, so one callback serves every caller. setCallback replaces it, and null switches
     * logging back to the fallback branch.
     */
    private static LogCallback callback;

    public static native void DjlrXtiypqqBmxzIp(int first, int second);

    public static native void KgkCMmkWm(String value);

    public static void QRglFa(int level, String tag, String message) {
        if (callback != null) {
            callback.onLog(level, tag, message);
        } else {
            // With no callback, level, tag and message are all ignored, and a fixed tag and text
            // are logged at error level instead.
            Log.e(StringDecryptor.decrypt2(new byte[]{}, 69), StringDecryptor.decrypt2(new byte[]{}, 87));
        }
    }

    public static native void YkoteFPFatsg(int value);

    public static native void eMhpVxc(String value);

    public static native void eirgAirLvkITN(int first, int second);

    public static native void fDsTedTnHTjmvlCjCrt(String first, String second, String third);

    public static native void hIbnaSZXBdLw(String value);

    /**
     * Not synchronized, so a callback set on one thread may not be seen at once by another.
     */
    public static void setCallback(LogCallback cb) {
        callback = cb;
    }

    public static native void igTNCYdH(String first, String second, String third);

    public interface LogCallback {
        void onLog(int level, String tag, String message);
    }
}
