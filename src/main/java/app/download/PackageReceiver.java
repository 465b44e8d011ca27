/*
 * Holds one BroadcastReceiver that, for a single action, reads a package name from the intent's
 * data URI and removes that package's PriorityItem from DownloadManager2's items map.
 * DownloadManager2.addListener creates the instance and registers the receiver.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;

public class PackageReceiver {

    public static PackageReceiver instance;

    // Drops the package's entry from the download manager when the matching broadcast arrives
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents, other actions, missing data and empty package names are all ignored.
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.equals(StringDecryptor.decrypt2(new byte[]{}, 62), action)) {
                Uri data = intent.getData();
                if (data == null) return;
                String pkg = data.getSchemeSpecificPart();
                if (!TextUtils.isEmpty(pkg)) {
                    DownloadManager2.getInstance().items.remove(pkg);
                }
            }
        }
    };

}
