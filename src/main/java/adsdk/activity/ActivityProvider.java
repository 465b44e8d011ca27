/*
 * Lazily creates one provider that owns the two lifecycle modules and runs the application-level
 * start-up. attachContext serves the attach-base-context step and initialize the create step. Both
 * store the application, then call each module in list order, and only then call the pay and event
 * facades. ActivityLifecycle walks this same modules list later.
 */
package adsdk.activity;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import ad.bridge.AdBridge;
import app.ad.lifecycle.AppLifecycleImpl;
import app.analytics3.SdkLifecycleImpl;
import app.bridge2.OrderPay;
import app.cache.core.common.report.ModuleRegistry;
import app.cache.core.common.report.SpendingRecord;
import app.settings.ini.ConfigLoader;
import app.util.KvStore;
import app.sdk.core.base.service.lifecycle.ActivityLifecycleListener;
import com.config.RemoteConfig;
import com.zalvilix.EventDispatcher;

/**
 * Start-up code of the Application (AdTracker): binds the host core to the application, starts the native
 * config layer, the lifecycle modules (@ServiceImpl: ads, analytics) and the pay and analytics facades,
 * before any activity runs. ActivityLifecycle then hands the game activity's lifecycle to the same parts.
 */
public class ActivityProvider {
    /**
     * Created on first getInstance under the class lock and never reset.
     */
    private static ActivityProvider instance;

    /**
     * Fixed-size list from Arrays.asList, ordered AppLifecycleImpl then SdkLifecycleImpl; add or
     * remove at run time throws UnsupportedOperationException.
     */
    public final List<ActivityLifecycleListener> modules = Arrays.asList(new AppLifecycleImpl(), new SdkLifecycleImpl());
    public Application application;

    public static synchronized ActivityProvider getInstance() {
        if (instance == null) {
            instance = new ActivityProvider();
        }
        return instance;
    }

    public static void attachContext(Application application, Context base) {
        ActivityProvider provider = getInstance();
        provider.application = application;
        // KvStore gets the base context ahead of every module and facade call below.
        KvStore.init(base);
        // One module runs both attach callbacks, attachBaseContext then onAttachBaseContext,
        // before the next module is called.
        for (ActivityLifecycleListener module : provider.modules) {
            module.attachBaseContext(application, base);
            module.onAttachBaseContext(application, base);
        }
        OrderPay.getInstance().applicationAttachBaseContext(application, base);
        EventDispatcher.getInstance().applicationAttachBaseContext(application, base);
    }

    public static void initialize(Application application) {
        ActivityProvider provider = getInstance();
        provider.application = application;
        AdBridge.sharedInstance().attach(application);
        // Fully qualified because the imported ModuleRegistry is a different class, the report
        // registry whose info field is set two lines below.
        app.sdk.core.base.module.ModuleRegistry.start(application);
        RemoteConfig.initSdk();
        ModuleRegistry.info = new SpendingRecord(application);
        // Called only to create the loader; the returned instance is dropped.
        ConfigLoader.getInstance();
        // Each module runs all five steps before the next begins, so the second module's prepare
        // comes after the first module's initSdk.
        for (ActivityLifecycleListener module : provider.modules) {
            module.prepare();
            module.onAppCreate(application);
            module.onAppCreated(application);
            module.init(application);
            module.initSdk(application);
        }
        OrderPay.getInstance().applicationOnCreate(application);
        EventDispatcher.getInstance().applicationOnCreate(application);
        // EventDispatcher gets applicationOnCreate and then init, both with the same application.
        EventDispatcher.getInstance().init(application);
    }
}
