/*
 * Static holder for process-wide state: the application context, a weakly held activity, a ready
 * flag, main and background handlers, and a log tag.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.crypto.strings.StringDecryptor;

import java.lang.ref.WeakReference;

public final class AppState {

    public static Context appContext;
    public static WeakReference<Activity> activityRef;

    public static boolean ready = false;

    public static Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public static Handler backgroundHandler;

    public static String logTag;

    /**
     * Throws IllegalStateException until appContext has been assigned, so appContext must be set
     * before anything calls this.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException(StringDecryptor.decrypt2(new byte[]{}, 143));
        }
        return appContext;
    }
}
