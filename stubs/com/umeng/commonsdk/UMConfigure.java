// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): preInit is recorded and printed; no
// registration with Umeng's servers happens, so no Umeng id (ZID) is ever assigned.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
        MobclickAgent.record("preInit", appKey, channel);
    }

    public static String getUmengZID(Context context) {
        return "";
    }
}
