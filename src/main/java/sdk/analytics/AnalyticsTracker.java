package sdk.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper of the Umeng analytics plug-ins: keeps the application context once the plug-in is set up and adds the
 * parameters common to every event (channel, app version) to an event's parameters.
 */
public final class AnalyticsTracker {
    private static Context appContext;

    public static void init(Context context) {
        initAnalytics(context);
    }

    public static void initAnalytics(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Map<String, Object> buildCommonParams(Map<String, Object> params) {
        params.put("channel", DeviceInfo.getChannel());
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            params.put("app_version", info.versionName);
        } catch (Exception e) {
            // not set up yet or no package info: the event goes without the version
        }
        return params;
    }

    public static HashMap<String, Object> buildBaseParams(HashMap<String, String> params) {
        HashMap<String, Object> base = new HashMap<String, Object>();
        if (params != null) {
            base.putAll(params);
        }
        buildCommonParams(base);
        return base;
    }
}
