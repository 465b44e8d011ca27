package adsdk.activity;

import android.app.Application;
import android.content.Context;

public class AdTracker extends Application {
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

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
