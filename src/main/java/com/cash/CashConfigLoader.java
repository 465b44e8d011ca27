package com.cash;

/**
 * Cash-out config and reports on the game server: the config switch (getCashConfig), a cash-out request
 * (cashMoney) and the balance report. Answers go to the ConfigListener the game registers
 * (AdBridge.registerOnChange): onConfig(data or error message, server code, request type).
 */
public final class CashConfigLoader {
    public static final int LOAD_CONFIG = 1, REQUEST_CASH = 2, REPORT_BALANCE = 3;

    /** which of the server's domains the cash service uses (setDomainType), sent with each call */
    public static int domainType;

    private CashConfigLoader() {
    }

    public interface ConfigListener {
        void onConfig(String msg, int count, int type);
    }

    public static void setDomainType(int type) {
        domainType = type;
    }

    static void call(final int type, String path, org.json.JSONObject params) {
        GameServer.post("/cash/" + path, params, "config",
                (ConfigListener listener, String text, int code) -> listener.onConfig(text, code, type));
    }

    public static void loadConfig() {
        call(LOAD_CONFIG, "config", GameServer.params("domain", domainType));
    }

    public static void requestCash(int failCategory, String info, String sdkInfo, float cash, int gtype) {
        call(REQUEST_CASH, "requestCash", GameServer.params("domain", domainType, "failCategory", failCategory,
                "info", info, "sdkInfo", sdkInfo, "cash", cash, "gtype", gtype));
    }

    public static void reportBalance(int balance, int isLeave) {
        call(REPORT_BALANCE, "reportBalance", GameServer.params("domain", domainType, "balance", balance, "isLeave", isLeave));
    }
}
