/*
 * Builds custom analytics actions that describe events and ads, attaches shared device and session
 * parameters, and submits them to a named tracker on a background executor. trackEvent and
 * trackAdEvent both call buildAction, which records the time elapsed since a caller-supplied start
 * and then calls addCommonParams; trackAction then queues the send. The static enabled flag gates
 * every submission. The shared Analytics instance is created from AppConfig's context when the
 * class loads, and the static block then sets its debug mode.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

import app.ad.util.AppConfig;
import app.ad.util.AppLog;
import app.ad.util.DeviceInfo2;
import app.ad.util.ThreadUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.net.util.NetworkUtils;
import app.task.LoggingTask;

public final class AnalyticsTracker {
    /**
     * trackAction reads this at call time, so setting it false drops later actions, but tasks
     * already handed to the executor still send.
     */
    public static boolean enabled = true;
    public static Analytics analytics = Analytics.getInstance(AppConfig.getContext());

    static {
        // Runs after the field initializer above, so analytics is already assigned here.
        analytics.setDebugOn(AppConfig.isDebugMode());
    }

    public static LogEvent.IdType getIdType() {
        return resolveIdType();
    }

    public static void setEnabled(boolean enabled) {
        AnalyticsTracker.enabled = enabled;
    }

    /**
     * The result depends on DeviceInfo2.isEnabledFlag(): false gives TYPE_DEFAULT and true gives
     * TYPE_GUID. getIdType re-evaluates it on each send, so a flag change applies to later events.
     */
    public static LogEvent.IdType resolveIdType() {
        if (!DeviceInfo2.isEnabledFlag()) {
            return LogEvent.IdType.TYPE_DEFAULT;
        }
        return LogEvent.IdType.TYPE_GUID;
    }

    /**
     * Mutates the action in place. It adds the package name, the getNetworkType2 code (-1, 0 or a
     * telephony type), the session id, and two fixed key/value pairs whose values are constants.
     */
    public static void addCommonParams(Context context, Action action) {
        String pkgName = context.getPackageName();
        action.addParam(XorCipher.xorDecode(new byte[] {}, 202), pkgName).addParam(StringDecryptor.decrypt2(new byte[] {}, 195), StringDecryptor.decrypt2(new byte[] {}, 186));
        int netType = NetworkUtils.getNetworkType2(context);
        action.addParam(StringDecryptor.decrypt2(new byte[] {}, 144), netType);
        String sessionId = AppConfig.getSessionId();
        action.addParam(XorCipher.xorDecode(new byte[] {}, 255), sessionId).addParam(XorCipher.xorDecode(new byte[] {}, 198),
                XorCipher.xorDecode(new byte[] {}, 162));
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static Action buildAction(String id, String text, long start, Context context, String id2, String text2, String text3, String dataString) {
        long now = System.currentTimeMillis();
        // For example, a start 1500 ms before now records 1500; a start of 0 would record the
        // whole current epoch time.
        long elipseTime = now - start;
        Action action = Actions.newCustomAction().addParam(XorCipher.xorDecode(new byte[] {}, 133), id2).addParam(XorCipher.xorDecode(new byte[] {}, 32), id)
                .addParam(StringDecryptor.decrypt2(new byte[] {}, 26), text).addParam(StringDecryptor.decrypt2(new byte[] {}, 178), elipseTime)
                .addParam(StringDecryptor.decrypt2(new byte[] {}, 80), text2).addParam(StringDecryptor.decrypt2(new byte[] {}, 24), text3)
                .addParam(XorCipher.xorDecode(new byte[] {}, 140), dataString);
        addCommonParams(context, action);
        return action;
    }

    /**
     * Returns silently when disabled, and logs an error and returns when the action is null or the
     * tracker id is empty. Otherwise the send runs later on ThreadUtils.EXECUTOR, so this method
     * returns before the event is tracked.
     */
    public static void trackAction(String trackerId, Action action) {
        if (!enabled) {
            return;
        }
        if (action == null || TextUtils.isEmpty(trackerId)) {
            AppLog.error(XorCipher.xorDecode(new byte[] {}, 30), XorCipher.xorDecode(new byte[] {}, 244));
            return;
        }
        ThreadUtils.EXECUTOR.execute(new LoggingTask(StringDecryptor.decrypt2(new byte[] {}, 156), StringDecryptor.decrypt2(new byte[] {}, 231)) {
            @Override
            public void execute() throws Exception {
                getAnalytics().getTracker(trackerId).track(XorCipher.xorDecode(new byte[] {}, 144), action, getIdType());
            }
        });
    }

    public static void trackEvent(String id, String text, String id2, long start, String dataString) {
        // The arguments are reordered: text fills buildAction's id2 slot and id2 fills its text2
        // slot, while text and text3 are sent empty.
        Action action = buildAction(id, "", start, AppConfig.getContext(), text, id2, "", dataString);
        trackAction(XorCipher.xorDecode(new byte[] {}, 8), action);
    }

    public static void trackAdEvent(String id, BaseAdInfo adInfo, String id2, String text, long start, String dataString) {
        Context context = AppConfig.getContext();
        // adInfo must be non-null. Its first asset URL fills the text slot and its numeric id, as
        // a string, fills text3.
        Action action = buildAction(id, adInfo.getFirstAssetUrl(), start, context, id2, text, String.valueOf(adInfo.getId()), dataString);
        trackAction(XorCipher.xorDecode(new byte[] {}, 28), action);
    }
}
