package com.cash;

import org.json.JSONObject;

/**
 * Client of the game server's cash-out (wallet) service: user, sign-in, WeChat/Alipay binding, coins,
 * piggy bank, withdrawals and their records. Each call answers through the Listener the game registers
 * (AdBridge.registerExtension): onEvent(request id, data or error message, server code).
 */
public final class CashApi {
    public static final int LOGIN = 1, WX_LOGIN = 2, GET_USER_INFO = 3, BIND_WX = 4, BIND_AL = 5, ENTER_WALLET = 6,
            GET_COINS = 7, AWARD_COINS = 8, QUICK_AWARD = 9, GET_PIGGLY = 10, GET_PIGGLY_INFO = 11,
            GET_WITHDRAW_CONFIG = 12, WITHDRAW = 13, WITHDRAW_COINS = 14, LIMIT_WITHDRAW = 15, CUSTOM_WITHDRAW = 16,
            GET_NEW_WITHDRAW = 17, GET_REQUIRE_WITHDRAW = 18, GET_RECORD_REQUIRE = 19;

    private CashApi() {
    }

    public interface Listener {
        void onEvent(int type, String msg, String ext);
    }

    static void call(final int id, String path, JSONObject params) {
        GameServer.post("/cash/" + path, params, "cash",
                (Listener listener, String text, int code) -> listener.onEvent(id, text, String.valueOf(code)));
    }

    public static void login() {
        call(LOGIN, "login", GameServer.params());
    }

    public static void wxLogin(String name, String userId, String nickName, String date) {
        call(WX_LOGIN, "wxLogin", GameServer.params("name", name, "userId", userId, "nickName", nickName, "date", date));
    }

    public static void getUserInfo(String name, String userId) {
        call(GET_USER_INFO, "getUserInfo", GameServer.params("name", name, "userId", userId));
    }

    public static void bindWX(String name, String userId, String nickName, String date) {
        call(BIND_WX, "bindWX", GameServer.params("name", name, "userId", userId, "nickName", nickName, "date", date));
    }

    public static void bindAL(String account) {
        call(BIND_AL, "bindAL", GameServer.params("account", account));
    }

    public static void enterWallet() {
        call(ENTER_WALLET, "enterWallet", GameServer.params());
    }

    public static void getCoins() {
        call(GET_COINS, "getCoins", GameServer.params());
    }

    public static void awardCoins(int type) {
        call(AWARD_COINS, "awardCoins", GameServer.params("type", type));
    }

    public static void quickAward(int type, String userId, int date) {
        call(QUICK_AWARD, "quickAward", GameServer.params("type", type, "userId", userId, "date", date));
    }

    public static void getPiggly() {
        call(GET_PIGGLY, "getPiggly", GameServer.params());
    }

    public static void getPigglyInfo() {
        call(GET_PIGGLY_INFO, "getPigglyInfo", GameServer.params());
    }

    public static void getWithDrawConfig() {
        call(GET_WITHDRAW_CONFIG, "getWithDrawConfig", GameServer.params());
    }

    public static void withdraw(String name, int type, float coins) {
        call(WITHDRAW, "withdraw", GameServer.params("name", name, "type", type, "coins", coins));
    }

    public static void withDrawCoins(String name, int type, float coins) {
        call(WITHDRAW_COINS, "withDrawCoins", GameServer.params("name", name, "type", type, "coins", coins));
    }

    public static void limitWithdraw(String userId, int type, float coins) {
        call(LIMIT_WITHDRAW, "limitWithdraw", GameServer.params("userId", userId, "type", type, "coins", coins));
    }

    public static void customWithDraw(String account, float coins) {
        call(CUSTOM_WITHDRAW, "customWithDraw", GameServer.params("account", account, "coins", coins));
    }

    public static void getNewWithDraw(String account, String nickName, float coins) {
        call(GET_NEW_WITHDRAW, "getNewWithDraw", GameServer.params("account", account, "nickName", nickName, "coins", coins));
    }

    public static void getRequireWithDraw(String type, String account, float coins) {
        call(GET_REQUIRE_WITHDRAW, "getRequireWithDraw", GameServer.params("type", type, "account", account, "coins", coins));
    }

    public static void getRecordRequire(String orderId) {
        call(GET_RECORD_REQUIRE, "getRecordRequire", GameServer.params("orderId", orderId));
    }
}
