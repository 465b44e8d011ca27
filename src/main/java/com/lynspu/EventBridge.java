/*
 * Sends PvP requests to the game server: each public method packs its arguments into a params
 * object and calls call with a fixed request id and path. call posts to "/pvp/" plus that path,
 * passing "pvp" and a callback that turns each server answer into onLog(id, text, code as a
 * string) on the registered listener. Nothing is returned directly; every result arrives through
 * that listener.
 */
package com.lynspu;

import com.cash.GameServer;

import org.json.JSONObject;

/**
 * Client of the game server's PvP service: sign-in, WeChat binding, game start, task awards, ticket and ad
 * reports, withdrawal and its list. Each call answers through the EventLogListener the game registers
 * (AdBridge.registerAdListener): onLog(request id, data or error message, server code).
 */
public final class EventBridge {
    /**
     * The ids tell the listener which request an onLog answers, since all requests share one
     * listener; for example, a withdrawal answer arrives as onLog(7, text, code).
     */
    public static final int LOGIN = 1, BIND_WX = 2, GAME_START = 3, RECEIVE_AWARD = 4, TICKET_REPORT = 5,
            AD_REPORT = 6, WITHDRAW = 7, WITHDRAW_LIST = 8;

    private EventBridge() {
    }

    public interface EventLogListener {
        void onLog(int state, String status, String ext);
    }

    static void call(final int id, String path, JSONObject params) {
        // The server code goes on as its decimal string, so code 200 arrives as "200" in the ext
        // argument.
        GameServer.post("/pvp/" + path, params, "pvp",
                (EventLogListener listener, String text, int code) -> listener.onLog(id, text, String.valueOf(code)));
    }

    public static void login(String openId, String name, String headImage) {
        call(LOGIN, "login", GameServer.params("openId", openId, "name", name, "headImage", headImage));
    }

    public static void bindWX(String openId, String name, String headImage) {
        call(BIND_WX, "bindWX", GameServer.params("openId", openId, "name", name, "headImage", headImage));
    }

    public static void gameStart(String gameName) {
        call(GAME_START, "gameStart", GameServer.params("gameName", gameName));
    }

    public static void receiveAward(String taskId) {
        call(RECEIVE_AWARD, "receiveAward", GameServer.params("taskId", taskId));
    }

    /**
     * Ints go into the params alongside their keys, so ticketReport(1, 3) sends type 1 and
     * ticketNum 3.
     */
    public static void ticketReport(int type, int ticketNum) {
        call(TICKET_REPORT, "ticketReport", GameServer.params("type", type, "ticketNum", ticketNum));
    }

    public static void adReport(int adType) {
        call(AD_REPORT, "adReport", GameServer.params("adType", adType));
    }

    public static void withDraw(String amount) {
        call(WITHDRAW, "withDraw", GameServer.params("amount", amount));
    }

    public static void withDrawList(int currentPage, int pageSize) {
        call(WITHDRAW_LIST, "withDrawList", GameServer.params("currentPage", currentPage, "pageSize", pageSize));
    }
}
