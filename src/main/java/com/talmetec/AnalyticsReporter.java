package com.talmetec;

import app.remoteconfig.RemoteConfigManager;

/** Starts the app's own reporting when the analytics host starts: the report rules of the remote config. */
public class AnalyticsReporter {
    public static void startReporting() {
        RemoteConfigManager.getInstance().start();
    }
}
