/*
 * Reports ad events with their third-party monitor URLs attached. reportEvent runs on
 * ThreadPools.workerPool: it builds the action with buildAction, lets addMonitorUrls pick the URL
 * list from the ad info that matches the event, and sends it with track2. For clicks, each URL's
 * JSON macro map, read from a query parameter, is rewritten with values from MacroParams and
 * written back into the URL before the list is attached.
 */
package app.analytics2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.ad.util.AppLog;
import app.ad.util.ThreadPools;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.DeviceInfo;
import app.net.util.UrlParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步上报事件及监测链接
 */
public class MonitorTracker<T extends BaseAdInfo> extends AnalyticsTracker {
    public MonitorTracker(Context ctx, String appKey) {
        super(ctx, appKey);
    }


    /**
     * Passes no MacroParams, so a CLICK reported this way gets no click monitor URLs, because
     * replaceUrls returns null without them.
     */
    public void report(AdEvent event, T adInfo) {
        reportEvent(event, adInfo, null);
    }

    public void reportEvent(final AdEvent event, final T adInfo, final MacroParams macroParams) {


        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                // A null adInfo is allowed: the pass-back is then omitted and addMonitorUrls adds
                // nothing.
                AdAction action = buildAction(category, event, macroParams, adInfo != null ? adInfo.getAdPassBack() : null);
                addMonitorUrls(action, event, macroParams, adInfo);
                track2(action);
            }
        });
    }

    public void addMonitorUrls(AdAction action, AdEvent event, MacroParams macroParams, T adInfo) {
        String adVideoEvent = "";
        List<String> urls = null;
        if (adInfo != null) {
            // Only these five events carry monitor URLs; any other event leaves urls null and the
            // action goes out with its regular parameters only.
            if (event == AdEvent.CLICK) {
                adVideoEvent = StringDecryptor.decrypt2(new byte[]{}, 190);
                // Click URLs are the only ones passed through macro replacement; view and video
                // URLs are attached as the ad info returns them.
                urls = replaceUrls(macroParams, adInfo.getClickMonitorUrls());
            } else if (event == AdEvent.VIEW) {
                adVideoEvent = StringDecryptor.decrypt2(new byte[]{}, 130);
                urls = adInfo.getViewMonitorUrls();
            } else if (event == AdEvent.VIDEO_START) {
                adVideoEvent = XorCipher.xorDecode(new byte[]{}, 21);
                urls = adInfo.getPlayMonitorUrls();
            } else if (event == AdEvent.VIDEO_PAUSE) {
                adVideoEvent = XorCipher.xorDecode(new byte[]{}, 118);
                urls = adInfo.getStopMonitorUrls();
            } else if (event == AdEvent.VIDEO_FINISH) {
                adVideoEvent = XorCipher.xorDecode(new byte[]{}, 245);
                urls = adInfo.getFinishMonitorUrls();
            }

            // An empty list is handled like a missing one, so nothing is logged or attached.
            if (urls != null && urls.size() > 0) {
                String log = StringDecryptor.decrypt2(new byte[]{}, 241) + adVideoEvent + StringDecryptor.decrypt2(new byte[]{}, 238) + GsonHolder.b().toJson(urls);

                AppLog.info(StringDecryptor.decrypt2(new byte[]{}, 136), log);
                action.addAdMonitor(urls);
            }
        }
    }

    /**
     * Returns null when either argument is null; otherwise a new list in the same order with null
     * or empty entries dropped, e.g. three URLs with an empty middle one yield two rewritten URLs.
     */
    public final List<String> replaceUrls(MacroParams macroParams, List<String> urls) {
        List<String> finalUrls = null;
        if (macroParams != null && urls != null) {
            finalUrls = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                if (!TextUtils.isEmpty(url)) {
                    finalUrls.add(replaceMacros(url, macroParams));
                }
            }
        }
        return finalUrls;
    }


    /**
     * Reads a JSON object from one query parameter of url, maps each key to a number taken from
     * macroParams, and writes the URL-encoded JSON back through UrlParams.replaceSegment. The URL
     * is returned as given when the parameter is missing or empty, or when parsing the URL or the
     * JSON fails.
     */
    public final String replaceMacros(String url, MacroParams macroParams) {
        String mapJson = null;
        try {
            mapJson = Uri.parse(url).getQueryParameter(StringDecryptor.decrypt2(new byte[]{}, 63));
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(mapJson)) {
            return url;
        }

        Map<String, String> originMacroMap = null;
        try {
            originMacroMap = new Gson().fromJson(mapJson, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
        }

        if (originMacroMap == null) {
            return url;
        }

        Map<String, String> finalMacroMap = new LinkedHashMap<>(); //保持原始顺序
        for (Map.Entry<String, String> entry : originMacroMap.entrySet()) {
            if (null == entry) {
                continue; //空白的不需要
            }
            String macroKey = entry.getKey();
            String macroValue = entry.getValue();
            // Pairs with an empty key or value are dropped from the output rather than copied
            // through.
            if (TextUtils.isEmpty(macroKey) || TextUtils.isEmpty(macroValue)) {
                continue;
            }
            // -999 is written when the value contains none of the placeholders checked below, so
            // an unrecognised macro keeps its key but gets "-999" as its value.
            int replaceValue = -999;
            // Checks run in this order and the first substring match wins, so a value holding two
            // placeholders takes the earlier one's number; each chosen number goes through
            // DeviceInfo.dpToPx.
            if (macroValue.contains(StringDecryptor.decrypt2(new byte[]{}, 30))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.height);
            } else if (macroValue.contains(StringDecryptor.decrypt2(new byte[]{}, 61))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.time);
            } else if (macroValue.contains(XorCipher.xorDecode(new byte[]{}, 66))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.downY);
            } else if (macroValue.contains(XorCipher.xorDecode(new byte[]{}, 209))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.upY);
            } else if (macroValue.contains(StringDecryptor.decrypt2(new byte[]{}, 154))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.width);
            } else if (macroValue.contains(StringDecryptor.decrypt2(new byte[]{}, 237))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.downX);
            } else if (macroValue.contains(XorCipher.xorDecode(new byte[]{}, 111))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.upX);
            } else if (macroValue.contains(XorCipher.xorDecode(new byte[]{}, 79))) {
                replaceValue = DeviceInfo.dpToPx(context, macroParams.pressure);
            }
            finalMacroMap.put(macroKey, String.valueOf(replaceValue));
        }
        //替换
        String resultJson = "";
        try {
            // If encoding throws, resultJson stays empty and that is what replaceSegment receives.
            resultJson = URLEncoder.encode(GsonHolder.b().toJson(finalMacroMap), StringDecryptor.decrypt2(new byte[]{}, 72));
        } catch (Exception e) {
        }
        return UrlParams.replaceSegment(url, StringDecryptor.decrypt2(new byte[]{}, 101), resultJson);
    }
}
