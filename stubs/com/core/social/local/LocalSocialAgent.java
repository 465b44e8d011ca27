// Stand-in for a sign-in/share plug-in (the WeChat sign-in and share SDK module, agent type 1), no network:
// sign-in gives a local test user, a share is reported as done, WeChat customer service is not available.
package com.core.social.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.core.social.SocialAgent;

import java.util.HashMap;

import app.bridge.ConfigListener;
import app.bridge.SdkConfig;

public class LocalSocialAgent implements SocialAgent {
    public static final int TYPE = 1;
    private boolean inited, logined;
    private final HashMap<String, String> user = new HashMap<>();
    /** The last share request this plug-in received. */
    public HashMap<String, String> lastShare;

    @Override
    public void initialize(Context context, Runnable ready) {
        inited = true;
        if (ready != null) ready.run();
    }

    @Override
    public int getAgentType() { return TYPE; }

    @Override
    public boolean isSupported() { return true; }

    @Override
    public boolean isInited() { return inited; }

    @Override
    public boolean isLogined() { return logined; }

    @Override
    public void login(ConfigListener callback) {
        logined = true;
        user.put("openid", "local-test-user");
        user.put("nickname", "Test User");
        if (callback != null) callback.onConfigReady(getLoginResult());
    }

    @Override
    public void loginWithType(int type, ConfigListener callback) { login(callback); }

    @Override
    public void logout() {
        logined = false;
        user.clear();
    }

    @Override
    public SdkConfig getLoginResult() {
        return logined ? new SdkConfig(0, "login", user) : null;
    }

    @Override
    public void updateUserInfo(ConfigListener callback) {
        if (callback != null) callback.onConfigReady(logined ? getUserInfo() : new SdkConfig(-1, "not logged in", null));
    }

    @Override
    public void updateUserInfoWithType(ConfigListener callback, int type) { updateUserInfo(callback); }

    @Override
    public SdkConfig getUserInfo() {
        return logined ? new SdkConfig(0, "userinfo", user) : null;
    }

    @Override
    public void setUserInfo(HashMap<String, String> info) {
        if (info != null) user.putAll(info);
    }

    @Override
    public void share(HashMap<String, String> params, ConfigListener callback) {
        lastShare = params;
        if (callback != null) callback.onConfigReady(new SdkConfig(0, "share done", null));
    }

    @Override
    public void invite(HashMap<String, String> params, ConfigListener callback) {
        if (callback != null) callback.onConfigReady(new SdkConfig(-1, "invite not supported", null));
    }

    @Override
    public Boolean isInviteEnabled() { return Boolean.FALSE; }

    @Override
    public void askPeopleForSomething(int type, String[] jsons, String skuId, String icon, ConfigListener callback) {
        if (callback != null) callback.onConfigReady(new SdkConfig(-1, "not supported", null));
    }

    @Override
    public void openWxCustomer(String key, String path, ConfigListener callback) {
        if (callback != null) callback.onConfigReady(new SdkConfig(-1, "WeChat not installed", null));
    }

    @Override
    public void launchMiniProgram(String originalId, String path) { }

    @Override
    public void openApplication() { }

    @Override
    public void onCreate(Activity activity) { }

    @Override
    public void onStart(Activity activity) { }

    @Override
    public void onRestart(Activity activity) { }

    @Override
    public void onResume(Activity activity) { }

    @Override
    public void onPause(Activity activity) { }

    @Override
    public void onStop(Activity activity) { }

    @Override
    public void onDestroy(Activity activity) { }

    @Override
    public void onNewIntent(Activity activity, Intent intent) { }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) { }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle state) { }
}
