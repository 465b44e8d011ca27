/*
 * Holds one process-wide manager that configures the OneTrack analytics SDK and forwards custom
 * events to it. getInstance lazily creates the manager, init builds the configuration and stores
 * the created instance in oneTrack, and trackEvent sends events through it and logs the event
 * name, so init must run first or trackEvent throws NullPointerException.
 */
package com.xiaomi.ad.common.onetrack;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import app.core.config.provider.ActivityProvider;

import iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI.IiiiIII_2;
import iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI.iIIiI;

import java.util.Map;

/**
 * One 上报管理
 */
public class OneTrackManager {
    public static volatile OneTrackManager instance;
    public OneTrack oneTrack;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating a manager.
     */
    public static OneTrackManager getInstance() {
        if (instance == null) {
            synchronized (OneTrackManager.class) {
                if (instance == null) {
                    instance = new OneTrackManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        OneTrack.setAccessNetworkEnable(context.getApplicationContext(), true);
        Configuration config = new Configuration.Builder()
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.SDK)
                .setChannel(iIIiI.iIIiI(new byte[]{}, 62))
                .setAutoTrackActivityAction(false)
                .setAppId(IiiiIII_2.iIIiI(new byte[]{}, 201))
                .build();

        oneTrack = OneTrack.createInstance(context.getApplicationContext(), config);
        oneTrack.setCustomPrivacyPolicyAccepted(true);
        // The app's debug flag is read once here, so later changes to it take effect only if init
        // runs again.
        OneTrack.setDebugMode(ActivityProvider.getInstance().isAppOpenDebug);
        OneTrack.setDisable(false);
        OneTrack.setTestMode(false);
        MLog.i(IiiiIII_2.iIIiI(new byte[]{}, 225), IiiiIII_2.iIIiI(new byte[]{}, 99));
    }

    /**
     * 上报自定义事件
     */
    public void trackEvent(String eventName, Map<String, Object> params) {
        oneTrack.track(eventName, params);
        String logs = IiiiIII_2.iIIiI(new byte[]{}, 61) + eventName;
        MLog.i(iIIiI.iIIiI(new byte[]{}, 152), logs);
    }

}
