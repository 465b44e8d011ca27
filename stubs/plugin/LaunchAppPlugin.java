// Stand-in for the launch-app list plug-in (an outside module the app holds in ModuleRegistry.launchAppListener).
// It pulls the list of apps of an app id from the game stand-in server (route /launch/list, where this app
// is listed under the id it asks for) and launches each installed one.
package plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cash.GameServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.launcher.AppLauncher;
import app.sdk.core.base.module.api.LaunchAppListener;

public class LaunchAppPlugin implements LaunchAppListener {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void pullLaunchAppList(String appId) {
        if (context == null) {
            return;
        }
        GameServer.post("/launch/list", GameServer.params("appId", appId, "package", context.getPackageName()), (code, text) -> {
            if (code != 0) {
                return;
            }
            try {
                final JSONArray apps = new JSONObject(text).getJSONArray("apps");
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (int i = 0; i < apps.length(); i++) {
                        AppLauncher.launchApp(context, apps.optString(i));
                    }
                });
            } catch (JSONException ignored) {
            }
        });
    }
}
