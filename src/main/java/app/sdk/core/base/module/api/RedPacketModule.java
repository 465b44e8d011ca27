/*
 * Red-packet plug-in: init, chat-list loading, and the group-message and info send calls.
 */
package app.sdk.core.base.module.api;

/** Optional red-packet plug-in. */
public interface RedPacketModule {
    void init();

    void loadChatList();

    void sendGroupMsg(int code, String roomId);

    void sendUserSysInfo(String data);

    void sendWeChatInfo(int type);
}
