/*
 * Adapts the app's analytics base class to the Umeng SDK. MobclickAgent receives activity
 * lifecycle, page, profile and custom event calls, and UMGameAgent receives economy and level
 * calls. Analytics2 does the one-time setup in init and builds the parameter map for each map
 * event, and payment channel codes are remapped before they reach UMGameAgent. Only onResume,
 * onPause and onDestroy wait for init. The other forwarding calls do not check it, and
 * applicationOnCreate pre-initializes the SDK.
 */
package com.talmetec.adapter;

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

import app.analytics4.AnalyticsBase;
import app.analytics5.Analytics2;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.AppUtils;
import app.util.LogUtils;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AnalyticsAdapter extends AnalyticsBase {
    /**
     * Set by init and checked only by the three lifecycle forwarders; never cleared.
     */
    private boolean inited = false;
    private final static String TAG = null;

    @Override
    public boolean init(Context context) {
        // Analytics2.init runs only on the first call; later calls skip it, and the method always
        // reports success.
        if (!this.inited) {
            Analytics2.init(context);
        }
        this.inited = true;

        return true;
    }

    @Override
    public void onResume(Activity activity) {
        if (this.inited) {
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (this.inited) {
            MobclickAgent.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity context) {
        if (this.inited) {
            MobclickAgent.onKillProcess(context);
        }
    }

    @Override
    public void onCreate(Activity context) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void profileSignIn(String ID, String provider) {
        MobclickAgent.onProfileSignIn(ID, provider);
    }

    @Override
    public void profileSignIn(String userID) {
        MobclickAgent.onProfileSignIn(userID);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void pay(double money, double coin, int source) {
        // The channel code is remapped first, e.g. 5 becomes 25 before UMGameAgent sees it.
        UMGameAgent.pay(money, coin, convertPayType(source));
    }

    @Override
    public void pay(double cash, String last_pay_id, int last_pay_money, double last_pay_num, int payport) {
        UMGameAgent.pay(cash, last_pay_id, last_pay_money, last_pay_num, convertPayType(payport));
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String profile) {
        // The profile argument is not forwarded, as in failLevel; only the level name reaches
        // UMGameAgent.
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String profile) {
        UMGameAgent.failLevel(level);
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
    public void setFirstLaunchEvent(Context context, List<String> list) {
        MobclickAgent.setFirstLaunchEvent(context, list);
    }

    /** 将支付渠道编号映射到统计 SDK 的取值范围，越界时取 1 */
    private static int convertPayType(int type) {
        // Codes 1 to 29 shift up by 20 into 21 to 49, codes 100 to 149 move to 50 to 99 (120
        // becomes 70), and anything else, such as 0 or 200, becomes 1.
        if (type >= 1 && type <= 29) {
            type += 20;
        } else if (type >= 100 && type < 150) {
            type = type - 100 + 50;
        } else {
            type = 1;
        }

        if (type <= 0 || type >= 100) {
            type = 1;
        }

        return type;
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(String item, int amount, double price, int trigger) {
        UMGameAgent.bonus(item, amount, price, trigger);
    }

    @Override
    public void bonus(double coin, int trigger) {
        UMGameAgent.bonus(coin, trigger);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public void event(Context context, String eventName) {
        // Sends no caller data; the null map goes straight to the map overload.
        this.event(context, eventName, (HashMap) null);
    }

    @Override
    public void event(Context context, String eventName, String data) {
        // Wraps the single value in a map keyed by the event name itself, so event "x" with data
        // "y" sends {x=y} through the map overload.
        HashMap<String, String> map = new HashMap();
        map.put(eventName, data);
        this.event(context, eventName, map);
    }

    @Override
    public void eventValue(Context context, String eventName, HashMap<String, String> map, int value) {
        MobclickAgent.onEventValue(context, eventName, map, value);
    }

    @Override
    public void event(Context context, String eventName, HashMap<String, String> data) {
        // Analytics2 turns the caller's data into the outgoing params; only the returned map is
        // used after this.
        HashMap params = Analytics2.buildCommonParams(data);
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 0x49), StringDecryptor.decrypt2(new byte[]{}, 0x18) + eventName + StringDecryptor.decrypt2(new byte[]{}, 0xca) + params);
        // For one particular event name carrying a given key, a string value is read, an entry
        // removed and the value put back as an Integer so the SDK gets a number; if parsing fails
        // the exception is printed and the removal that already ran stays in effect.
        if (TextUtils.equals(eventName, XorCipher.xorDecode(new byte[]{}, 0x28)) && params.containsKey(XorCipher.xorDecode(new byte[]{}, 0x74))) {
            try {
                String value = (String) params.get(StringDecryptor.decrypt2(new byte[]{}, 0xce));
                params.remove(XorCipher.xorDecode(new byte[]{}, 0x3c));
                params.put(XorCipher.xorDecode(new byte[]{}, 0xe8), Integer.parseInt(value));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // An empty params map is sent as null rather than an empty object.
        if (params.size() == 0) {
            MobclickAgent.onEventObject(context, eventName, null);
        } else {
            MobclickAgent.onEventObject(context, eventName, params);
        }

    }

    @Override
    public void setOpenGLContext(GL10 context) {
    }

    @Override
    public void applicationAttachBaseContext(Application application) {
    }

    /**
     * @param application     应用上下文
     */
    @Override
    public void applicationOnCreate(Application application) {
        // UMConfigure.preInit receives a manifest meta-data value as its app key argument and the
        // identifier from DeviceInfo as its channel argument.
        UMConfigure.preInit(application, AppUtils.getMetaData(application, StringDecryptor.decrypt2(new byte[]{}, 0xad)), DeviceInfo.getDeviceIdentifier());
    }

    /**
     * 获取测试设备信息
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Index 0 holds the general device ID and index 1 the MAC; with a null context or an
        // exception the unfilled entries stay null.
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
