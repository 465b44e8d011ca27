// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): a loaded rewarded video. showAd()
// covers the activity with a plain "Ad" screen; after MMPlaceholder.VIDEO_MILLIS the "video" is
// complete and the reward is reported; the close control ends it (skipped if not yet complete).
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMPlaceholder;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    public static final int VIDEO_COLOR = 0xFF8E24AA;
    private RewardVideoAdInteractionListener listener;
    public FrameLayout view;
    public boolean complete;
    private final Runnable finish = this::complete;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null) {
            if (listener != null) {
                listener.onAdError(this, new MMAdError(MMAdError.ERROR_NO_CONTAINER, "no activity"));
            }
            return;
        }
        view = MMPlaceholder.fullScreen(activity, VIDEO_COLOR, "X",
                v -> { if (listener != null) listener.onAdClicked(this); },
                v -> close());
        if (listener != null) {
            listener.onAdShown(this);
        }
        // The video is only a timer: after MMPlaceholder.VIDEO_MILLIS completion and a reward are
        // reported, where the SDK plays a real video and reports these when it ends.
        MMPlaceholder.MAIN.postDelayed(finish, MMPlaceholder.VIDEO_MILLIS);
    }

    private void complete() {
        if (view == null || complete) {
            return;
        }
        complete = true;
        if (listener != null) {
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
        }
    }

    /** What the close control does. */
    public void close() {
        if (view == null) {
            return;
        }
        MMPlaceholder.MAIN.removeCallbacks(finish);
        MMPlaceholder.remove(view);
        view = null;
        if (listener != null) {
            if (!complete) {
                listener.onAdVideoSkipped(this);
            }
            listener.onAdClosed(this);
        }
    }

    public void destroy() {
        MMPlaceholder.MAIN.removeCallbacks(finish);
        MMPlaceholder.remove(view);
        view = null;
    }
}
