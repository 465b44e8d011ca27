/*
 * Loads and shows rewarded video ads through a mediation SDK, tracking each by its AdInfo ad id.
 * loadRewardVideo builds an MMAdConfig from the top activity and the PromoConfig mode, and on
 * success caches the ad in ads and marks the AdInfo loaded. rewarded() later takes that cached ad,
 * attaches an interaction listener and shows it on the current activity; the listener reports
 * events and sets the shared rewarded flag. On close, onRewardClosed reports a reward or another
 * event depending on that flag, marks the AdInfo closed and drops the cache entry.
 */
package ad.template.loader;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import ads.session.AdActivityHost;
import ads.session.AdInfo;
import adsdk.activity.SdkBridge;
import adsdk.device.config.PromoConfig;
import app.ad.report.AdReporter;
import app.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static app.crypto.strings.StringDecryptor.decrypt2;
import static app.crypto.strings.XorCipher.xorDecode;

public class RewardVideoManager {

    /**
     * One flag for the whole manager: set false just before each show, set true by the completion
     * or reward callback, and read in onRewardClosed, so it reflects whichever show ran last.
     */
    public boolean rewarded;

    public String logTag = xorDecode(new byte[]{}, 66);

    /**
     * Ad id to loaded ad; filled by the load callback, read at show time, emptied on close or
     * destroy.
     */
    public HashMap<Integer, MMRewardVideoAd> ads = new HashMap<>();

