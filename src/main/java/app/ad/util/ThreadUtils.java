/*
 * Provides a shared cached thread pool and a helper that runs a Runnable on the main thread,
 * running it inline when the caller is already on that thread.
 */
package app.ad.util;

import app.net.request.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public final class ThreadUtils {
    /**
     * 多线程缓存线程池
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    static {
        // 创建后未被保存
        Executors.newSingleThreadExecutor();
        Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 在主线程执行任务：当前已是主线程时直接执行，否则投递到主线程handler
     */
    public static void runOnMainThread(Runnable task) {
        // A null task is ignored.
        if (task == null) {
            return;
        }

        if (AppUtils.isMainThread()) {
            task.run();
        } else {
            // From a background thread the task is only queued, so the caller does not wait for it
            // to run.
            app.util.MainThread.getHandler().post(task);
        }
    }
}
