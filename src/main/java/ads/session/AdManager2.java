/*
 * Central registry that routes ad lifecycle calls to handlers and listeners stored in three public
 * maps, obtained as a singleton through AdSingletonBase. Handler calls resolve through
 * findHandler, which tries the ad-id map first and then the spot-name map. Listener calls resolve
 * by spot name only. A lookup that finds nothing makes the call a silent no-op. Nothing here adds
 * entries, so callers must fill the maps before any routing works.
 */
package ads.session;

import android.text.TextUtils;

import adsdk.ad.model.AdOverlayState;
import app.ad.sdk.common.base.AdSingletonBase;
import app.util.LogUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.HashMap;

public class AdManager2 extends AdSingletonBase {
    /**
     * Keyed by spot name. Read by findListener and dismissByName.
     */
    public final HashMap<String, AdListener> listeners = new HashMap<>();
    /**
     * Keyed by ad id. findHandler checks this map first, and it is the only map removeById
     * changes.
     */
    public final HashMap<Integer, AdHandler> handlersById = new HashMap<>();
    /**
     * Fallback keyed by spot name, used only when the ad id has no entry in handlersById.
     */
    public final HashMap<String, AdHandler> handlers = new HashMap<>();

    // Looks up by ad id first, then falls back to the spot name.
    public final AdHandler findHandler(AdInfo info) {
        if (info == null) {
            return null;
        }
        int handlersCount = handlersById.size();
        // An empty map, or an id absent from it, falls through to the spot-name map. For example,
        // with id 7 unregistered and spot name "banner", the result is handlers.get("banner"),
        // which may still be null.
        if (handlersCount <= 0 || !handlersById.containsKey(info.getAdId())) {
            if (handlers.size() <= 0 || TextUtils.isEmpty(info.getSpotName())) {
                return null;
            }
            return handlers.get(info.getSpotName());
        }

        return handlersById.get(info.getAdId());
    }

    public static AdManager2 getManager() {
        return (AdManager2) getInstance(AdManager2.class);
    }

    public interface AdHandler {
        void destroy(AdInfo info);

        void show(AdInfo info, AdRecord record);

        void cancel(AdInfo info);

        void resume(AdInfo info);

        void pause(AdInfo info);
    }

    /**
     * Only the spot name is used and the ad id is ignored, so ads on the same spot share one
     * listener.
     */
    public final AdListener findListener(AdInfo info) {
        if (info == null || TextUtils.isEmpty(info.getSpotName())) {
            return null;
        }
        return listeners.get(info.getSpotName());
    }

    /**
     * onClosed takes no AdInfo because dismissByName resolves the listener from a bare location
     * string.
     */
    public interface AdListener {
        void onClosed();

        void onShown(AdInfo info, AdRecord record);

        void onReady(AdInfo info);
    }

    /**
     * Uses AdManager's overlay lookup and never consults this class's maps.
     */
    public AdOverlayState findAdapter(String adType) {
        return AdManager.getManager().findOverlayState(adType);
    }

    public void cancelAd(AdInfo info) {
        AdHandler handler = findHandler(info);
        if (handler != null) {
            handler.cancel(info);
        }
    }

    /**
     * The handler count is logged before lookup. After destroy, only the id-keyed entry is
     * dropped, so a handler found through the spot-name fallback stays registered.
     */
    public void closeAd(AdInfo info) {
        String s = StringDecryptor.decode(new byte[]{}, 27) + handlers.size();
        String tag = XorCipher.decode(new byte[]{}, 230);
        LogUtils.debug(tag, s);
        AdHandler handler = findHandler(info);

        if (handler != null) {
            tag = XorCipher.decode(new byte[]{}, 106);
            LogUtils.debug(tag, XorCipher.decode(new byte[]{}, 148));
            handler.destroy(info);
            removeById(info);
        }

    }

    /**
     * The location is used directly as the key, skipping findListener's empty-name check. An
     * unregistered location triggers no call.
     */
    public void dismissByName(String location) {
        AdListener listener = listeners.get(location);
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * Despite the name, this only tells the spot's listener onReady and touches no handler.
     */
    public void releaseAd(AdInfo info) {
        AdListener listener = findListener(info);
        if (listener != null) {
            listener.onReady(info);
        }
    }

    public void pauseAd(AdInfo info) {
        AdHandler handler = findHandler(info);
        if (handler != null) {
            handler.pause(info);
        }
    }

    /**
     * This is the handler side of showing. showAd is the listener side, and neither method calls
     * the other.
     */
    public void playAd(AdInfo info, AdRecord record) {
        AdHandler handler = findHandler(info);
        if (handler != null) {
            handler.show(info, record);
        }
    }

    /**
     * Logs before the lookup, then forwards to resume only when a handler exists.
     */
    public void render(AdInfo info) {
        AdHandler handler = findHandler(info);
        String tag = StringDecryptor.decode(new byte[]{}, 84);
        LogUtils.debug(tag, StringDecryptor.decode(new byte[]{}, 207));
        if (handler != null) {
            tag = XorCipher.decode(new byte[]{}, 128);
            LogUtils.debug(tag, StringDecryptor.decode(new byte[]{}, 119));
            handler.resume(info);
        }

    }

    public void showAd(AdInfo info, AdRecord record) {
        AdListener listener = findListener(info);
        if (listener != null) {
            listener.onShown(info, record);
        }
    }

    public final void removeById(AdInfo info) {
        if (info != null && handlersById.size() > 0) {
            // Boxes the id to match the Integer keys. An id that is not present leaves the map
            // unchanged.
            handlersById.remove(Integer.valueOf(info.getAdId()));
        }
    }
}
