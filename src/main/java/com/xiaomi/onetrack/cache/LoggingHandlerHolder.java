/*
 * Uses the same lazily created single HandlerThread pattern as BackgroundHandler, on a separate
 * thread. Both the first creation and every post write a debug log with the calling thread's id.
 * Tasks posted here run one at a time on their own thread, apart from BackgroundHandler's queue.
 */
package com.xiaomi.onetrack.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

public class LoggingHandlerHolder {

    private final static String tag = StringDecoder2.decode(new byte[]{}, 198);
    private static String threadName = StringDecoder2.decode(new byte[]{}, 152);
    private static Handler handler = null;

    public static void ensureHandler() {
        //双检锁
        if (handler == null) {
            synchronized (LoggingHandlerHolder.class) {
                if (handler == null) {
                    Log.d(StringDecoder.decode(new byte[]{}, 84),
                            StringDecoder.decode(new byte[]{}, 45)
                                    + Thread.currentThread().getId());
                    //构造Handler,内部getLoop,开启死循环
                    HandlerThread thread = new HandlerThread(threadName);
                    // The thread must be started before getLooper, which blocks until the looper
                    // is prepared; a Handler built on that looper delivers posted tasks to this
                    // thread.
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        Log.d(StringDecoder2.decode(new byte[]{}, 67),
                StringDecoder.decode(new byte[]{}, 113)
                        + Thread.currentThread().getId());
        ensureHandler();
        handler.post(task);
    }
}
