/*
 * Builds analytics actions for plain and ad events and hands them to a named tracker on a
 * background thread. The track methods call buildAction, which fills event fields and then the
 * common device and app fields, and then call sendAction. The static enabled flag gates sending
 * only, so actions are still built while it is false.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

import ads.core.net.NetworkUtils;
import ads.core.task.SafeRunnable;
import app.util.AppContext;
import app.util.AppLog;
import app.util.DeviceInfo;
import app.util.ThreadUtils;
import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;

public final class EventManager {

    /**
     * Read only in sendAction, so turning it off drops events at send time without affecting how
     * actions are built.
     */
    public static boolean enabled = true;
    /**
     * Created when the class loads, so AppContext must already hold a context before any member of
     * this class is first used.
     */
    public static Analytics analytics = Analytics.getInstance(AppContext.getContext());

    static {
        analytics.setDebugOn(AppContext.isDebugMode());
    }

    /**
     * Devices on a ColorOS ROM report with GUID ids, and all others use the default id type.
     */
    public static LogEvent.IdType getIdType() {
        if (!DeviceInfo.isColorOsRom()) {
            return LogEvent.IdType.TYPE_DEFAULT;
        } else {
            return LogEvent.IdType.TYPE_GUID;
        }
    }

    public static LogEvent.IdType getTrackingIdType() {
        return getIdType();
    }

    public static void trackEvent(String event, String displayUrl, String from, long t, String uuid) {

        // Plain events have no asset URL or ad id, so both fields are sent as empty strings.
        Action action = buildAction(event, "", t, AppContext.getContext(), displayUrl, from, "", uuid);
        sendAction(StringDecoder.decode(new byte[]{}, 107), action);
    }

    /**
     * Ad Event reporting
     */
    public static void trackAdEvent(String event, BaseAdInfo adInfo, String displayUrl, String from, long t, String uuid) {

        Context context = AppContext.getContext();
        // adInfo is dereferenced here, so a null ad throws a NullPointerException instead of
        // sending anything.
        Action action = buildAction(event, adInfo.getFirstAssetUrl(), t, context, displayUrl, from, String.valueOf(adInfo.getId()), uuid);

        sendAction(StringDecoder2.decode(new byte[]{}, 74), action);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }


    public static Analytics getAnalytics() {
        return analytics;
    }

    public static void addCommonParams(Context context, Action action) {
        String pkgName = context.getPackageName();
        action
            .addParam(StringDecoder.decode(new byte[]{}, 189), pkgName)
            .addParam(StringDecoder2.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 166))
            .addParam(StringDecoder.decode(new byte[]{}, 33), NetworkUtils.getNetworkType2(context))
            .addParam(StringDecoder.decode(new byte[]{}, 173), AppContext.getUuid())
            .addParam(StringDecoder.decode(new byte[]{}, 67), StringDecoder2.decode(new byte[]{}, 122));
    }

    public static Action buildAction(String event, String url, long t, Context context, String displayUrl, String from, String adId, String uuid) {
        // The elapsed field is the current time minus t, so t must be a start time in epoch
        // milliseconds; if t is 1,500 ms in the past, the value is 1500.
        Action action = Actions
            .newCustomAction()
            .addParam(StringDecoder.decode(new byte[]{}, 167), displayUrl)
            .addParam(StringDecoder.decode(new byte[]{}, 70), event)
            .addParam(StringDecoder.decode(new byte[]{}, 14), url)
            .addParam(StringDecoder.decode(new byte[]{}, 158), System.currentTimeMillis() - t)
            .addParam(StringDecoder.decode(new byte[]{}, 128), from)
            .addParam(StringDecoder2.decode(new byte[]{}, 2), adId)
            .addParam(StringDecoder2.decode(new byte[]{}, 143), uuid);
        // Common fields are added after the event-specific ones.
        addCommonParams(context, action);
        return action;
    }

    /**
     * Event report encapsulation
     */
    public static void sendAction(String trackName, Action action) {
        if (!enabled) {
            return;
        }
        // A null action or an empty track name is logged as an error and dropped.
        if (action == null || TextUtils.isEmpty(trackName)) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 219));
            return;
        }
        // Tracking runs on the shared thread pool, so the caller never blocks on it.
        ThreadUtils.threadPool.execute(new SafeRunnable(StringDecoder.decode(new byte[]{}, 178),
                StringDecoder.decode(new byte[]{}, 83)) {
            @Override
            public void execute() throws Exception {
                // The tracker is looked up by name on every send.
                Tracker tracker = getAnalytics().getTracker(trackName);
                tracker.track(StringDecoder2.decode(new byte[]{}, 2), action, getTrackingIdType());
            }
        });
    }
}
