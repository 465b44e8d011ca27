/*
 * Holds process-wide SDK state in static fields: the application context, debug and log flags, the
 * auto-refresh switch, a lazily created worker Handler, a main-thread Handler and a session ID.
 * init must run before getContext, getApplication or getWorkHandler, because those call checkInit
 * and throw IllegalStateException otherwise. The debug and log setters also pass the new value on
 * to AppLog, BroadcastSender and LandingPageSDK.
 */
package app.ad.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

import app.analytics.BroadcastSender;
import app.device.info.DeviceUtils;
import app.startup.InitializerRegistry;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.UUID;

public final class SdkContext {
    /**
     * sdk上下文对象
     */
    public static Context appContext;
    /**
     * 调试模式标识
     */
    public static boolean debugMode;
    /**
     * 日志标识
     */
    public static boolean logEnabled;
    /**
     * 广告刷新开关：默认开启
     */
    public static boolean autoRefresh = true;
    /**
     * 工作线程handler
     */
    public static Handler workHandler;
    /**
     * 主线程handler
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 会话ID
     */
    public static String sessionId;

    /**
     * SDK上下文初始化
     * @param context 应用上下文对象
     */
    public static void init(Context context) {
        // Only the first context is kept, and later init calls leave appContext unchanged.
        // InitializerRegistry.initAll still runs again on every call whenever the stored context
        // is an Application.
        if (appContext == null) {
            // An Application is stored as given, and any other context is replaced by whatever
            // DeviceUtils.getAppContext returns.
            appContext = (context instanceof Application) ? context : DeviceUtils.getAppContext(context);
        }
        // The session ID is created once per process and survives repeated init calls.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        // If the stored context is not an Application, the registered initializers are skipped.
        if (appContext instanceof Application) {
            InitializerRegistry.initAll((Application) appContext);
        }
    }

    public static Context getContext() {
        checkInit();
        return appContext;
    }

    /**
     * 获取全局实例的应用application
     */
    public static Application getApplication() {
        checkInit();
        if (appContext instanceof Application) {
            return (Application) appContext;
        }
        // The cast throws ClassCastException if the application context is not an Application.
        return (Application) appContext.getApplicationContext();
    }

    /**
     * 返回广告刷新状态标识
     * @return 布尔值
     */
    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    public static void setAutoRefresh(boolean value) {
        autoRefresh = value;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        AppLog.setVerbose(debug);
        BroadcastSender.sendUpdateBroadcast(debug);
        LandingPageSDK.setDebugOn(debug);
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        SdkContext.logEnabled = logEnabled;
        BroadcastSender.sendStatusBroadcast(logEnabled);
    }

    /**
     * 安全的获取sdk工作线程handler
     */
    public static Handler getWorkHandler() {
        checkInit();
        if (workHandler == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // starting their own HandlerThread.
            synchronized (SdkContext.class) {
                if (workHandler == null) {
                    // The thread name is a decoded prefix plus the package name, which is why
                    // appContext must already be set.
                    String threadName = XorCipher.xorDecode(new byte[]{}, 20) + appContext.getPackageName();
                    HandlerThread thread = new HandlerThread(threadName);
                    if (!thread.isAlive()) {
                        thread.start();
                    }
                    // HandlerThread.getLooper blocks until the started thread has prepared its
                    // Looper, so the Handler is bound to a running loop.
                    workHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 安全性检查：上下文未初始化时抛出异常
     */
    public static void checkInit() {
        // Callers that need a context fail here with a clear exception instead of a later
        // NullPointerException.
        if (appContext == null) {
            throw new IllegalStateException(StringDecryptor.decrypt2(new byte[]{}, 22));
        }
    }
}
