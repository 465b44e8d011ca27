/*
 * Helpers for checking whether an Activity is still usable and for finding the Activity that hosts
 * a View by walking up its parents.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

public class ActivityUtils {
    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as finished, so callers can skip UI work with a single check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static Activity getActivity(View view) {
        while (view != null) {
            Context ctx;
            ctx = view.getContext();
            // Each view's own context is tested before climbing, and the search stops with null at
            // the first parent that is not a View.
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ViewParent parent;
            parent = view.getParent();
            if (!(parent instanceof View)) {
                return null;
            }
            view = (View) parent;
        }
        return null;
    }
}
