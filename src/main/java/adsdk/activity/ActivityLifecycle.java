/*
 * Forwards each activity callback first to every listener in ActivityProvider's modules list, in
 * list order, and then to OrderPay, SocialManager and EventDispatcher, in that order. The modules
 * hear only create, resume and pause. New-intent and activity-result skip the modules and go
 * straight to the facades.
 */
package adsdk.activity;

import android.app.Activity;
import android.content.Intent;

import app.bridge2.OrderPay;
import app.sdk.core.base.service.lifecycle.ActivityLifecycleListener;
import com.belmevio.social.SocialManager;
import com.zalvilix.EventDispatcher;

/** Hands the game activity's lifecycle (from LifecycleDelegate) to the lifecycle modules and the SDK facades. */
public class ActivityLifecycle {

    public static void onCreate(Activity activity) {
        // Reads the same list that ActivityProvider fills at start-up, so the modules that got the
        // application callbacks also get the activity ones.
        for (ActivityLifecycleListener module : ActivityProvider.getInstance().modules) {
            module.onActivityCreated(activity);
        }
        OrderPay.getInstance().activityOnCreate(activity);
        SocialManager.getInstance().activityOnCreate(activity);
        EventDispatcher.getInstance().activityOnCreate(activity);
    }

    public static void onResume(Activity activity) {
        for (ActivityLifecycleListener module : ActivityProvider.getInstance().modules) {
            module.onActivityResumed(activity);
        }
        OrderPay.getInstance().activityOnResume(activity);
        SocialManager.getInstance().activityOnResume(activity);
        EventDispatcher.getInstance().activityOnResume(activity);
    }

    public static void onPause(Activity activity) {
        for (ActivityLifecycleListener module : ActivityProvider.getInstance().modules) {
            module.onActivityPaused(activity);
        }
        OrderPay.getInstance().activityOnPause(activity);
        SocialManager.getInstance().activityOnPause(activity);
        EventDispatcher.getInstance().activityOnPause(activity);
    }

    /**
     * EventDispatcher gets no new-intent call, and OrderPay's call takes only the intent, not the
     * activity.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        OrderPay.getInstance().activityOnNewIntent(intent);
        SocialManager.getInstance().activityOnNewIntent(activity, intent);
    }

    /**
     * No requestCode filtering happens here: each of the three facades receives every result,
     * including those of requests it did not start.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OrderPay.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
        SocialManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
        EventDispatcher.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
}
