/*
 * Keeps recent BaseAdInfo objects in a static list keyed by adId, using linear lookup and bulk
 * eviction. Entries are appended, so index 0 holds the oldest, and putting an existing id again
 * moves it to the end.
 */
package app.cache;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告信息缓存类,以adId为key缓存对应的广告信息实体类.
 */
public class AdInfoCache {
    //存储广告信息集合
    public static List<AdInfoEntry> ads = new ArrayList<>();

    /**
     * ad信息存储
     * @param adId 广告id
     * @param baseAdInfo ad实体信息
     */
    public static void put(long adId, BaseAdInfo baseAdInfo) {
        //判定如果存在相同adId删除旧值
        int adInfoIndex = indexOf(adId);
        if (adInfoIndex >= 0) {
            ads.remove(adInfoIndex);
        }
        //存储新添加adInfo
        ads.add(new AdInfoEntry(adId, baseAdInfo));
        //当广告数量达到20个时丢弃最早的10个
        if (ads.size() >= 20) {
            // The 20th entry triggers eviction and leaves the 10 newest, so the list holds at most
            // 19 entries after put returns.
            ads.subList(0, 10).clear();
        }
    }
    /**
     * 从缓存中获取对应的ad广告信息,不存在时返回null
     */
    public static BaseAdInfo get(long adId) {
        int adInfoIndex = indexOf(adId);
        if (adInfoIndex < 0) {
            return null;
        }
        AdInfoEntry adInfoEntry = ads.get(adInfoIndex);
        // A stored null adInfo also returns null, which looks the same as a miss.
        return adInfoEntry.getAdInfo();
    }
    /**
     * 查找对应信息在缓存集合中的索引,未找到返回-1
     */
    public static int indexOf(long adId) {
        // Null entries are skipped and the first match wins. put removes any existing match first,
        // so while only put writes the list, each id appears at most once.
        for (int i = 0; i < ads.size(); i++) {
            AdInfoEntry entry = ads.get(i);
            if (entry != null && entry.adId == adId) {
                return i;
            }
        }
        return -1;
    }
    /**
     * 广告信息缓存
     */
    public static class AdInfoEntry {
        //广告id
        public long adId;
        //广告实体类
        public BaseAdInfo adInfo;

        public AdInfoEntry(long adId, BaseAdInfo adInfo) {
            this.adId = adId;
            this.adInfo = adInfo;
        }

        public BaseAdInfo getAdInfo() {
            return adInfo;
        }
    }
}
