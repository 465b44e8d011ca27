package com.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.bridge.ConfigListener;
import app.bridge.SdkConfig;

/**
 * A sign-in / share plug-in (WeChat, QQ, ...). SocialManager creates each one by the class name an
 * asset XML lists, initializes it and forwards the activity's lifecycle and the game's calls to it.
 * Answers come back as an {@link SdkConfig}: a result code (0 = done), a text and named values.
 */
public interface SocialAgent {
    /** Prepares the plug-in; {@code ready} runs once it can be used. */
    void initialize(Context context, Runnable ready);

    /** The plug-in's kind: 1 WeChat, 2 QQ, 3 and 4 others (SocialManager picks plug-ins by it). */
    int getAgentType();

    boolean isSupported();

    boolean isInited();

    boolean isLogined();

    void login(ConfigListener callback);

    void loginWithType(int type, ConfigListener callback);

    void logout();

    SdkConfig getLoginResult();

    void updateUserInfo(ConfigListener callback);

    void updateUserInfoWithType(ConfigListener callback, int type);

    SdkConfig getUserInfo();

    void setUserInfo(HashMap<String, String> info);

    void share(HashMap<String, String> params, ConfigListener callback);

    void invite(HashMap<String, String> params, ConfigListener callback);

    Boolean isInviteEnabled();

    void askPeopleForSomething(int type, String[] jsons, String skuId, String icon, ConfigListener callback);

    void openWxCustomer(String key, String path, ConfigListener callback);

    void launchMiniProgram(String originalId, String path);

    void openApplication();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration config);

    void onSaveInstanceState(Activity activity, Bundle state);
}
