/*
 * Thin static facade over LogDispatcher. Every method forwards a tag and message at Log.DEBUG,
 * except e and error, which use Log.ERROR. Most wrappers simply call info, so their differing
 * names do not change the level.
 */
package app.util;

import android.util.Log;

import app.cache.core.common.log.LogDispatcher;

public final class LogUtils {

    /**
     * The level passed is DEBUG, despite the name.
     */
    public static void info(String tag, String msg) {
        LogDispatcher.getInstance().log(Log.DEBUG, tag, msg, null);
    }
    /**
     * The only method that passes a throwable. The others pass null.
     */
    public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
        LogDispatcher.getInstance().log(Log.DEBUG, tag, msg, throwable);
    }
    public static void infoAlt(String tag, String msg) {
        LogDispatcher.getInstance().log(Log.DEBUG, tag, msg, null);
    }
    public static void infoExtra(String tag, String msg) {
        LogDispatcher.getInstance().log(Log.DEBUG, tag, msg, null);
    }
    public static void log(String tag, String msg) {
        info(tag, msg);
    }
    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }
    /**
     * i and d both log at the same DEBUG level.
     */
    public static void i(String tag, String msg) {
        info(tag, msg);
    }
    public static void d(String tag, String msg) {
        info(tag, msg);
    }
    public static void debug(String tag, String msg) {
        info(tag, msg);
    }
    public static void logDebug(String tag, String msg) {
        info(tag, msg);
    }
    public static void logTrace(String tag, String msg) {
        info(tag, msg);
    }
    public static void e(String tag, String msg) {
        LogDispatcher.getInstance().log(Log.ERROR, tag, msg, null);
    }
    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
