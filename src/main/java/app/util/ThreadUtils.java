/*
 * Provides a shared cached thread pool and a helper that runs work on the main thread.
 */
package app.util;

import app.device.DeviceUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();

    static {
        Executors.newSingleThreadExecutor();
        Executors.newSingleThreadScheduledExecutor();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            // On the main thread the runnable runs inline and finishes before this call returns.
            // Otherwise it is queued on AppContext's main Handler and runs later. A null runnable
            // is ignored.
            if (DeviceUtils.isMainThread()) {
                runnable.run();
            } else {
                AppContext.getMainHandler().post(runnable);
            }
        }
    }
}
