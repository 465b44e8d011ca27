/*
 * Receives application and activity lifecycle callbacks through the ActivityLifecycleListener
 * interface and forwards each one to the matching method of the AnalyticsManager2 singleton. The
 * class keeps no state and does no work of its own, so the order of work follows only the order in
 * which the caller invokes these callbacks.
 */
package app.analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.sdk.core.base.service.lifecycle.ActivityLifecycleListener;

// 서비스 구현체
@ServiceImpl
public class SdkLifecycleImpl implements ActivityLifecycleListener {
    @Override
    public void onAttachBaseContext(Application app, Context base) {
        AnalyticsManager2.getInstance().applicationAttachBaseContext(app,base);
    }

    @Override
    public void initSdk(Context context) {
        AnalyticsManager2.getInstance().init();
    }

    @Override
    public void onAppCreated(Application application) {
        AnalyticsManager2.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        AnalyticsManager2.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsManager2.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsManager2.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsManager2.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void prepare() {
        // Calls getInstance and discards the result; any setup happens inside that call.
        AnalyticsManager2.getInstance();
    }
}
