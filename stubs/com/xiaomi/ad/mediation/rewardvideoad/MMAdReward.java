// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): the reward of a watched video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public boolean mIsRewardVerified = true;
}
