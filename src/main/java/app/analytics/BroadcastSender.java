/*
 * Sends one of two parameterless broadcasts through the application held by AdBridge's shared
 * instance. One pair of actions reports readiness status and the other reports update readiness.
 * The boolean only selects the action string; no extras or target package are set.
 */
package app.analytics;

import android.app.Application;
import android.content.Intent;

import ad.bridge.AdBridge;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class BroadcastSender {
    public static void sendStatusBroadcast(boolean isReady) {
        Application application;
        Intent intent;
        if (isReady) {
            application = AdBridge.sharedInstance().getApplication();
            intent = new Intent(XorCipher.xorDecode(new byte[] {}, 50));
        } else {
            application = AdBridge.sharedInstance().getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 168));
        }
        // Requires AdBridge.sharedInstance().getApplication() to be non-null, or this throws a
        // NullPointerException.
        application.sendBroadcast(intent);
    }

    public static void sendUpdateBroadcast(boolean isUpdateReady) {
        Application application;
        Intent intent;
        if (isUpdateReady) {
            application = AdBridge.sharedInstance().getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 112));
        } else {
            application = AdBridge.sharedInstance().getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 71));
        }
        application.sendBroadcast(intent);
    }
}
