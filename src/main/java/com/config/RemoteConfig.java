/*
 * Reads configuration from a native source. fetchConfig asks the native method for a key's value,
 * but only once AdBridge reports ready. getConfigValue fetches one fixed entry, parses it as a
 * JSON object and picks a single field from it. A single static ConfigListener can be registered
 * and is called by notifyListener.
 */
package com.config;

import android.text.TextUtils;

import com.nativebridge.NativeBridge;

import ad.bridge.AdBridge;
import app.cache.util.LogUtils;
import sdk.core.base.util.text.StringDecoder;
import sdk.core.base.util.text.StringDecoder2;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig {

    /**
     * Only one listener is kept: setListener replaces it, and passing null turns notifications
     * off.
     */
    private static ConfigListener listener;


    private RemoteConfig() {

    }


    /**
     * Its body is native code, so calling it needs the library that provides it to be loaded
     * first, or the JVM throws UnsatisfiedLinkError.
     */
    public static native String FcPDmtcM(String key);

    public static void initSdk() {
        NativeBridge.init();
    }

    public static void notifyListener() {
        if (listener != null) {
            listener.onConfigReady();
        }
    }

    public static void setListener(ConfigListener configListener) {
        listener = configListener;
    }

    /**
     * Reads a single value from the JSON config returned by the native layer.
     */
    public static String getConfigValue(String key) {
        // Example: if the fetched body is {"a":1}, key a yields "1" and key b yields "". An empty
        // body, or JSON that fails to parse, also yields "".
        String configBody = fetchConfig(StringDecoder2.decode(new byte[]{}, 177));
        String temp = "";
        if (!TextUtils.isEmpty(configBody)) {
            try {
                JSONObject configJson = new JSONObject(configBody);
                if (configJson.has(key)) {
                    // A JSON null value becomes the text "null", because get returns
                    // JSONObject.NULL.
                    temp = String.valueOf(configJson.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 199),
                StringDecoder.decode(new byte[]{}, 66) + key + StringDecoder.decode(new byte[]{}, 114) + temp);
        return temp;
    }

    /**
     * Queries the native layer once the SDK is ready; returns an empty string otherwise.
     */
    public static String fetchConfig(String key) {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 167),
                StringDecoder2.decode(new byte[]{}, 102) + key);

        String temp = "";
        // Before AdBridge is ready, the native method is not called and the empty string is
        // returned.
        if (AdBridge.sharedInstance().isReady()) {
            temp = FcPDmtcM(key);
            LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 13),
                    StringDecoder.decode(new byte[]{}, 68) + key
                            + StringDecoder2.decode(new byte[]{}, 137) + temp);
            // A null from native code becomes "" so callers never receive null; the trace above is
            // written before this replacement.
            if (temp == null) {
                temp = "";
            }
        }

        return temp;
    }

    public static String fetchDefaultConfig() {
        return fetchConfig(StringDecoder2.decode(new byte[]{}, 114));
    }

    public static abstract interface ConfigListener {

        public abstract void onConfigReady();
    }
}
