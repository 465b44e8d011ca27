/*
 * Runs Runnables on one shared background thread. The first call to post lazily starts a
 * HandlerThread and wraps its looper in a Handler, and later posts reuse it.
 */
package com.xiaomi.onetrack.worker;

import android.os.Handler;
import android.os.HandlerThread;

import guard.runtime.core.strings.codec.StringDecoder;
import guard.runtime.core.strings.codec.StringDecoder2;

public class TaskRunner {

    private static final String TAG = StringDecoder.decode(new byte[]{}, 51);

    private static String THREAD_NAME = StringDecoder2.decode(new byte[]{}, 81);

    private static Handler handler;

    /**
     * Checks twice, with the lock between the checks, so that concurrent first callers start only
     * one thread.
     */
    private static void makeHandler() {
        if (handler == null) {
            synchronized(TaskRunner.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        makeHandler();
        // Runnables run one at a time, in the order they were posted, on that single thread.
        handler.post(runnable);
    }

}
