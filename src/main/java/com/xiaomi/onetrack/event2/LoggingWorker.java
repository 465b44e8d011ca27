/*
 * Runs posted tasks one after another on a single background HandlerThread, which is created on
 * first use. Each post logs the caller's thread id.
 */
package com.xiaomi.onetrack.event2;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public class LoggingWorker {
    private static String threadName = StringDecryptor.decrypt2(new byte[]{
    }, 134);
    private static Handler handler;

    private static final String TAG = StringDecryptor.decrypt2(new byte[]{
    }, 150);

    /**
     * Double-checked locking lets only the first caller start the thread; later calls return
     * without locking.
     */
    public static void ensureHandler() {
        if (handler == null) {
            synchronized (LoggingWorker.class) {
                if (handler == null) {
                    Log.d(StringDecryptor.decrypt2(new byte[]{
                    }, 144),
                            XorCipher.xorDecode(new byte[]{
                            }, 28) + Thread.currentThread().getId());
                    HandlerThread ht = new HandlerThread(threadName);
                    ht.start();
                    // The Handler is bound to the new thread's looper, so tasks run on that thread
                    // in the order they were posted.
                    handler = new Handler(ht.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        Log.d(StringDecryptor.decrypt2(new byte[]{
        }, 17), StringDecryptor.decrypt2(new byte[]{
        }, 242) + Thread.currentThread().getId());
        ensureHandler();
        // Post is non-blocking; the task runs later on the worker thread.
        handler.post(task);
    }
}
