/*
 * Singleton obtained through AdSingletonBase that passes events and initialization to
 * ServiceManager and fans lifecycle signals out to each UsageTimer in its listeners map. Timers
 * start only when the ready activity's local class name equals SplashAdManager's page id. Resume,
 * pause and stop then resume, pause or reset every timer, whichever activity is involved. The
 * class also stores a launch count in KvStore.
 */
package app.analytics3;

import android.app.Activity;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.KvStore;
import app.util.LogUtils;

import app.base.AdSingletonBase;
import app.service.ServiceManager;
import app.config.remote.SplashAdManager;

import java.util.HashMap;

public class EventHub extends AdSingletonBase {
    /**
     * Timers are keyed by an integer; nothing in this class adds entries, so they must be put in
     * from outside.
     */
    public final HashMap<Integer, UsageTimer> listeners = new HashMap<>();

    public EventHub() {
        new HashMap<>();
        new HashMap<>();
    }

    public static EventHub getShared() {
        return getInstance(EventHub.class);
    }

    public void event(final String category, final HashMap<String, String> data) {
        ServiceManager.getInstance().event(category, data);
    }

    public void init() {
        ServiceManager.getInstance().init();
    }

    /**
     * A null activity, or any activity other than the matching page, leaves the timers untouched.
     */
    public void notifyActivityReady(Activity activity) {
        if (activity != null) {
            if (TextUtils.equals(activity.getLocalClassName(),
                    SplashAdManager.getInstance().getPageId())) {
                // When the map is empty, this check also skips the log line.
                if (listeners.size() > 0) {
                    LogUtils.log(
                            StringDecryptor.decrypt2(
                                    new byte[]{},
                                    242),
                            StringDecryptor.decrypt2(
                                    new byte[]{},
                                    125)
                    );
                    UsageTimer timer;
                    // Iterating keySet and then calling get assumes no key maps to null, because a
                    // null timer would throw on start.
                    for (int cmd : listeners.keySet()) {
                        timer = listeners.get(cmd);
                        timer.start();
                    }
                }
            }
        }
    }

    public void notifyResume() {
        if (listeners.size() > 0) {
            UsageTimer timer;
            for (int cmd : listeners.keySet()) {
                timer = listeners.get(cmd);
                timer.resume();
            }
        }
    }

    public void notifyPause() {
        if (listeners.size() > 0) {
            UsageTimer timer;
            for (int cmd : listeners.keySet()) {
                timer = listeners.get(cmd);
                timer.pause();
            }
        }
    }

    public void notifyStop() {
        if (listeners.size() > 0) {
            UsageTimer timer;
            for (int cmd : listeners.keySet()) {
                timer = listeners.get(cmd);
                // Stop resets each timer rather than pausing it.
                timer.reset();
            }
        }
    }

    /**
     * The count is overwritten, not incremented, so the caller must pass the full value.
     */
    public void setLaunchCount(int count) {
        KvStore.putInt(XorCipher.xorDecode(new byte[]{}, 41), count);
    }
}
