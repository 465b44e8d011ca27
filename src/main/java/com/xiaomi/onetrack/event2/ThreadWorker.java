/*
 * Serializes posted tasks on one lazily started background HandlerThread, with no logging.
 */
package com.xiaomi.onetrack.event2;

import android.os.Handler;
import android.os.HandlerThread;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public class ThreadWorker {
    private static String threadName = StringDecryptor.decrypt2(new byte[]{
    }, 46);
    private static Handler handler;

    private static final String TAG = XorCipher.xorDecode(new byte[]{
    }, 209);

    /**
     * The lock makes racing first callers share one thread and handler.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (ThreadWorker.class) {
                if (handler == null) {
                    HandlerThread ht = new HandlerThread(threadName);
                    ht.start();
                    handler = new Handler(ht.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        ensureHandler();
        // Tasks run on the worker thread in post order.
        handler.post(task);
    }
}
