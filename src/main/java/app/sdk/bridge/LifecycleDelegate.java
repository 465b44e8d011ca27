/*
 * Relays a host activity's callbacks to the ActivityLifecycle hooks and to a LifecycleRegistry
 * owned on behalf of the given LifecycleOwner, so observers of getLifecycle see create through
 * destroy. onResume and onNewIntent also pull deep-link parameters from the intent into SdkBridge.
 * onCreate and focus gain apply SplashAdManager's fullscreen mode. The host must call these in
 * normal activity order, since the registry moves its state by the events it is given.
 */
package app.sdk.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import adsdk.activity.ActivityLifecycle;
import adsdk.activity.StatsReporter;
import app.config.remote.SplashAdManager;
import ad.manager.AdManager;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 用来在不同的 Activity 回调生命周期回调事件
 */
public class LifecycleDelegate {

    /**
     * Returned by getLifecycle; its state changes only through the event calls below.
     */
    public LifecycleRegistry registry;

    public LifecycleOwner owner;

    public LifecycleDelegate(LifecycleOwner owner) {
        this.owner = owner;
        registry = new LifecycleRegistry(owner);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifecycle.onActivityResult(activity,requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        ActivityLifecycle.onPause(activity);
    }

    public void onRelease() {
    }

    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        LogUtils.i(StringDecryptor.decrypt2(new byte[]{},83), StringDecryptor.decrypt2(new byte[]{},173));
    }

    /**
     * Resume rereads the activity's current intent each time, so deep-link parameters are
     * collected again whenever the activity returns to the foreground.
     */
    public void onResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        ActivityLifecycle.onResume(activity);
        LogUtils.i(StringDecryptor.decrypt2(new byte[]{},228), XorCipher.xorDecode(new byte[]{},22));
        handleDeepLink(activity.getIntent());
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ActivityLifecycle.onNewIntent(activity, intent);
        LogUtils.i(XorCipher.xorDecode(new byte[]{},78), XorCipher.xorDecode(new byte[]{},140) + intent);
        handleDeepLink(intent);
    }

    /**
     * Only intents whose component class name contains the splash page id are read, and such an
     * intent needs extras even if its URI carries query parameters. Extras are read with
     * getString, so non-string values are stored as null. URI query parameters are added
     * afterwards and overwrite same-named extras: extras {a=1} with data ?a=2&b=3 yield {a=2,
     * b=3}. An empty result is not passed on.
     */
    public final void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        String className = component.getClassName();
        if (className.contains(SplashAdManager.getInstance().getPageId())) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            Iterator<String> iterator = extras.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogUtils.i(StringDecryptor.decrypt2(new byte[]{},82), XorCipher.xorDecode(new byte[]{},209) + key + XorCipher.xorDecode(new byte[]{},38) + extras.get(key));
                params.put(key, extras.getString(key));
            }

            Uri data = intent.getData();
            if (data != null) {
                Set<String> names = data.getQueryParameterNames();
                for (String name : names) {
                    String value = data.getQueryParameter(name);
                    params.put(name, value);
                    LogUtils.i(StringDecryptor.decrypt2(new byte[]{},171), XorCipher.xorDecode(new byte[]{},212) + name + StringDecryptor.decrypt2(new byte[]{},132) + value);
                }
            }
            if (params.size() > 0) {
                SdkBridge.getInstance().setDeeplinkParams(params);
            }
        }
    }

    /**
     * Triggers a pending ad check only when called for a start and the hide flag is not 1;
     * otherwise it does nothing.
     */
    public void maybeShowAd(boolean onStart) {
        int flag = SdkBridge.getInstance().getHideAdFlag();
        if (onStart && flag != 1) {
            AdManager.getInstance().checkPendingShow();
            return;
        }
    }

    public void onBackPressed() {
        // the game reads the back key itself (Unity gets it as Escape); the activity stays
    }

    /**
     * Fullscreen is reapplied on every focus gain, but only when the owner is itself an Activity.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && owner instanceof Activity) {
            SplashAdManager.getInstance().applyFullscreen((Activity) owner);
        }
    }

    /**
     * The registry gets ON_CREATE before the SDK hooks, the stats report and the fullscreen setup
     * run.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ActivityLifecycle.onCreate(activity);
        StatsReporter.report(4);
        SplashAdManager.getInstance().applyFullscreen(activity);
    }
}
