// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): the request settings of one ad load.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public int videoOrientation = Orientation.ORIENTATION_VERTICAL;
    public int splashAdTimeOut = 3000;
    public int sloganColor;

    public Activity bannerActivity;
    public ViewGroup bannerContainer;
    public Activity insertActivity;
    public Activity rewardVideoActivity;
    public Activity splashActivity;
    public ViewGroup splashContainer;
    public ViewGroup templateContainer;

    public void setBannerActivity(Activity a) { bannerActivity = a; }
    public void setBannerContainer(ViewGroup c) { bannerContainer = c; }
    public void setInsertActivity(Activity a) { insertActivity = a; }
    public void setRewardVideoActivity(Activity a) { rewardVideoActivity = a; }
    public void setSplashActivity(Activity a) { splashActivity = a; }
    public void setSplashContainer(ViewGroup c) { splashContainer = c; }
    public void setTemplateContainer(ViewGroup c) { templateContainer = c; }
}
