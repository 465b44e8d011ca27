/*
 * Abstract contract for an analytics SDK wrapper: initialization with a Context, per-activity
 * lifecycle callbacks, event reporting in three forms, payment reporting in two forms, and
 * activity-result forwarding.
 */
package app.analytics3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class SdkAdapter extends AnalyticsBase {
    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void event(Context context, String event);

    public abstract void event(Context context, String event, String label);

    public abstract void event(Context context, String event, HashMap<String,String> payload);

    public abstract void pay(double amount, double singleProductPrice, int payType);

    public abstract void pay(double amount,String itemType,int itemAmount, double itemPrice, int payType);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Unlike the other members this has an empty body, so subclasses need not implement it and
     * calls do nothing unless it is overridden.
     */
    public void trackEvent(Context context, String event, HashMap<String,String> payload){}
}
