/*
 * Tracks the app's live activities and whether the app is in the background, using callbacks that
 * register installs on the Application. Each created activity is recorded as the current one in
 * CurrentActivityHolder and kept as a weak reference in the list, and destroyed ones are pruned.
 * Start, resume and stop update the current activity. The background flag flips only on a real
 * transition, and each flip is passed to ListenerRegistry listeners, so they hear one event per
 * change rather than one per activity.
 */
package app.cache;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ad.util.ActivityUtils;
import app.ad.util.SdkContext;
import app.ad.util.DeviceInfoProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {

    /**
     * Weak references so tracked activities can still be garbage collected; cleared entries are
     * removed on the next prune.
     */
    public final List<WeakReference<Activity>> activities;

    /**
     * True after a stop left the app not in the foreground; cleared by the next resume.
     */
    public boolean inBackground;


    public static ActivityTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public ActivityTracker() {
        activities = new ArrayList<>();
    }

    /**
     * 记录当前的Activity，剔除上次的垃圾
     */
    public void track(Activity activity) {
        // Pruning first removes any older entry for the same activity, so an activity appears at
        // most once.
        prune(activity);
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * 移除已释放的以及指定的Activity
     */
    public void prune(Activity activity) {
        List<WeakReference<Activity>> dead = new ArrayList<>();
        // Seeding the removal list with null makes removeAll also drop any null entries in the
        // list.
        dead.add(null);
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null) {
                Activity ref2 = ref.get();
                // An entry is dropped when ActivityUtils reports its activity as dead, or when it
                // refers to the given activity.
                if (ActivityUtils.isActivityDead(ref2) || ref2 == activity) {
                    // 1.释放的Activity 从跟踪列表中移除
                    // 2.与传入的activity相同的引用也移除
                    dead.add(ref);
                }
            }
        }
        activities.removeAll(dead);
    }

    /**
     * add lifecycle callback for activity,through which,we can monitor the application live state.
     */
    public void register(Application app) {
        // Nothing is tracked until this runs, and each call adds another callback set, so calling
        // it twice doubles every notification.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle bundle) {
                CurrentActivityHolder.getInstance().setCurrent(activity);
                track(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                CurrentActivityHolder.getInstance().setCurrent(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CurrentActivityHolder.getInstance().setCurrent(activity);

                // Only a change from background to foreground notifies, so resuming between
                // activities in the foreground stays silent.
                if (inBackground) {
                    inBackground = false;
                    ListenerRegistry.getInstance().notifyStateChanged(false);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the stop of the current activity counts, and only when the device reports
                // the app as not in the foreground, so switching between the app's own activities
                // is not taken as going to the background.
                if (activity == CurrentActivityHolder.getInstance().getCurrent()
                        && !DeviceInfoProvider.isAppForeground(SdkContext.getApplication())) {
                    if (!inBackground) {
                        inBackground = true;
                        ListenerRegistry.getInstance().notifyStateChanged(true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the destroyed activity and any cleared references.
                prune(activity);
            }
        });
    }

    /**
     * The instance is created when this holder class is first used, and the JVM's class
     * initialization makes that happen once.
     */
    public static class InstanceHolder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }
}
