/*
 * Sends every log call to the shared LogDispatcher with a priority, tag, message and optional
 * throwable. Most methods use DEBUG; info, show and showDetail use INFO and error uses ERROR. Only
 * logDebugWithThrowable forwards a throwable, and the rest pass null.
 */
package app.cache.util;

import android.util.Log;

import app.cache.core.common.log.LogDispatcher;

public final class LogUtils {
    public static void logDebug(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    /**
     * Uses the same DEBUG priority as logDebug, so trace output can't be told apart by level.
     */
    public static void logTrace(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    /**
     * The throwable goes to the dispatcher as given, and null is allowed as in the other methods.
     */
    public static void logDebugWithThrowable(String tag, String message, Throwable throwable){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, throwable);
    }

    public static void logDebugMessage(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    // the same sink under the other names callers use
    public static void d(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message){
        LogDispatcher.getInstance().log(Log.INFO, tag, message, null);
    }

    public static void error(String tag, String message){
        LogDispatcher.getInstance().log(Log.ERROR, tag, message, null);
    }

    public static void log(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    public static void logMessage(String tag, String message){
        LogDispatcher.getInstance().log(Log.DEBUG, tag, message, null);
    }

    /**
     * show and showDetail do the same as info.
     */
    public static void show(String tag, String message){
        LogDispatcher.getInstance().log(Log.INFO, tag, message, null);
    }

    public static void showDetail(String tag, String message){
        LogDispatcher.getInstance().log(Log.INFO, tag, message, null);
    }
}
