/*
 * Holds process-wide state in static fields: the application Context, a random per-process UUID,
 * the debug, logging and stats flags, and main and background Handlers. init must run before
 * getContext, getApplication or getWorkHandler, because these call checkInitialized, which throws
 * IllegalStateException while no context is stored. Changing debug mode also resets AppLog's level
 * and sends a broadcast through BroadcastSender, and changing logging sends a different broadcast.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.init.modules.ModuleInitializer;
import app.analytics2.BroadcastSender;
import app.device.DeviceUtils;
import codec.strings.StringDecoder2;

import java.util.UUID;

public final class AppContext {
    public static Context appContext;
    public static boolean debugMode;
    /**
     * Generated by init only when empty and not persisted here, so each new process gets a new
     * value.
     */
    public static String deviceUuid;
    public static boolean loggingEnabled;
    public static boolean statsEnabled = true;
    /**
     * Bound to the main Looper when the class loads, so it works even before init.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler workHandler;

    public static String getUuid() {
        return deviceUuid;
    }

    /**
     * Only the first context is stored, and later calls keep it. An Application is stored as it
     * is, while any other context goes through DeviceUtils.getAppContext.
     * ModuleInitializer.initModules runs on every call in which the stored context is an
     * Application, so repeated init calls repeat it.
     */
    public static void init(Context context) {
        if (appContext == null) {
            if (context instanceof Application) {
                appContext = context;
            } else {
                appContext = DeviceUtils.getAppContext(context);
            }
        }
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
        }
        Context context2 = appContext;
        if (context2 instanceof Application) {
            ModuleInitializer.initModules((Application) context2);
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isStatsEnabled() {
        return statsEnabled;
    }

    public static Context getContext() {
        checkInitialized();
        return appContext;
    }

    public static Application getApplication() {
        checkInitialized();
        Context context = appContext;
        // A stored non-Application context falls back to getApplicationContext, and the cast
        // throws ClassCastException if that result is not an Application either.
        return (Application) (context instanceof Application ? context : context.getApplicationContext());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setLoggingEnabled(boolean z) {
        loggingEnabled = z;
        BroadcastSender.sendStateBroadcast(z);
    }

    // Lazily starts a background HandlerThread and returns a handler bound to it.
    public static Handler getWorkHandler() {
        checkInitialized();
        // The outer check skips the lock once the handler exists. The inner check stops two
        // threads that both saw null from each starting a HandlerThread.
        if (workHandler == null) {
            synchronized (AppContext.class) {
                if (workHandler == null) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder2.decode(new byte[]{}, 95) + appContext.getPackageName());
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }
                    workHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static void setDebugMode(boolean z) {
        debugMode = z;
        AppLog.setDebugEnabled(z);
        BroadcastSender.sendModeBroadcast(z);
    }

    public static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException(StringDecoder2.decode(new byte[]{}, 19));
        }
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setStatsEnabled(boolean z) {
        statsEnabled = z;
    }
}
