/*
 * Static entry point of the JAD SDK. init checks its arguments, then runs set-up in a fixed order:
 * device info, debug flags, app ID and controller, config, modules, components, scheduler,
 * tracking, info report and network receiver. At the end it reports how long init took. Shared
 * state lives in static fields: the app ID read by getAppId and the controller read by
 * getCustomController, which JadNativeAdManager uses to check device IDs.
 */
package ads.jad.core;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import ads.jad.sdk.core.track.SdkTrackerManager;
import ads.jad.sdk.core.track.InitTimingReporter;
import ads.jad.sdk.core.util.TaskScheduler;
import ads.jad.sdk.core.util.ModuleLoader;
import ads.jad.sdk.core.util.JadLogger;
import ads.jad.sdk.core.util.ConfigStore;
import ads.jad.sdk.core.util.ConnectivityReceiver;
import ads.jad.sdk.core.util.AdRequestInfo;
import ads.jad.sdk.core.prefs.PreferenceStore;
import ads.jad.sdk.core.custom.CustomController;
import ads.jad.sdk.core.component.ComponentInitializer;
import ads.jad.sdk.core.config.ConfigApplier;
import ads.jad.sdk.core.info.SdkInfoReporter;
import ads.jad.sdk.core.info.SdkConstants;

public class JadSdk {

    /**
     * 网络变化广播接收者
     */
    public static ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * volatile so that a controller set in init is seen by threads that read it later.
     */
    public static volatile CustomController sCustomController = null;

    /**
     * Empty until init sets it; getAppId then falls back to the stored preference.
     */
    public static String mAppId = "";

    public static String getAppId() {
        // Prefers the in-memory ID; a null or empty mAppId reads the AppId key from
        // PreferenceStore instead.
        String appId = !TextUtils.isEmpty(mAppId) ?  mAppId : PreferenceStore.getInstance().getString("AppId");
        return appId;
    }

    /**
     * 初始化各个子模块需要进行的动作
     */
    public static void initModules() {
        // Runs from init after modules are loaded and components initialized, calling the
        // scheduler's init before its start.
        TaskScheduler.getInstance().init();
        TaskScheduler.getInstance().start();
    }

    /**
     * 注册网络变化监听回调
     */
    public static void registerConnectivityReceiver(Application app) {
        // Registration failures are logged and swallowed, so init still goes on to report its
        // timing.
        try {
                JadLogger.debug("[net] register");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // The same static receiver instance is registered on the application with a
                // CONNECTIVITY_ACTION filter.
                app.registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {
            JadLogger.error(e.getMessage());
        }

    }

    /**
     * 初始化函数
     *
     * @param application 应用的application
     * @param config      初始化必须的参数
     */
    public static void init(Application application, InitConfig config) {
        // With a null argument, debug logging is forced on so the error is printed, and nothing
        // else is initialized.
        if (application == null || config == null) {
            JadLogger.setDebug(true);
            String msg = "ERROR FOR INIT JAD SDK, Please check input parameters Application or JadYunSdkConfig is null";
            JadLogger.error(msg);
            return;
        }
        // Start of the timed span; the elapsed time up to the final step is reported.
        long intervalStartTime = System.currentTimeMillis();
        //初始化设备信息
        AdRequestInfo.init(application);
        JadLogger.setDebug(config.isDebug());
        ConfigStore.setDebug(config.isDebug());
        mAppId = config.getAppId();
        // A null controller in the config keeps any controller set earlier.
        if (config.getCustomController() != null) {
            sCustomController = config.getCustomController();
        }
        //应用配置
        ConfigApplier.apply(config);
        //加载模块
        ModuleLoader.load();
        //初始化模块内的组件
        ComponentInitializer.init(application);
        //初始化各个模块
        initModules();
        //初始化埋点
        SdkTrackerManager.getInstance().init(application);
        // Sdk上报信息
        SdkInfoReporter.report(config.getAppId());
        // 注册网络变化监听
        registerConnectivityReceiver(application);
        //上报 Init 耗时
        InitTimingReporter.report(System.currentTimeMillis() - intervalStartTime);
    }

    /**
     * 获取 SDK 版本号
     *
     * @return SDK 版本号
     */
    public static String getSdkVersion() {
        return SdkConstants.SDK_VERSION;
    }

    /**
     * 获取 CustomController
     *
     * @return CustomController
     */
    public static CustomController getCustomController() {
        return sCustomController;
    }
}
