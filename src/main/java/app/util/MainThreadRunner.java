/*
 * Runs the task at once on the main looper's thread; from any other thread it is handed to
 * MainThread.post2.
 */
package app.util;

import android.os.Looper;

/**
 * 描述：确保一个方法的执行在主线程上
 */

public class MainThreadRunner {

    public static void runOnMainThread(Runnable runnable) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            runnable.run();
        } else {
            MainThread.post2(runnable);
        }
    }

}
