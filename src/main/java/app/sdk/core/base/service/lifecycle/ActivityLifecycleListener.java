package app.sdk.core.base.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * A lifecycle module (@ServiceImpl) that the Application's start-up code (adsdk.activity.ActivityProvider)
 * and the game activity's lifecycle (adsdk.activity.ActivityLifecycle) call. The modules were written against
 * two spellings of this interface, so both spellings are here; a module overrides the ones it uses.
 */
public interface ActivityLifecycleListener {
    default void attachBaseContext(Application application, Context base) {
    }

    default void onAttachBaseContext(Application application, Context base) {
    }

    default void onAppCreate(Application application) {
    }

    default void onAppCreated(Application application) {
    }

    default void init(Context context) {
    }

    default void initSdk(Context context) {
    }

    default void prepare() {
    }

    default void onActivityCreated(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    default void onAppExit() {
    }
}
