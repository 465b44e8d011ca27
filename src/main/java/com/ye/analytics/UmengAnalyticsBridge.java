/*
 * Adapts the app's AnalyticsProvider callbacks onto Umeng. Lifecycle, profile, page and event
 * calls go to MobclickAgent, while economy and level calls go to UMGameAgent. init starts
 * AnalyticsTracker once and sets a flag that the resume, pause and destroy handlers require. The
 * event overloads all end in the HashMap version, which merges parameters through
 * AnalyticsTracker, logs them, rewrites one numeric field and reports. Pay types are remapped to
 * Umeng's range before reporting.
 */
package com.ye.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import app.core.text.codec.strings.StringDecoder;
import app.core.text.codec.strings.StringDecoder2;
import sdk.provider.AnalyticsProvider;
import sdk.analytics.AnalyticsTracker;
import app.cache.util.DeviceInfo2;
import app.cache.util.LogUtils;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UmengAnalyticsBridge extends AnalyticsProvider {

    private static final String TAG = null;

    /**
     * Only onResume, onPause and onDestroy check this flag; the game, profile and event methods
     * call Umeng whatever its value.
     */
    private boolean inited = false;

    @Override
    public void setDebugMode(boolean enable) {
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public boolean init(Context context) {
        if (!inited) {
            // Guarded so repeated init calls start the tracker only once; the method returns true
            // either way.
            AnalyticsTracker.initAnalytics(context);
        }
        inited = true;
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!inited) {
            return;
        }
        // Destroying any activity reports a process kill to Umeng.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Runs without checking inited; Umeng pre-init gets the application, a value looked up by
        // DeviceInfo2.readMetaData and the channel from DeviceInfo.
        UMConfigure.preInit(application, DeviceInfo2.readMetaData(application, StringDecoder2.decode(new byte[]{}, 44)), DeviceInfo.getChannel());
    }

    @Override
    public void applicationAttachBaseContext(Application baseApplication) {
    }

    @Override
    public void pay(double money, double coin, int payType) {
        UMGameAgent.pay(money, coin, convertPayType(payType));
    }

    @Override
    public void pay(double money, String item, int amount, double price, int payType) {
        UMGameAgent.pay(money, item, amount, price, convertPayType(payType));
    }

    @Override
    public void buy(String itemName, int amount, double costPayment) {
        UMGameAgent.buy(itemName, amount, costPayment);
    }

    @Override
    public void use(String itemName, int amount, double coin) {
        UMGameAgent.use(itemName, amount, coin);
    }

    @Override
    public void bonus(double coin, int triggerType) {
        UMGameAgent.bonus(coin, triggerType);
    }

    @Override
    public void bonus(String itemName, int amount, double coin, int triggerType) {
        UMGameAgent.bonus(itemName, amount, coin, triggerType);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String param) {
        // The param argument is not passed on.
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String reason) {
        // The reason argument is not passed on.
        UMGameAgent.failLevel(level);
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void profileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    @Override
    public void profileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> list) {
        MobclickAgent.setFirstLaunchEvent(context, list);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void event(Context context, String eventID) {

        // Passes null params, so the reported map is whatever buildBaseParams builds from null.
        event(context, eventID, (HashMap) null);
    }

    @Override
    public void event(Context context, String eventID, String label) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The label is stored under the event ID itself, so event(ctx, "share", "qq") sends params
        // {share=qq} before merging.
        params.put(eventID, label);
        event(context, eventID, params);
    }

    @Override
    public void event(Context context, String eventID, HashMap<String, String> params) {
        HashMap<String, Object> baseParams = AnalyticsTracker.buildBaseParams(params);

        String finalEvent = StringDecoder.decode(new byte[]{}, 113);
        // The log line joins decoded text, the event ID and the merged parameter map.
        String finalMsg = StringDecoder2.decode(new byte[]{}, 154) + eventID + StringDecoder.decode(new byte[]{}, 112) + baseParams;
        LogUtils.logTrace(finalEvent, finalMsg);
        //将该参数值转换为整数后上报
        if (TextUtils.equals(eventID, StringDecoder.decode(new byte[]{}, 226)) && baseParams.containsKey(StringDecoder2.decode(new byte[]{}, 30))) {
            try {
                // If parsing throws after the remove, the old entry is gone and no integer is
                // added; a non-String value throws ClassCastException before anything is removed.
                String cost = (String) baseParams.get(StringDecoder2.decode(new byte[]{}, 237));
                baseParams.remove(StringDecoder.decode(new byte[]{}, 32));
                baseParams.put(StringDecoder.decode(new byte[]{}, 212), Integer.parseInt(cost));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // An empty map is sent as null rather than as an empty map.
        if (baseParams.size() == 0) {
            MobclickAgent.onEventObject(context, eventID, null);
        } else {
            MobclickAgent.onEventObject(context, eventID, baseParams);
        }
    }

    @Override
    public void eventValue(Context context, String eventID, HashMap<String, String> params, int value) {
        // Unlike event, params go to Umeng as given, without merging or logging.
        MobclickAgent.onEventValue(context, eventID, params, value);
    }

    /**
     * Umeng付费类型转换
     */
    private static int convertPayType(int type) {
        // Maps 1 to 29 onto 21 to 49 (5 gives 25) and 100 to 149 onto 50 to 99 (120 gives 70);
        // every other input, such as 0 or 150, becomes 1.
        int realType = 1;
        if (type >= 1 && type <= 29) {
            realType = 20 + type;
        } else if (type >= 100 && type < 150) {
            realType = 50 + type - 100;
        } else {
            realType = 1;
        }
        // Both mapped ranges already lie inside 1 to 99, so this check only passes them through.
        if (realType > 0 && realType < 100) {
            return realType;
        }
        return 1;
    }

    /**
     * 获取友盟测试设备信息
     *
     * @return 0 设备 1 Mac
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Entries stay null when context is null or a lookup throws; if the device ID call throws,
        // the MAC is not read.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }
}
