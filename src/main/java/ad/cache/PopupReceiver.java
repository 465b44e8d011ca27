/*
 * Handles broadcasts whose data URI names a package, and queues an activation pop-up when ad info
 * is waiting for that package. The download must have started within the expiry window.
 */
package ad.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.util.AppLog;
import app.ad.util.TimeConstants;
import app.crypto.strings.XorCipher;

public class PopupReceiver extends BroadcastReceiver {

    public static final long EXPIRY_MS = TimeConstants.HOUR_MS;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // For a URI such as package:com.example.app this yields com.example.app.
        String packageName = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        AppLog.info(XorCipher.decrypt(new byte[]{}, 243), packageName);

        PopupManager manager = PopupManager.getInstance();
        // Removing the info means a repeated broadcast for the same package enqueues nothing.
        BaseAdInfo info = manager.removePendingInfo(packageName);
        if (info == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long startTime = info.getDownloadStartTime();
        // Downloads that started more than one hour before the broadcast are dropped.
        if (now - startTime > EXPIRY_MS) {
            return;
        }

        // now becomes the record timestamp from which the install-cache window is measured.
        manager.enqueue(info, now);
    }
}
