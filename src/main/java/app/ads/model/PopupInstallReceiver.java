/*
 * Handles a package broadcast: takes the package name from the intent's data URI, claims the ad
 * info PopupManager stored for that package, and queues a popup for it if its download began
 * within the last hour.
 */
package app.ads.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.util.AppLog;
import app.util.TimeUtils;
import codec.strings.StringDecoder2;

public class PopupInstallReceiver extends BroadcastReceiver {

    /**
     * Age limit measured from the ad's download start time.
     */
    public static final long expireMillis = TimeUtils.HOUR_MILLIS;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String packageName = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String tag = StringDecoder2.decode(new byte[]{}, 204);
        AppLog.infoChunked(tag, packageName);
        PopupManager popupManager = PopupManager.getInstance();
        // Removing rather than reading means each stored ad info triggers at most one popup.
        BaseAdInfo adInfo = popupManager.removeInfoByPackage(packageName);
        if (adInfo == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long downloadStartTime = adInfo.getDownloadStartTime();
        // Example: a download that started 90 minutes ago gives 5,400,000 ms, which is above the
        // 3,600,000 ms limit, so no popup is queued.
        if (now - downloadStartTime > expireMillis) {
            return;
        }
        PopupManager.getInstance().enqueuePopup(adInfo, now);
    }

}
