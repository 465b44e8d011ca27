/*
 * Builds ad-event actions for the analytics library and sends them through a tracker keyed by
 * appKey. buildAction creates an AdAction named after the AdEvent, optionally under a category,
 * then addCommonParams attaches network state, package name, version code, device id and the
 * current time; touch values from MacroParams and an ad pass-back string are added when present.
 * track2 hands the finished action to analytics.getTracker(appKey). Subclasses call buildAction
 * and then track2 from a worker thread.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.DeviceInfo;
import app.net.util.NetworkUtils;

public class AnalyticsTracker {
    public Analytics analytics;
    public Context context;
    public String appKey;
    public String category;

    public AnalyticsTracker(Context ctx, String appKey) {
        // The application context is stored instead of the caller's, so an Activity passed in is
        // not held for the tracker's lifetime; Analytics.getInstance still receives ctx itself.
        context = ctx.getApplicationContext();
        analytics = Analytics.getInstance(ctx);
        this.appKey = appKey;
    }


    public void addCommonParams(Action action) {
        String packageName = context.getPackageName();
        String networkName = NetworkUtils.getNetStateName(context);
        int version = DeviceInfo.getVersionCode(context);
        String imei = DeviceInfo.getDeviceId(context);
        // Each call reads the clock and device state afresh, so actions built at different moments
        // carry different timestamps.
        long eventTime = System.currentTimeMillis();

        action
                .addParam(StringDecryptor.decrypt2(new byte[]{}, 63), networkName)
                .addParam(StringDecryptor.decrypt2(new byte[]{}, 8), packageName)
                .addParam(StringDecryptor.decrypt2(new byte[]{}, 35), version)
                .addParam(StringDecryptor.decrypt2(new byte[]{}, 112), imei)
                .addParam(StringDecryptor.decrypt2(new byte[]{}, 93), eventTime);
    }

    public void track2(AdAction action) {
        analytics.getTracker(appKey).track(StringDecryptor.decrypt2(new byte[]{}, 15), action);
    }


    public AdAction buildAction(String category, AdEvent adEvent, MacroParams macroParams, String adPassBack) {
        AdAction action;
        // A null or empty category picks the single-argument newAdAction, so the action is
        // identified by the event name alone.
        if (TextUtils.isEmpty(category)) {
            action = Actions.newAdAction(adEvent.name());
        } else {
            action = Actions.newAdAction(category, adEvent.name());
        }
        addCommonParams(action);

        if (macroParams != null) {
            action.addParam(XorCipher.xorDecode(new byte[]{}, 237), macroParams.width)
                    .addParam(StringDecryptor.decrypt2(new byte[]{}, 10), macroParams.downX)
                    .addParam(StringDecryptor.decrypt2(new byte[]{}, 95), macroParams.upX)
                    .addParam(XorCipher.xorDecode(new byte[]{}, 195), macroParams.pressure)
                    .addParam(XorCipher.xorDecode(new byte[]{}, 173), macroParams.height)
                    .addParam(StringDecryptor.decrypt2(new byte[]{}, 206), macroParams.time);
        }
        // The event name is also added as a parameter, whether or not macroParams or adPassBack
        // were given.
        action.addParam(XorCipher.xorDecode(new byte[]{}, 89), adEvent.name());
        if (!TextUtils.isEmpty(adPassBack)) {
            action.addParam(StringDecryptor.decrypt2(new byte[]{}, 228), adPassBack);
        }

        return action;
    }
}
