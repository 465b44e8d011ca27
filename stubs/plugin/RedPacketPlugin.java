// Stand-in for the red-packet chat plug-in (an outside module the app holds in ModuleRegistry.redPacketModule).
// Rooms, messages and user info live on the game stand-in server (routes /redpacket/...); each answer goes to
// the "group" listener the game registers with AdBridge (requestHbGroupInfoCallUnity): code, room or call, data.
package plugin;

import com.cash.GameServer;
import com.nativebridge.NativeBridge;

import org.json.JSONObject;

import ad.bridge.AdBridge;
import app.sdk.core.base.module.api.RedPacketModule;

public class RedPacketPlugin implements RedPacketModule {
    public void init() {
    }

    public void loadChatList() {
        post("chatList", "chatList", GameServer.params("user", AdBridge.sharedInstance().account));
    }

    public void sendGroupMsg(int code, String roomId) {
        post("groupMsg", roomId, GameServer.params("user", AdBridge.sharedInstance().account, "code", code, "roomId", roomId));
    }

    public void sendUserSysInfo(String data) {
        post("userInfo", "userInfo", GameServer.params("user", AdBridge.sharedInstance().account, "data", data));
    }

    public void sendWeChatInfo(int type) {
        post("weChat", "weChat", GameServer.params("user", AdBridge.sharedInstance().account, "type", type));
    }

    private void post(String api, final String name, JSONObject params) {
        GameServer.post("/redpacket/" + api, params, "group",
                (GameServer.Reply<NativeBridge.BridgeCallback>) (listener, text, code) -> listener.onStatus(code, name, text));
    }
}
