/*
 * Abstract contract for an analytics backend: an init step that reports success, per-activity
 * lifecycle hooks, two payment-recording overloads and three event overloads, all of which
 * subclasses must implement.
 */
package app.analytics3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsBase {

    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Here the currency is a double, while the five-argument overload takes a String currency
     * type.
     */
    public abstract void pay(double amount, double currency, int payChannel);

    public abstract void pay(double amount, String currencyType, int payChannel, double orderId, int iapType);

    public abstract void event(Context context, String trackEvent);

    public abstract void event(Context context, String category, String eventData);

    /**
     * 事件名称 + 属性事件
     *
     * @param eventProperties 事件的属性和属性值
     */
    public abstract void event(Context context, String eventName, HashMap<String, String> eventProperties);

    /**
     * Unlike the abstract members, this has an empty default body, so a subclass that doesn't
     * override it drops these calls.
     */
    public void trackEvent(Context context, String eventName, HashMap<String, String> extraData) {
    }
}
