package com.adprovider;

import android.app.Activity;
import android.content.Context;

import app.bridge2.SdkManager;
import app.net.request.PlayerConfig;
import app.net.request.XmlConfig;

/**
 * Base of a pay and sign-in channel (e.g. the game-center channel). The pay core creates each channel by
 * class name, asks {@link #isAvailable(Context)} once, finds it by pay type ({@link #getAdFormat()}) and
 * hands it orders ({@link #loadAd}); the channel answers through {@link #dispatchResult}.
 */
public abstract class BaseAdProvider {
    /** Pay points shipped with the app (files dir first, then assets). */
    public static final String FEE_FILE = "feedata.xml";

    private boolean ready;
    private XmlConfig feeInfo;
    protected Context context;

    public abstract String getAdUnitId();

    public abstract int getAdVersion();

    /** Pay type of this channel. */
    public abstract int getAdFormat();

    public abstract boolean isAvailable(Context context);

    public abstract void loadAd(Activity activity, PlayerConfig order);

    public boolean isReady() {
        return ready;
    }

    public boolean isAvailable() {
        return ready;
    }

    /** Loads the channel's pay points; true when the file was found. */
    protected boolean startLoading(Context context) {
        this.context = context.getApplicationContext();
        return getFeeInfo() != null;
    }

    protected void finish() {
        ready = true;
    }

    public XmlConfig getFeeInfo() {
        if (feeInfo == null && context != null) {
            XmlConfig loaded = new XmlConfig();
            loaded.parse(context, FEE_FILE);
            if (loaded.getRawXml() != null) feeInfo = loaded;
        }
        return feeInfo;
    }

    public void dispatchResult(PlayerConfig order) {
        SdkManager.getInstance().onPayResult(this, order);
    }

    public int getCode() {
        return getAdFormat();
    }

    public String getMessage() {
        return getAdUnitId();
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }
}
