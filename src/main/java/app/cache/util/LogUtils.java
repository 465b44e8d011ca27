package app.cache.util;

import android.util.Log;

import app.cache.core.common.log.LogDispatcher;

public final class LogUtils {
    public static void logDebug(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logTrace(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, throwable);
    }

    public static void logDebugMessage(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }
}
