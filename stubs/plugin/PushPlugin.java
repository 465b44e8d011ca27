// Stand-in for the push plug-in (an outside module the app holds in ModuleRegistry.itemUpdater). It registers
// this device with the game stand-in server (route /push/register); whether push is on (registered and the
// system's notifications allowed) goes to Unity through onPushState (requestPushInfoCallUnity).
package plugin;

import android.app.NotificationManager;
import android.content.Context;

import com.cash.GameServer;

import ad.bridge.AdBridge;
import app.sdk.core.base.module.api.ItemUpdater;

public class PushPlugin implements ItemUpdater {
    public void init(Context context) {
        final boolean allowed = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        GameServer.post("/push/register", GameServer.params("user", AdBridge.sharedInstance().account,
                "package", context.getPackageName()), (code, text) -> onPushState(code == 0 && allowed));
    }
}
