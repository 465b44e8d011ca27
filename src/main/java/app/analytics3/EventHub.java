package app.analytics3;

import android.app.Activity;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.KvStore;
import app.util.LogUtils;

import app.sdk.core.base.singleton.AdSingletonBase;
import app.sdk.analytics3.gateway.AnalyticsGateway;
import adsdk.device.config.PromoConfig;

import java.util.HashMap;

public class EventHub extends AdSingletonBase {
    public final HashMap<Integer, UsageTimer> listeners = new HashMap<>();

    public EventHub() {
        new HashMap<>();
        new HashMap<>();
    }

    public static EventHub getShared() {
        return (EventHub) getInstance(EventHub.class);
    }

    public void event(final String category, final HashMap<String, String> data) {
        AnalyticsGateway.getInstance().event(category, data);
    }

    public void init() {
        AnalyticsGateway.getInstance().init();
    }

    public void notifyActivityReady(Activity activity) {
        if (activity != null) {
            if (TextUtils.equals(activity.getLocalClassName(),
                    PromoConfig.getInstance().getPageId())) {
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
                timer.markTick();
            }
        }
    }

    public void notifyPause() {
        if (listeners.size() > 0) {
            UsageTimer timer;
            for (int cmd : listeners.keySet()) {
                timer = listeners.get(cmd);
                timer.update();
            }
        }
    }

    public void notifyStop() {
        if (listeners.size() > 0) {
            UsageTimer timer;
            for (int cmd : listeners.keySet()) {
                timer = listeners.get(cmd);
                timer.stop();
            }
        }
    }

    public void setLaunchCount(int count) {
        KvStore.putInt(XorCipher.xorDecode(new byte[]{}, 41), count);
    }
}
