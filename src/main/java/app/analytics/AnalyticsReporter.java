/*
 * Base class for the reporters: it holds the application context, the Analytics instance and the
 * tracker id, and turns an ad event into an AdAction. buildAdAction creates the action, then
 * addCommonParams adds network, package, version and timestamp fields, then come the optional
 * ReportParams fields, the event name and the pass-back. track2 sends the finished action through
 * the tracker named by trackerId. The subclasses call build and then track inside their worker
 * tasks.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import ads.core.net.NetworkUtils;

import app.device.DeviceUtils;

import lib.text.strings.codec.decode.StringDecoder;
import lib.text.strings.codec.decode.StringDecoder2;

/**
 * 汇报助手，快速构建报告
 */
public class AnalyticsReporter {
    public Context context;
    public Analytics analytics;
    public String trackerId;
    /**
     * Optional category for the actions built here. Nothing here assigns it, so it stays null
     * unless set from outside, and a null or empty value makes buildAdAction use the form without
     * a category.
     */
    public String eventCategory;

    public AnalyticsReporter(Context context, String trackerId) {
        // Keeps the application context rather than the one passed in, so the reporter's lifetime
        // is not tied to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.analytics = Analytics.getInstance(context);
        this.trackerId = trackerId;
    }

    /**
     * Adds the fields every action shares; the timestamp is the wall-clock milliseconds taken when
     * the action is built.
     */
    public void addCommonParams(Action action) {
        String pkgName = context.getPackageName();
        String internetType = NetworkUtils.getNetStateName(context);
        action.addParam(StringDecoder2.decode(new byte[]{}, 64), internetType)
                .addParam(StringDecoder2.decode(new byte[]{}, 98), pkgName)
                .addParam(StringDecoder.decode(new byte[]{}, 249), DeviceUtils.getVersionCode(context))
                .addParam(StringDecoder2.decode(new byte[]{}, 117), DeviceUtils.getVersionName(context))
                .addParam(StringDecoder.decode(new byte[]{}, 17), System.currentTimeMillis());
    }

    public void track2(AdAction action) {
        this.analytics.getTracker(this.trackerId).track(StringDecoder.decode(new byte[]{}, 69), action);
    }

    public AdAction buildAdAction(String eventCategory, AdEvent event, ReportParams params, String adPassBack) {
        AdAction action;
        if (TextUtils.isEmpty(eventCategory)) {
            action = Actions.newAdAction(event.name());
        } else {
            action = Actions.newAdAction(eventCategory, event.name());
        }

        addCommonParams(action);
        // With null params the six ad-specific fields are left out entirely rather than sent as
        // zeros.
        if (params != null) {
            action.addParam(StringDecoder.decode(new byte[]{}, 201), params.adType);
            action.addParam(StringDecoder2.decode(new byte[]{}, 249), params.sourceType);
            action.addParam(StringDecoder2.decode(new byte[]{}, 131), params.position);
            action.addParam(StringDecoder2.decode(new byte[]{}, 83), params.count);
            action.addParam(StringDecoder2.decode(new byte[]{}, 51), params.duration);
            action.addParam(StringDecoder.decode(new byte[]{}, 27), params.index);
        }
        action.addParam(StringDecoder.decode(new byte[]{}, 31), event.name());
        // The pass-back is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(adPassBack)) {
            action.addParam(StringDecoder2.decode(new byte[]{}, 185), adPassBack);
        }
        return action;
    }
}
