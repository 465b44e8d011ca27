// Stand-in for the order-data plug-ins V1 and V3 (outside modules the app holds in ModuleRegistry.orderHandler
// and orderHandlerV3), one instance per version. The orders live on the game stand-in server (routes
// /order/... and /order/v3/...); answers go to the callback the game sets (requestIntegralDataCallUnity),
// the new integral page opens from that server.
package plugin;

import android.net.Uri;

import com.cash.GameServer;

import org.json.JSONObject;

import ad.bridge.AdBridge;
import app.sdk.core.base.module.api.OrderCallback;
import app.sdk.core.base.module.api.OrderCallbackV3;
import app.sdk.core.base.module.api.OrderDataHandler;
import app.sdk.core.base.module.api.OrderDataHandlerV3;

public class OrderDataPlugin implements OrderDataHandler, OrderDataHandlerV3 {
    private final String prefix;
    private OrderCallback callback;
    private OrderCallbackV3 callbackV3;
    private boolean active;

    public OrderDataPlugin(String prefix) {
        this.prefix = prefix;
    }

    public void init() {
        active = true;
    }

    public void cancel() {
        active = false;
    }

    public void open(String params) {
        AdBridge.sharedInstance().openUrl(GameServer.baseUrl() + prefix + "integral.html?params=" + Uri.encode(params));
    }

    public void updateState(String id) {
        post("update", GameServer.params("user", AdBridge.sharedInstance().account, "id", id));
    }

    public void handleOrderData(String data) {
        post("data", GameServer.params("user", AdBridge.sharedInstance().account, "data", data));
    }

    public void loadProductData() {
        post("products", GameServer.params());
    }

    public void recoverLostOrders() {
        post("lost", GameServer.params("user", AdBridge.sharedInstance().account));
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }

    public void setCallback(OrderCallbackV3 callback) {
        this.callbackV3 = callback;
    }

    private void post(final String api, JSONObject params) {
        GameServer.post(prefix + api, params, (code, text) -> {
            if (!active) {
                return;
            }
            if (callback != null) {
                callback.onOrderData(text, api + " " + code);
            }
            if (callbackV3 != null) {
                callbackV3.onOrderData(text, api + " " + code);
            }
        });
    }
}
