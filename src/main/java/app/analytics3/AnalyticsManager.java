/*
 * Holds a set of UsageTimer objects and drives them together, and routes initialization and named
 * events to the ServiceManager singleton. Callers put timers in the public map; startAll, pauseAll
 * and resumeAll then apply the same call to each one, and onPageChanged resets them all when the
 * splash screen is shown. The manager itself is obtained from AdSingletonBase.getInstance keyed by
 * this class.
 */
package app.analytics3;

import android.app.Activity;
import android.text.TextUtils;

import app.codec.text.core.decoder.StringDecoder;
import app.codec.text.core.decoder.StringDecoder2;
import app.service.ServiceManager;
import app.base.AdSingletonBase;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.config.remote.SplashAdManager;

import java.util.HashMap;

public class AnalyticsManager extends AdSingletonBase {

    /**
     * Keyed by integer id; a HashMap has no defined iteration order, so timers are started, paused
     * or reset in no fixed order.
     */
    public final HashMap<Integer, UsageTimer> timers = new HashMap<>();

    public AnalyticsManager() {
        new HashMap<>();
        new HashMap<>();
    }

    public static AnalyticsManager shared() {
        return AdSingletonBase.getInstance(AnalyticsManager.class);
    }

    public void init(){
        ServiceManager.getInstance().initialize();
    }

    public void event(String name, HashMap<String, String> payload){
        ServiceManager.getInstance().dispatch(name,payload);
    }

    public void startAll() {
        if (timers.size() > 0) {
            for (UsageTimer timer : timers.values()) {
                timer.start();
            }
        }
    }

    public void resumeAll() {
        if (timers.size() > 0) {
            for (UsageTimer timer : timers.values()) {
                timer.resume();
            }
        }
    }

    public void pauseAll() {
        if (timers.size() > 0) {
            for (UsageTimer timer : timers.values()) {
                timer.pause();
            }
        }
    }
    public void saveCounter(int counter){
        KvStore.putInt(StringDecoder2.decode(new byte[]{}, 202), counter);
    }

    public void onPageChanged(Activity activity) {
        // A null activity skips the reset; TextUtils.equals treats two nulls as equal, so a null
        // splash name only matches a null class name.
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), SplashAdManager.getInstance().getSplashActivityName())) {
            if (timers.size() > 0) {
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 191),
                        StringDecoder.decode(new byte[]{}, 219));
                for (UsageTimer timer : timers.values()) {
                    timer.reset();
                }

            }
        }
    }
}
