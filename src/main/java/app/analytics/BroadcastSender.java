package app.analytics;

import android.app.Application;
import android.content.Intent;

import app.ad.util.AppConfig;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class BroadcastSender {
    public static void sendStatusBroadcast(boolean isReady) {
        Application application;
        Intent intent;
        if (isReady) {
            application = AppConfig.getApplication();
            intent = new Intent(XorCipher.xorDecode(new byte[] {}, 50));
        } else {
            application = AppConfig.getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 168));
        }
        application.sendBroadcast(intent);
    }

    public static void sendUpdateBroadcast(boolean isUpdateReady) {
        Application application;
        Intent intent;
        if (isUpdateReady) {
            application = AppConfig.getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 112));
        } else {
            application = AppConfig.getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 71));
        }
        application.sendBroadcast(intent);
    }
}
