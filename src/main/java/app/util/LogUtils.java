package app.util;

import android.util.Log;

import app.log.Logger2;

public final class LogUtils {

    public static void info(String tag, String msg) {
        Logger2.getInstance().log(Log.DEBUG, tag, msg, null);
    }
    public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
        Logger2.getInstance().log(Log.DEBUG, tag, msg, throwable);
    }
    public static void infoAlt(String tag, String msg) {
        Logger2.getInstance().log(Log.DEBUG, tag, msg, null);
    }
    public static void infoExtra(String tag, String msg) {
        Logger2.getInstance().log(Log.DEBUG, tag, msg, null);
    }
}
