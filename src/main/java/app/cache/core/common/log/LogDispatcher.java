package app.cache.core.common.log;

import android.util.Log;

/**
 * Central log sink of the SDK: every LogUtils call ends here. Messages go to the Android log
 * only while debug output is enabled (the INI debug switch turns it on).
 */
public final class LogDispatcher {
    private static final LogDispatcher INSTANCE = new LogDispatcher();
    private volatile boolean debugEnabled;

    private LogDispatcher() {
    }

    public static LogDispatcher getInstance() {
        return INSTANCE;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void log(int priority, String tag, String message, Throwable throwable) {
        if (!debugEnabled) {
            return;
        }
        String text = message == null ? "" : message;
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag == null ? "" : tag, text);
    }

    public static void d(String tag, String message) {
        INSTANCE.log(Log.DEBUG, tag, message, null);
    }
}
