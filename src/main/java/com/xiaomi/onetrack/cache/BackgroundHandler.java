/*
 * Lazily creates one HandlerThread with its own Looper and posts Runnables to it, so tasks given
 * to post run one at a time on that single background thread, in posting order.
 */
package com.xiaomi.onetrack.cache;

import android.os.Handler;
import android.os.HandlerThread;

import stringguard.runtime.core.text.codec.StringDecoder;

public class BackgroundHandler {

    private static final String tag = StringDecoder.decode(new byte[]{}, 39);
    private static String threadName = StringDecoder.decode(new byte[]{}, 25);
    private static Handler handler = null;

    public static void post(Runnable task) {
        ensureHandler();
        handler.post(task);
    }

    //保证Handler为单例
    private static void ensureHandler() {
        // The outer check skips the lock once the handler exists; the inner check stops two racing
        // first callers from each starting a thread.
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    //去创建一个线程并返回一个Handler对象
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }


}
