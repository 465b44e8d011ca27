/*
 * Finds the Activity behind a view by walking up its parent chain, and tells whether an Activity
 * is null, finishing or destroyed, so callers can skip work on a dead screen.
 */
package app.ad.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

public class ActivityUtils {

    /**
     * Returns the first context on the chain that is an Activity. The walk stops with null once a
     * parent is not a View, as at the hierarchy root.
     */
    public static Activity findActivity(View view) {
        View current = view;
        while (current != null) {
            Context context = current.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }

            ViewParent parent = current.getParent();
            if (parent instanceof View) {
                current = (View) parent;
            } else {
                current = null;
            }
        }
        return null;
    }

    public static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
