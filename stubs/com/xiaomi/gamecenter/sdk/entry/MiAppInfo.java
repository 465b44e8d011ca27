// Stand-in for the game-center SDK's app-info record (app id and key are not known here).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    public String appId = "", appKey = "";

    public String getAppId() { return appId; }

    public String getAppKey() { return appKey; }
}
