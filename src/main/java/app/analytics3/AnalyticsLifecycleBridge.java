/*
 * Receives application and activity lifecycle callbacks as an ApplicationLifecycleListener
 * registered through @ServiceImpl. Each callback is passed unchanged to the matching method on the
 * AnalyticsManager2 singleton, and nothing is stored here. For activities, the create, resume,
 * pause and destroy callbacks are relayed.
 */
package app.analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.sdk.core.base.service.lifecycle.ApplicationLifecycleListener;

@ServiceImpl
public class AnalyticsLifecycleBridge implements ApplicationLifecycleListener {

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsManager2.getInstance().activityOnResume(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {
        AnalyticsManager2.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsManager2.getInstance().activityOnDestroy(activity);
    }

    /**
     * The context is not forwarded, because AnalyticsManager2.init is called with no arguments.
     */
    @Override
    public void initialize(Context context) {
        AnalyticsManager2.getInstance().init();
    }

    @Override
    public void onApplicationCreated(Application application) {
        AnalyticsManager2.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        AnalyticsManager2.getInstance().activityOnCreate(activity);
    }

    /**
     * This only obtains the AnalyticsManager2 instance, which forces its creation without running
     * init.
     */
    @Override
    public void ensureInitialized() {
        AnalyticsManager2.getInstance();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsManager2.getInstance().activityOnPause(activity);
    }
}
