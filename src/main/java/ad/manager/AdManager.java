package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import ad.bridge.AdBridge;

/**
 * The ad slots by position and the host containers the ads are drawn in: one full-size layer per
 * container id over the game's content view, and a callback per slot for the handlers.
 */
public class AdManager {
    public static AdManager sInstance;

    public final Map<String, FrameLayout> containers = new HashMap<>();

    public static synchronized AdManager obtain() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public static AdManager getInstance() {
        return obtain();
    }

    public Application getApplication() {
        return AdBridge.sharedInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return AdBridge.sharedInstance().getCurrentActivity();
    }

    public AdCallback createCallback(AdRequest request) {
        return new AdCallback(request);
    }

    /** The host layer of this id over the current activity (made on first use). */
    public FrameLayout getContainer(String containerId) {
        Activity activity = AdBridge.sharedInstance().getActivity();
        if (activity == null) {
            return null;
        }
        String key = containerId == null ? "" : containerId;
        FrameLayout layer = containers.get(key);
        if (layer != null && layer.getContext() == activity && layer.getParent() != null) {
            return layer;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        layer = new FrameLayout(activity);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.put(key, layer);
        return layer;
    }

    public void onRendered(View view, String containerId) {
        createCallback(null).onRendered(view, containerId);
    }

    /** The slot with this request id, if it is one of the current slots. */
    public AdRequest getAdInfo(int id) {
        for (AdRequest r : AdManager2.obtain().requests.values()) {
            if (r.getId() == id) {
                return r;
            }
        }
        return null;
    }

    /** The native ad data loaded for a slot (null when it has none). */
    public app.sdk.ads.nativead.NativeAdInfo getAdSource(AdRequest request) {
        return request != null && request.config instanceof app.sdk.ads.nativead.NativeAdInfo
                ? (app.sdk.ads.nativead.NativeAdInfo) request.config : null;
    }

    /** The native ad data loaded for a position (null when it has none). */
    public app.sdk.ads.nativead.NativeAdInfo requestAdByKey(String name) {
        return getAdSource(findAdInfo(name));
    }

    /** The slot of a position. */
    public AdRequest findAdInfo(String name) {
        return AdManager2.obtain().requests.get(name);
    }

    /** Forgets the slot of a position so that the next open loads a new one. */
    public void removeCache(String name) {
        AdManager2.obtain().markShown(name);
    }

    public void closeAd(String name) {
        AdManager2.obtain().closeAd(name);
    }

    public void closeNativeAd(AdRequest request) {
        if (request != null) {
            AdManager2.obtain().closeAd(request.getAdName());
        }
    }

    /** Shows the ads that were asked for while the game was in the background. */
    public void checkPendingShow() {
        AdManager2.obtain().showPending();
    }

    /** Called before the exit dialog: takes down the ads on screen. */
    public void invokeStartMethod() {
        for (String name : AdManager2.obtain().requests.keySet().toArray(new String[0])) {
            AdRequest r = AdManager2.obtain().requests.get(name);
            if (r != null && r.getState() == AdRequest.STATE_SHOWN) {
                AdManager2.obtain().closeAd(name);
            }
        }
    }
}
