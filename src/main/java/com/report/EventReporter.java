/*
 * Adapts the SdkAdapter contract so that only custom events do work. Every event overload ends in
 * SessionTracker's addExtras. init just reports success, and the lifecycle, activity-result and
 * pay callbacks do nothing.
 */
package com.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.analytics3.SdkAdapter;
import analytics.session.SessionTracker;

import java.util.HashMap;

public class EventReporter extends SdkAdapter {
    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void event(Context context, String event) {
        // The empty label makes the next overload add no entry, so the tracker receives the event
        // with an empty map.
        event(context, event, "");
    }

    @Override
    public void event(Context context, String event, String label) {
        HashMap<String, String> values = new HashMap<String, String>();
        // A null or empty label leaves the map empty. Otherwise the event name itself becomes the
        // key: event "a" with label "b" gives {a=b}.
        if (!TextUtils.isEmpty(label)) {
            values.put(event, label);
        }
        event(context, event, values);
    }

    @Override
    public void event(Context context, String event, HashMap<String, String> values) {
        SessionTracker.getInstance().addExtras(event, values);
    }

    @Override
    public void pay(double cashAmount, double coinAmount, int source) {

    }

    @Override
    public void pay(double price, String productId, int quantity, double coinAmount, int source) {

    }
}
