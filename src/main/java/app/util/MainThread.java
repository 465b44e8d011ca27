/*
 * Routes runnables to one shared Handler taken from MessageBus.getInstance(), held in a nested
 * holder class so it is fetched when HandlerHolder is first used. post and postDelayed only
 * forward to post2 and postDelayed2, so all callers queue onto the same Handler.
 */
package app.util;

import android.os.Handler;

import app.message.MessageBus;

public class MainThread {
    public static class HandlerHolder {
        public static final Handler handler = MessageBus.getInstance();

        public static Handler get() {
            return handler;
        }
    }

    public static void post2(Runnable runnable) {
        HandlerHolder.get().post(runnable);
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        HandlerHolder.get().postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        post2(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        postDelayed2(runnable, delayMillis);
    }

    public static Handler getHandler() {
        return HandlerHolder.get();
    }
}
