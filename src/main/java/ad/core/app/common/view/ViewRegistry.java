package ad.core.app.common.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the ad layer: take an ad view off the screen, tell the activity's orientation.
 */
public class ViewRegistry {

    /** Removes the view from its parent, if it has one. */
    public static void unregister(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
