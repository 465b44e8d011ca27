/*
 * Holds, in one process-wide instance, recently used bitmaps and interaction listeners, both keyed
 * by a long ad id. Bitmaps sit in an insertion-ordered list that cacheBitmap trims. Listeners sit
 * in a map that has no limit and only shrinks through removeListener.
 */
package app.ad.reward.cache;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardAdCache {

    public static RewardAdCache instance = null;

    public class CachedBitmap {
        public long adId;
        public Bitmap bitmap;

        public CachedBitmap(long adId, Bitmap bitmap) {
            this.adId = adId;
            this.bitmap = bitmap;
        }
    }

    /**
     * Ordered from oldest to newest; cacheBitmap removes any existing entry for an id before
     * appending, which moves a re-cached id to the newest end.
     */
    public List<CachedBitmap> entries = new ArrayList<>();

    public HashMap<Long, RewardVideoAd.RewardVideoInteractionListener> listeners = new HashMap<>();

    public static RewardAdCache getInstance() {
        if (instance == null) {
            synchronized (RewardAdCache.class) {
                if (instance == null) {
                    instance = new RewardAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Scans the list in order and returns the first matching position, skipping null entries, or
     * -1 when the id is absent.
     */
    public final int indexOfEntry(long adId) {
        for (int i = 0; i < entries.size(); ++i) {
            CachedBitmap bitmap = entries.get(i);
            if (bitmap != null && bitmap.adId == adId) {
                return i;
            }
        }
        return -1;
    }

    public void putListener(long adId, RewardVideoAd.RewardVideoInteractionListener listener) {
        listeners.put(adId, listener);
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(long adId) {
        return listeners.get(adId);
    }

    public void removeListener(long adId) {
        listeners.remove(adId);
    }

    public final void removeEntry(long adId) {
        int idx = indexOfEntry(adId);
        if (idx >= 0) {
            entries.remove(idx);
        }
    }

    /**
     * With 19 entries, adding a new id makes 20 and drops indices 0 to 9, leaving the 10 newest.
     * Re-caching an id already present keeps the size unchanged, so it never triggers a trim.
     */
    public void cacheBitmap(long adId, Bitmap bitmap) {
        removeEntry(adId);
        entries.add(new CachedBitmap(adId, bitmap));

        // Keep the cache small: once it reaches 20 entries drop the oldest 10.
        if (entries.size() >= 20) {
            entries.subList(0, 10).clear();
        }
    }

    /**
     * Returns null both when the id is absent and when a null bitmap was stored for it.
     */
    public Bitmap getBitmap(long adId) {
        int idx = indexOfEntry(adId);
        if (idx < 0) {
            return null;
        }

        return entries.get(idx).bitmap;
    }
}
