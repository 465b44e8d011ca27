// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): SDK start. No network: an app id is
// accepted when it is not empty; the answer comes on the main thread as the SDK's does.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.MMPlaceholder;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static final int ERROR_NO_APP_ID = -1;
    private static boolean initialized;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        final boolean ok = context != null && appId != null && !appId.isEmpty();
        initialized = initialized || ok;
        MMPlaceholder.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailed(ERROR_NO_APP_ID);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
