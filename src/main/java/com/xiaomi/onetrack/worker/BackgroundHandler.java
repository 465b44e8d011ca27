/*
 * Holds one lazily created background HandlerThread shared by all callers. post queues runnables
 * on that thread's looper, so they run one at a time in posting order.
 */
package com.xiaomi.onetrack.worker;

import android.os.Handler;
import android.os.HandlerThread;

import app.crypto.strings.StringDecryptor;

public class BackgroundHandler {
   
    private static Handler handler;
    private static String threadName = StringDecryptor.decrypt2(new byte[]{}, 165);
    private static final String TAG = StringDecryptor.decrypt2(new byte[]{}, 133);

    private static void ensureHandler() {
        // The second null check inside the class lock stops two racing first callers from each
        // starting a thread.
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    // The thread is started before getLooper is called, so that a looper exists
                    // for the Handler.
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public  static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }
}