    public void destroyAd(AdInfo info) {
        try {
            int adId = info.getAdId();
            MMRewardVideoAd ad = ads.get(adId);
            if (ad != null) {
                // The key is kept with a null value rather than removed, so a later rewarded()
                // call for this id sees null and takes the not-loaded branch; exceptions, such as
                // from a null info, are swallowed.
                ads.put(adId, null);
                ad.destroy();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public void onRewardClosed(final AdInfo info) {
        final AdInfo adInfo = info;
        // A null info does nothing: no report, no mark and no cache change.
        if (info != null) {
            // If onAdReward or onAdVideoComplete fired during this show, the reward is reported; a
            // close after a skip with neither callback reports the other event instead.
            if (rewarded) {
                adInfo.reportReward();
            } else {
                adInfo.reportEvent(decrypt2(new byte[]{}, 4), xorDecode(new byte[]{}, 93), "", "");
            }

            String logContent = logTag + decrypt2(new byte[]{}, 80) + rewarded;
            LogUtils.info(decrypt2(new byte[]{}, 205), logContent);

            adInfo.markClosed();

            // 视频关闭后，移除该广告的缓存
            if (ads != null && ads.size() > 0) {
                // Removing through the iterator avoids the ConcurrentModificationException a
                // direct map removal would raise mid-loop; every entry whose key matches the ad id
                // is dropped.
                Iterator<Map.Entry<Integer, MMRewardVideoAd>> iterator = ads.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, MMRewardVideoAd> next = iterator.next();
                    if (next.getKey() == adInfo.getAdId()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 加载广告
     *
     * @param info 广告信息
     */
    public void loadRewardVideo(final AdInfo info) {
        final AdInfo adInfo = info;

        Activity topActivity = SdkBridge.getDefault().getTopActivity();
        // Loading needs a top activity; without one the method logs, reports an event and returns,
        // so the AdInfo is never marked loaded and no ad is cached.
        if (topActivity == null) {
            String logContent = logTag + xorDecode(new byte[]{}, 10);
            LogUtils.error(xorDecode(new byte[]{}, 221), logContent);
            adInfo.reportEvent(decrypt2(new byte[]{}, 219), xorDecode(new byte[]{}, 86), "", "");
            return;
        }
        // The ad is built on the application context with the AdInfo slot id.
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(topActivity.getApplication(), adInfo.getSlotId());
        String logContent = logTag + decrypt2(new byte[]{}, 90);
        LogUtils.info(xorDecode(new byte[]{}, 40), logContent);
        final MMAdConfig adConfig = new MMAdConfig();
        // These portrait defaults are overwritten by whichever orientation branch runs below.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = xorDecode(new byte[]{}, 136);
        adConfig.userId = decrypt2(new byte[]{}, 17);
        // Mode 0 selects landscape, with image and view 1920 wide by 1080 high; any other mode
        // gives portrait at 1080 by 1920.
        if (PromoConfig.getInstance().getMode() == 0) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        adConfig.setRewardVideoActivity(topActivity);
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(final MMRewardVideoAd mmRewardVideoAd) {
                String logContent = logTag + decrypt2(new byte[]{}, 239);
                LogUtils.info(xorDecode(new byte[]{}, 94), logContent);

                // Cached under the ad id before the loaded report and mark; a load error adds no
                // entry, so a later show for that id finds nothing.
                ads.put(adInfo.getAdId(), mmRewardVideoAd);

                // 上报广告加载事件
                adInfo.reportLoaded();
                // 广告加载完成
                adInfo.markLoaded();
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                String logContent = logTag + xorDecode(new byte[]{}, 226) + error.errorCode+ decrypt2(new byte[]{}, 246) +
                        error.externalErrorCode + xorDecode(new byte[]{}, 60) + error.errorMessage;
                LogUtils.error(xorDecode(new byte[]{}, 49), logContent);
                // The load failure carries the SDK error code on its own, plus the external code
                // and message joined into one text.
                adInfo.reportLoadFailure(xorDecode(new byte[]{}, 76), "", "" + error.errorCode, decrypt2(new byte[]{}, 32) + error.externalErrorCode + xorDecode(new byte[]{}, 83) + error.errorMessage);
            }
        });
    }

    /**
     * 展示广告
     *
     * @param info 广告信息
     */
    public void rewarded(final AdInfo info, final AdActivityHost activity) {
        final AdInfo adInfo = info;

        // Showing uses the current activity, which may differ from the top activity used at load
        // time.
        MMRewardVideoAd ad = ads.get(adInfo.getAdId());

        final Activity curActivity = SdkBridge.getDefault().getCurrentActivity();
        // Without a current activity nothing is shown and the cached ad stays in ads for a later
        // attempt.
        if (curActivity == null) {
            String logContent = logTag + decrypt2(new byte[]{}, 204);
            LogUtils.error(decrypt2(new byte[]{}, 83), logContent);
            adInfo.reportEvent(decrypt2(new byte[]{}, 164), decrypt2(new byte[]{}, 228), "", "");
            return;
        }
        if (ad != null) {
            // Reset per show so a reward from an earlier ad does not carry over into this close.
            rewarded = false;
            ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    String logContent = logTag + xorDecode(new byte[]{}, 14);
                    LogUtils.info(xorDecode(new byte[]{}, 72), logContent);
                    adInfo.reportShown();
                    AdReporter.reportAdInfo(adInfo);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    String logContent = logTag + decrypt2(new byte[]{}, 183);
                    LogUtils.info(xorDecode(new byte[]{}, 137), logContent);
                    // Completing the video counts as rewarded even if onAdReward never fires.
                    rewarded = true;
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError error) {
                    String logContent = logTag + xorDecode(new byte[]{}, 224) + error.errorCode+ decrypt2(new byte[]{}, 20) +
                            error.externalErrorCode + xorDecode(new byte[]{}, 152) + error.errorMessage;
                    LogUtils.error(decrypt2(new byte[]{}, 53), logContent);
                    adInfo.reportEvent(xorDecode(new byte[]{}, 18), "", "" + error.errorCode, xorDecode(new byte[]{}, 214) + error.externalErrorCode + decrypt2(new byte[]{}, 235) + error.errorMessage);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    String logContent = logTag + decrypt2(new byte[]{}, 1);
                    LogUtils.info(decrypt2(new byte[]{}, 184), logContent);
                    adInfo.reportClick();
                }

                @Override
                public void onAdReward(final MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    String logContent = logTag + xorDecode(new byte[]{}, 75);
                    LogUtils.info(decrypt2(new byte[]{}, 68), logContent);
                    rewarded = true;
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    String logContent = logTag + xorDecode(new byte[]{}, 173);
                    LogUtils.info(decrypt2(new byte[]{}, 186), logContent);
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    String logContent = logTag + decrypt2(new byte[]{}, 59);
                    LogUtils.info(decrypt2(new byte[]{}, 133), logContent);
                    // Closing routes into onRewardClosed, which reads the flag, marks the AdInfo
                    // closed and clears the cache entry.
                    onRewardClosed(adInfo);
                }
            });
            // The listener is attached before showing so that no callback from the show is missed.
            ad.showAd(curActivity);
        } else {
            // Reached when no ad is cached for this id: never loaded, load failed, or already
            // destroyed or closed.
            String logContent = logTag + decrypt2(new byte[]{}, 203);
            LogUtils.error(xorDecode(new byte[]{}, 191), logContent);
            adInfo.reportEvent(xorDecode(new byte[]{}, 114), decrypt2(new byte[]{}, 51), "", "");
        }
    }

    public boolean isReady(String... args) {
        // Ready is reported whatever the arguments or cache contents.
        return true;
    }
}
