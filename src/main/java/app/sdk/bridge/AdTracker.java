package app.sdk.bridge;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.exposure.ExposureReporter;

/**
 * Mini-game (xyx) ads: holds the mini-game config that XyxConfigManager fetched, reports the exposures and
 * clicks of the mini-game ads, and tells the registered listeners the app id of the config once it is known.
 */
public class AdTracker {
    private static AdTracker instance;
    private final List<TrackListener> listeners = new CopyOnWriteArrayList<>();
    private String configString = "";

    public interface TrackListener {
        default void onAppIdReady(String appId) {
        }
    }

    public static synchronized AdTracker getInstance() {
        if (instance == null) {
            instance = new AdTracker();
        }
        return instance;
    }

    public void registerListener(TrackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getConfigString() {
        return configString;
    }

    public void setConfig(String config, String appId) {
        configString = config == null ? "" : config;
        if (!TextUtils.isEmpty(appId)) {
            for (TrackListener listener : listeners) {
                listener.onAppIdReady(appId);
            }
        }
    }

    /** Reports that a mini-game ad was clicked (true) or shown (false). */
    public void trackExposure(boolean click, String adName) {
        ExposureReporter.report(click ? "xyx_click" : "xyx_exposure", adName);
    }
}
