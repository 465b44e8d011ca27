/*
 * Keeps two pieces of static state: an event object name set through setEventObjectName, and a
 * Context that the constructor stores, which getInstance triggers on each call. The other setters
 * have empty bodies. The getters return fixed values: getValue and getFileData give an empty
 * string, and containsDataInPackage gives false.
 */
package com.seltevel.tools.unity;

import android.app.Activity;
import android.content.Context;

public class UnityBridge {
    /**
     * Shared by every instance, and each construction overwrites it, so the last Context passed to
     * the constructor or getInstance wins.
     */
    private static Context application_context;

    /**
     * Starts as an empty string rather than null; setEventObjectName replaces it with whatever it
     * is given, null included.
     */
    public static String event_object_name = "";

    //SET

    public static void setEventObjectName(String event_object_name) {
        UnityBridge.event_object_name = event_object_name;
    }

    public static void setDebugMode(boolean debug_mode) {

    }

    public static void setPlatformName(String platform_name) {

    }

    public static void init(Activity activity, Context context) {

    }

    public static void setProductionAppId(String app_id) {

    }

    public static void saveFile(String filename, String data) {

    }

    public static void setValue(String key, String value) {

    }

    public static void removeValue(String key) {

    }

    public static void deleteData(String filename) {

    }

    public static void setValueAsync(String key, String value) {

    }

    public static void removeValueAsync(String key) {

    }

    public static void deleteDataAsync(String filename) {

    }

    public static void saveFileAsync(String filename, byte[] data) {

    }

    public static void requestDeviceId() {

    }

    public static void trackSubscriptionInstall(String subscription_id) {

    }

    public static void trackSubscriptionClick(String subscription_id, String token) {

    }

    public static void requestGooglePlayDRM(String license_key, String salt, int nonce) {

    }

    //GET

    public static UnityBridge getInstance(Context context) {
        // Builds a new object on every call rather than caching one. Its lasting effect is
        // replacing the static context.
        return new UnityBridge(context);
    }

    public static String getValue(String key, String defaultValue) {
        // Always returns an empty string; neither key nor defaultValue affects the result.
        return "";
    }

    public static void getValueAsync(String key, String defaultValue) {

    }

    public static String getFileData(String filename) {
        return "";
    }

    public static void getFileDataAsync(String filename) {

    }

    public static boolean containsDataInPackage(String filename) {
        // Returns false for every filename.
        return false;
    }

    public UnityBridge(Context application_context) {
        UnityBridge.application_context = application_context;
    }
}
