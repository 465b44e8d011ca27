package adsdk.activity;

import android.app.Application;
import android.content.Context;

public class AdTracker extends Application implements androidx.work.Configuration.Provider {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ActivityProvider.attachContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityProvider.initialize(this);
    }

    /** WorkManager (page downloads) starts on its first use, with the default configuration. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
