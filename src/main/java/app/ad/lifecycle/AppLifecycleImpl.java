/*
 * Forwards application and activity lifecycle callbacks to the AdManager2 singleton, which is
 * fetched through obtain() on every call. Each method delegates one-to-one and keeps no state of
 * its own, so ordering such as attach-before-create comes from the order in which the callbacks
 * arrive. The @ServiceImpl annotation marks the class as an ActivityLifecycleListener
 * implementation.
 */
package app.ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.sdk.core.base.service.lifecycle.ActivityLifecycleListener;
import ad.manager.AdManager2;

@ServiceImpl
public class AppLifecycleImpl implements ActivityLifecycleListener {

    @Override
    public void onActivityCreated(Activity activity) {
        AdManager2.obtain().activityOnCreate(activity);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        AdManager2.obtain().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onAppCreate(Application application) {
        AdManager2.obtain().applicationOnCreate(application);
    }

    @Override
    public void init(Context context) {
        AdManager2.obtain().init();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AdManager2.obtain().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdManager2.obtain().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdManager2.obtain().onActivityDestroy(activity);
    }

    @Override
    public void onAppExit() {
        // Only makes sure the manager instance exists
        AdManager2.obtain();
    }
}
