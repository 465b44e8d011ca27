/*
 * Loads, shows and disposes of rewarded video ads through the mediation SDK, keeping one loaded ad
 * per request id in the ads map. loadAd builds an MMAdConfig from the bridge activity and the
 * screen orientation; when the load succeeds, the ad is stored and the request is notified. showAd
 * looks up that ad, attaches an interaction listener and shows it on the current activity, and the
 * close callback runs finishAd. The rewarded flag is cleared when a show starts and set by the
 * reward or completion callbacks, and finishAd reads it to choose between notifying a reward and
 * reporting an error. Showing a request whose load never succeeded reports an error.
 */
package ad.reward.video;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import ad.bridge.AdBridge;
import ad.manager.AdCallback;
import ad.manager.AdRequest;
import app.ad.report.AdReporter;
import app.cache.util.LogUtils;
import app.config.remote.SplashAdManager;
import ad.common.util.text.codec.StringDecoder;
import ad.common.util.text.codec.StringDecoder2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RewardVideoManager
{
    // Loaded ads keyed by request id
    public HashMap<Integer, MMRewardVideoAd> ads = new HashMap();
    /**
     * Prefix put in front of every log message from this class.
     */
    public String logTag = StringDecoder.decode(new byte[]{}, 182);
    /**
     * One flag shared by every request; showAd clears it, onAdReward or onAdVideoComplete sets it,
     * and finishAd reads it.
     */
    public boolean rewarded;

    /**
     * The entry is set to null before the ad is destroyed, so a later showAd for this id finds no
     * ad and reports an error rather than showing a destroyed ad. Any exception, including one
     * from a null request, is swallowed.
     */
    public void destroyAd(AdRequest request)
    {
        try
        {
            int requestId = request.getRequestId();
            MMRewardVideoAd ad = this.ads.get(Integer.valueOf(requestId));
            if (ad != null)
            {
                // The key stays in the map with a null value until finishAd removes it.
                this.ads.put(Integer.valueOf(requestId), null);
                ad.destroy();
            }
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Runs from onAdClosed. A null request is ignored, so no reward, error, release or map cleanup
     * happens.
     */
    public void finishAd(AdRequest request)
    {
        if (request != null)
        {
            // True if either a reward was granted or the video played to the end during the
            // current show.
            if (this.rewarded) {
                request.notifyRewarded();
            } else {
                request.reportError(StringDecoder.decode(new byte[]{}, 153),
                        StringDecoder.decode(new byte[]{}, 20), "", "");
            }
            String msg = this.logTag + StringDecoder.decode(new byte[]{}, 69) + this.rewarded;
            LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 243), msg);
            // The request is released before its map entry is removed.
            request.release();
            if ((this.ads != null) && (this.ads.size() > 0))
            {
                // Because HashMap keys are unique, this loop has the same effect as removing by
                // key. Using the iterator's own remove keeps the loop from throwing
                // ConcurrentModificationException.
                Iterator iterator = this.ads.entrySet().iterator();
                while (iterator.hasNext()) {
                    if (((Integer)((Map.Entry)iterator.next()).getKey()).intValue() == request.getRequestId()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Uses the bridge's main activity, not the current one. Loading runs asynchronously, and the
     * outcome reaches the request only through the listener below.
     */
    public void loadAd(final AdRequest request)
    {
        Activity activity = AdBridge.sharedInstance().getActivity();
        // With no activity, an error is reported and no load is started.
        if (activity == null)
        {
            String msg = this.logTag + StringDecoder2.decode(new byte[]{}, 108);
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 254), msg);
            request.reportError(StringDecoder.decode(new byte[]{}, 110),
                    StringDecoder.decode(new byte[]{}, 34), "", "");
            return;
        }
        // Built with the application context and the request's unit id.
        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(activity.getApplication(), request.getUnitId());
        String msg = this.logTag + StringDecoder.decode(new byte[]{}, 81);
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 16), msg);
        MMAdConfig config = new MMAdConfig();
        // Portrait defaults: 1080 wide by 1920 high, with a reward count of 5.
        config.imageWidth = 1080;
        config.imageHeight = 1920;
        config.rewardCount = 5;
        config.rewardName = StringDecoder.decode(new byte[]{}, 47);
        config.userId = StringDecoder.decode(new byte[]{}, 179);
        // Orientation 0 selects the horizontal layout
        boolean horizontal = SplashAdManager.getInstance().getOrientation() == 0;
        // The horizontal branch swaps the sizes. Orientation 0 gives an image and view of 1920
        // wide by 1080 high, and any other value keeps 1080 by 1920.
        if (horizontal)
        {
          config.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
          config.imageHeight = 1080;
          config.imageWidth = 1920;
          config.viewWidth = 1920;
          config.viewHeight = 1080;
        } else
        {
          config.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
          config.imageHeight = 1920;
          config.imageWidth = 1080;
          config.viewWidth = 1080;
          config.viewHeight = 1920;
        }
        // The activity is also handed to the SDK config for the reward video.
        config.setRewardVideoActivity(activity);
        rewardVideo.load(config, new MMAdRewardVideo.RewardVideoAdListener()
        {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error)
            {
                String msg = logTag
                        + StringDecoder.decode(new byte[]{}, 54) + error.errorCode
                        + StringDecoder2.decode(new byte[]{}, 157) + error.externalErrorCode
                        + StringDecoder2.decode(new byte[]{}, 205) + error.errorMessage;
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 174), msg);
                // A load failure is sent through reportFailure, with the error code as text and a
                // detail built from the external code and the message.
                String code = "" + error.errorCode;
                String detail = StringDecoder2.decode(new byte[]{}, 195) + error.externalErrorCode
                        + StringDecoder2.decode(new byte[]{}, 170) + error.errorMessage;
                request.reportFailure(StringDecoder.decode(new byte[]{}, 219), "", code, detail);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd)
            {
                String msg = logTag + StringDecoder2.decode(new byte[]{}, 113);
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 54), msg);
                // The ad is stored before the notifications, so any show that follows them can
                // find it.
                ads.put(Integer.valueOf(request.getRequestId()), mmRewardVideoAd);
                request.notifyLoaded();
                request.notifyReady();
            }
        });
    }

    public void showAd(final AdRequest request, final AdCallback callback)
    {
        // The lookup happens before the activity check, but the ad is used only when an activity
        // exists.
        final MMRewardVideoAd ad = this.ads.get(Integer.valueOf(request.getRequestId()));
        Activity activity = AdBridge.sharedInstance().getCurrentActivity();
        if (activity == null)
        {
            String msg = this.logTag + StringDecoder.decode(new byte[]{}, 214);
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 8), msg);
            request.reportError(StringDecoder.decode(new byte[]{}, 130),
                    StringDecoder2.decode(new byte[]{}, 68), "", "");
            return;
        }
        if (ad != null)
        {
            // Cleared so that a reward from an earlier show does not carry over to this one.
            this.rewarded = false;
            // A new listener is attached on every show and captures this request, so callbacks
            // report to it.
            ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener()
            {
                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd)
                {
                    String msg = logTag + StringDecoder2.decode(new byte[]{}, 70);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 209), msg);

                    request.notifyClicked();
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd)
                {
                    String msg = logTag + StringDecoder.decode(new byte[]{}, 148);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 52), msg);

                    // Closing is the only path here into finishAd, which settles the reward and
                    // drops the ad from the map.
                    finishAd(request);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError)
                {
                    String msg = logTag
                            + StringDecoder.decode(new byte[]{}, 8) + mmAdError.errorCode
                            + StringDecoder.decode(new byte[]{}, 39) + mmAdError.externalErrorCode
                            + StringDecoder2.decode(new byte[]{}, 198) + mmAdError.errorMessage;
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 150), msg);

                    String code = "" + mmAdError.errorCode;
                    String detail = StringDecoder.decode(new byte[]{}, 210) + mmAdError.externalErrorCode
                            + StringDecoder2.decode(new byte[]{}, 132) + mmAdError.errorMessage;
                    // A show-time error is reported but does not call finishAd, so the request is
                    // neither released nor removed here.
                    request.reportError(StringDecoder.decode(new byte[]{}, 151), "", code, detail);
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward)
                {
                    String msg = logTag + StringDecoder.decode(new byte[]{}, 39);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 40), msg);
                    // Either this callback or video completion counts as rewarded.
                    rewarded = true;
                }

                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd)
                {
                    String msg = logTag + StringDecoder.decode(new byte[]{}, 76);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 112), msg);

                    request.notifyShown();
                    // Ad info is reported only after the request has been told the ad is shown.
                    AdReporter.reportAdInfo(request);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd)
                {
                    String msg = logTag + StringDecoder2.decode(new byte[]{}, 207);
                    LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 136), msg);
                    rewarded = true;
                }

                // A skip only logs and leaves rewarded unchanged, so unless a reward already
                // arrived, finishAd will report an error on close.
                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd)
                {
                    String msg = logTag + StringDecoder.decode(new byte[]{}, 52);
                    LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 234), msg);
                }
            });
            // The ad is shown on the current activity, which may differ from the activity used to
            // load it.
            ad.showAd(activity);
        }
        else
        {
            // No ad for this id: it was never loaded, failed to load, was destroyed, or was
            // already finished.
            String msg = this.logTag + StringDecoder2.decode(new byte[]{}, 254);
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 150), msg);
            request.reportError(StringDecoder2.decode(new byte[]{}, 127),
                    StringDecoder2.decode(new byte[]{}, 38), "", "");
        }
    }

    /**
     * Ignores its arguments and always returns true.
     */
    public boolean verify(String... args)
    {
        return true;
    }
}
