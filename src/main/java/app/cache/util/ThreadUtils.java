/*
 * Runs the action at once on the main looper's thread; otherwise posts it through MainThread to
 * run later.
 */
package app.cache.util;

import android.os.Looper;

import app.util.MainThread;

public class ThreadUtils {

    public static void runOnMainThread(final Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MainThread.post(action);
        }
    }

}
