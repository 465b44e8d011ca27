/*
 * Registered through @ServiceImpl as an ActivityLifecycleListener, this class relays
 * initialization and the activity create, resume and pause callbacks to the matching methods of
 * the irct singleton. It keeps no state of its own.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.s.f.irct;

import app.sdk.core.base.service.lifecycle.ActivityLifecycleListener;

@ServiceImpl
public class LifecycleBridge implements ActivityLifecycleListener {

    @Override
    public void onActivityResumed(Activity activity) {
        irct.getInstance().activityOnResume(activity);
    }

    /**
     * The context is not forwarded, because irct's init is called without arguments.
     */
    @Override
    public void initialize(Context context) {
        irct.getInstance().init();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        irct.getInstance().activityOnCreate(activity);
    }

    @Override
    public void ensureInitialized() {
        // 仅触发单例的创建
        irct.getInstance();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        irct.getInstance().activityOnPause(activity);
    }
}
