/*
 * Adapts the AnalyticsProvider callbacks to SessionTracker. Application and activity lifecycle
 * hooks, level results, events and user identifiers are forwarded to its singleton. The payment,
 * purchase, item, sign-in, debug, OpenGL and player-level hooks are left empty and ignore their
 * input. The event overloads chain into one another, so every named event ends in trackEvents.
 */
package com.evtelin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sdk.provider.AnalyticsProvider;
import analytics.session.SessionTracker;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class TrackingAdapter extends AnalyticsProvider {

    public static void trackEvents(String eventName, Map<String, Object> params) {
        SessionTracker.getInstance().trackEvent(eventName, params);
    }


    @Override
    public void applicationAttachBaseContext(Application app) {
        // Initialises the tracker with the application; recordFirstLaunch in applicationOnCreate
        // then uses the same singleton.
        SessionTracker.getInstance().initialize(app);
    }

    @Override
    public void applicationOnCreate(Application app) {
        SessionTracker.getInstance().recordFirstLaunch();
    }

    @Override
    public void bonus(double value, int source) {
    }

    @Override
    public void bonus(String item, int number, double price, int source) {
    }

    @Override
    public void buy(String item, int number, double price) {
    }

    @Override
    public void event(Context context, String eventId) {
        // An empty label means no entry is added, so this sends the event with an empty parameter
        // map.
        event(context, eventId, "");
    }

    @Override
    public void event(Context context, String eventId, String label) {
        // The event id doubles as the key for the label: event(ctx, "open", "home") sends
        // {open=home}, while a null or empty label sends {}.
        HashMap<String, String> extras = new HashMap<String, String>();

        if (!TextUtils.isEmpty(label)) {
            extras.put(eventId, label);
        }

        event(context, eventId, extras);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> params) {
        // Copies into an Object-valued map because trackEvents takes Map<String, Object>. params
        // must not be null, since HashMap.putAll throws NullPointerException on null.
        HashMap<String, Object> media = new HashMap<>();
        media.putAll(params);
        trackEvents(eventId, media);
    }

    @Override
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
    }

    @Override
    public void failLevel(String level, String reason) {
        // -1 marks a failed level
        SessionTracker.getInstance().trackResult(-1, level, reason);
    }

    @Override
    public void finishLevel(String level, String reason) {
        // 1 marks a finished level
        SessionTracker.getInstance().trackResult(1, level, reason);
    }

    @Override
    public boolean init(Context context) {
        // Initialisation only flushes pending reports and always reports success.
        SessionTracker.getInstance().flushReports();
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
        SessionTracker.getInstance().updateActiveTime();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroying an activity refreshes the session rather than ending it.
        SessionTracker.getInstance().refreshSession();
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume map to the tracker's stop and start calls, so each foreground stretch
        // of an activity is bracketed by onActivityStart and onActivityStop.
        SessionTracker.getInstance().onActivityStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SessionTracker.getInstance().onActivityStart(activity);
    }

    @Override
    public void pay(double money, double coin, int source) {
    }

    @Override
    public void pay(double money, String item, int number, double price, int source) {
    }

    @Override
    public void profileSignIn(String userId) {
    }

    @Override
    public void profileSignIn(String userId, String extra) {
    }

    @Override
    public void profileSignOff() {
    }

    @Override
    public void setAccountId(String accountId) {
        // The given account id is passed on as the tracker's app id.
        SessionTracker.getInstance().saveAppId(accountId);
    }

    @Override
    public void setDebugMode(boolean enabled) {
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }

    @Override
    public void setPlayerLevel(int level) {
    }

    @Override
    public void startLevel(String level) {
        // 0 marks a started level
        SessionTracker.getInstance().trackResult(0, level, "");
    }

    @Override
    public void trackCommonParameter(Map<String, Object> params) {
        // Common parameters go to reportCustom unchanged.
        SessionTracker.getInstance().reportCustom(params);
    }

    @Override
    public void trackCustomParameter(String value) {
        // The custom value is used as the tracker's user id.
        SessionTracker.getInstance().setUserId(value);
    }

    @Override
    public void use(String item, int number, double price) {
    }
}
