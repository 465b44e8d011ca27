// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records each event it is given
// and prints it on standard output as "Umeng <call> <arguments>". It sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Every call received, in order, as printed. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String call, Object... args) {
        StringBuilder sb = new StringBuilder("Umeng ").append(call);
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        RECORDED.add(sb.toString());
        System.out.println(sb);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record("onEventObject", eventId, params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        record("onEventValue", eventId, params, value);
    }

    public static void onResume(Context context) {
        record("onResume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        record("onProfileSignIn", provider, userId);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff");
    }

    /** Start times of the open pages; onPageEnd records the page's time in ms, as the SDK measures it. */
    private static final Map<String, Long> PAGE_STARTS = new java.util.concurrent.ConcurrentHashMap<>();

    public static void onPageStart(String page) {
        PAGE_STARTS.put(String.valueOf(page), android.os.SystemClock.elapsedRealtime());
        record("onPageStart", page);
    }

    public static void onPageEnd(String page) {
        Long start = PAGE_STARTS.remove(String.valueOf(page));
        record("onPageEnd", page, start == null ? -1 : android.os.SystemClock.elapsedRealtime() - start);
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        record("setFirstLaunchEvent", events);
    }
}
