package com.invite;

import com.cash.GameServer;
import com.monitor.MonitorBridge;

import org.json.JSONObject;

/**
 * Client of the game server's invite service: sign-in, WeChat binding, invite info, draw and contribution
 * lists, visits, shares, level and ad reports, rank and withdrawal. Each call answers through the
 * MonitorBridge.LogListener the game registers (AdBridge.registerMonitor): onLog(request id, data or error, code).
 */
public final class InviteManager {
    public static final int LOGIN = 1, BIND_WX = 2, INVITE_INFO = 3, DRAW_LIST = 4, DEVOTE_LIST = 5, VISIT = 6,
            SHARE = 7, PASS_REPORT = 8, AD_REPORT = 9, RANK_INFO = 10, WITHDRAW = 11;

    private InviteManager() {
    }

    static void call(final int id, String path, JSONObject params) {
        GameServer.post("/invite/" + path, params, "invite",
                (MonitorBridge.LogListener listener, String text, int code) -> listener.onLog(id, text, String.valueOf(code)));
    }

    public static void login() {
        call(LOGIN, "login", GameServer.params());
    }

    public static void bindWx(String openId, String token, String country, String channel) {
        call(BIND_WX, "bindWx", GameServer.params("openId", openId, "token", token, "country", country, "channel", channel));
    }

    public static void queryInviteInfo() {
        call(INVITE_INFO, "info", GameServer.params());
    }

    public static void queryDrawList(int start, int count) {
        call(DRAW_LIST, "drawList", GameServer.params("start", start, "count", count));
    }

    public static void queryDevoteList(int start, int count) {
        call(DEVOTE_LIST, "devoteList", GameServer.params("start", start, "count", count));
    }

    public static void visit() {
        call(VISIT, "visit", GameServer.params());
    }

    public static void share() {
        call(SHARE, "share", GameServer.params());
    }

    public static void reportPass(int level) {
        call(PASS_REPORT, "passReport", GameServer.params("level", level));
    }

    public static void reportInviteAd(int action) {
        call(AD_REPORT, "adReport", GameServer.params("action", action));
    }

    public static void getRankInfo() {
        call(RANK_INFO, "rank", GameServer.params());
    }

    public static void withDraw(int money, float ratio) {
        call(WITHDRAW, "withDraw", GameServer.params("money", money, "ratio", ratio));
    }
}
