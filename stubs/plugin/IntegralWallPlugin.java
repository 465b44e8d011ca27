// Stand-in for the integral-wall plug-in (an outside module the app holds in ModuleRegistry.integralHandler).
// The points live on the game stand-in server (routes /integral/...); answers go to the callback the game
// sets (IntegralCallback: requestIntegralDataCallUnity), the wall page opens from that server.
package plugin;

import com.cash.GameServer;

import org.json.JSONObject;

import ad.bridge.AdBridge;
import app.sdk.core.base.module.api.IntegralCallback;
import app.sdk.core.base.module.api.IntegralDataHandler;

public class IntegralWallPlugin implements IntegralDataHandler {
    private IntegralCallback callback;
    private boolean active;

    public void init() {
        active = true;
    }

    public void cancel() {
        active = false;
    }

    public void resume() {
        active = true;
    }

    public void load() {
        post("data", GameServer.params("user", AdBridge.sharedInstance().account));
    }

    public void show() {
        AdBridge.sharedInstance().openUrl(GameServer.baseUrl() + "/integral/wall.html");
    }

    public void report(String source) {
        post("report", GameServer.params("user", AdBridge.sharedInstance().account, "source", source));
    }

    public void setCallback(IntegralCallback callback) {
        this.callback = callback;
    }

    private void post(final String api, JSONObject params) {
        GameServer.post("/integral/" + api, params, (code, text) -> {
            if (active && callback != null) {
                callback.onIntegralData(text, api + " " + code);
            }
        });
    }
}
