/*
 * Keeps a weak reference to the activity most recently reported as current, so holding it never
 * keeps an activity alive.
 */
package app.cache;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 跟踪当前展示的{@link Activity}
 *
 */
public final class CurrentActivityHolder {

    public WeakReference<Activity> activityRef;

    public static CurrentActivityHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    public CurrentActivityHolder() {
    }

    public void setCurrent(Activity activity) {
        Activity current = getCurrent();
        // The reference is replaced only when the held one is cleared or points to a different
        // activity.
        if (current == null || current != activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public Activity getCurrent() {
        // Returns null when nothing was set yet or the activity was collected.
        return activityRef != null ? activityRef.get() : null;
    }

    public static class InstanceHolder {
        public final static CurrentActivityHolder INSTANCE = new CurrentActivityHolder();

        public static CurrentActivityHolder getInstance() {
            return INSTANCE;
        }
    }
}
