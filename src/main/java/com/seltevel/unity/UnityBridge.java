/*
 * Connects a Unity game to the TutoAds ad library in both directions. Calls from the game, such as
 * loadPanel or showRewardedVideo, are forwarded to TutoAds, and the panel show and hide calls are
 * first posted to the UI thread of UnityPlayer.currentActivity. In the other direction, the on*
 * methods turn ad events into UnityPlayer.UnitySendMessage calls. Each call uses one shared target
 * object name and a per-event method name, both stored in static fields by the set*Events methods.
 * An event whose names have not been stored yet is not sent.
 */
package com.seltevel.unity;

import android.app.Activity;
import android.content.Context;

import com.seltevel.ads.TutoAds;
import com.seltevel.ads.models.AdOffset;
import com.unity3d.player.UnityPlayer;

/**
 * All state is static, so every caller and every instance share one target object name, one set of
 * method names and one context.
 */
public final class UnityBridge {
    //INS
    private static Context application_context;

    //EVENT MESSAGES
    private static String event_object_name;
    /**
     * Each method_name_* field names the method that UnitySendMessage invokes on the target object
     * for one event. All start null, and a null field makes the matching on* method send nothing.
     */
    private static String method_name_production_app_id_request;
    private static String method_name_panel_loaded;
    private static String method_name_panel_show;
    private static String method_name_panel_error;
    private static String method_name_panel_click;
    private static String method_name_panel_no_fill;
    private static String method_name_static_loaded;
    private static String method_name_static_opened;
    private static String method_name_static_clicked;
    private static String method_name_static_closed;
    private static String method_name_static_no_fill;
    private static String method_name_static_error;
    private static String method_name_video_interstitial_opened;
    private static String method_name_video_interstitial_closed;
    private static String method_name_video_interstitial_completed;
    private static String method_name_video_interstitial_clicked;
    private static String method_name_video_interstitial_no_fill;
    private static String method_name_video_interstitial_error;
    private static String method_name_video_interstitial_loaded;
    private static String method_name_video_loaded;
    private static String method_name_video_opened;
    private static String method_name_video_closed;
    private static String method_name_video_completed;
    private static String method_name_video_clicked;
    private static String method_name_video_no_fill;
    private static String method_name_video_error;
    private static String method_name_playable_loaded;
    private static String method_name_playable_opened;
    private static String method_name_playable_closed;
    private static String method_name_playable_completed;
    private static String method_name_playable_clicked;
    private static String method_name_playable_no_fill;
    private static String method_name_playable_error;

    /**
     * Stored by setConversionModelUpdate and read by onConversionModelUpdate.
     */
    private static String method_name_conversion_model_update;

    //INIT
    public static void init(final Context context) {
        // Only initialises TutoAds. It does not set application_context, so getContext stays null
        // until the constructor or getInstance runs.
        TutoAds.init(context);
    }

    public static void onConversionModelUpdate() {
        // The target name can come from any group setter, because they all write
        // event_object_name. The method name comes only from setConversionModelUpdate; without it
        // the event is dropped.
        if(event_object_name != null && method_name_conversion_model_update != null) {
            // UnitySendMessage takes a string argument, so events that carry no data pass an empty
            // string.
            UnityPlayer.UnitySendMessage(event_object_name, method_name_conversion_model_update, "");
        }
    }

    //PANEL CALLS

    public static void loadPanel(Activity activity, Context context) {
        // Unlike showPanel and hidePanel, this load call runs on the calling thread instead of
        // being posted to the UI thread.
        TutoAds.loadPanel(activity, context);
    }

    public static void hidePanel(Activity activity, Context context, boolean lock_orientation) {
        // Copied into final locals because an anonymous class can capture only final or
        // effectively final locals.
        final Activity finalActivity = activity;
        final Context finalContext = context;
        final boolean finalLock_orientation = lock_orientation;
        // TutoAds.hidePanel runs on the UI thread of UnityPlayer.currentActivity, which need not
        // be the activity argument. Because the Runnable is queued, hidePanel returns before the
        // panel call has run.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TutoAds.hidePanel(finalActivity, finalContext, finalLock_orientation);
            }
        });
    }

    /**
     * Follows the same pattern as hidePanel. offset and lock_orientation reach TutoAds.showPanel
     * unchanged and unchecked, even when null.
     */
    public static void showPanel(Activity activity, Context context, boolean lock_orientation, AdOffset offset) {
        final Activity finalActivity = activity;
        final Context finalContext = context;
        final boolean finalLock_orientation = lock_orientation;
        final AdOffset finalOffset = offset;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TutoAds.showPanel(finalActivity, finalContext, finalLock_orientation, finalOffset);
            }
        });
    }

    //STATIC CALLS

    public static void loadInterstitial(Context context) {
        // Interstitial on the Unity side maps to the TutoAds static calls. Both load and show run
        // on the caller's thread.
        TutoAds.loadStatic(context);
    }

    public static void showInterstitial(Context context) {
        TutoAds.showStatic(context);
    }

    //VIDEO


    public static void loadRewardedVideo(Context context) {
        // Rewarded video maps to the TutoAds video calls, which are separate from the video
        // interstitial pair below.
        TutoAds.loadVideo(context);
    }

    public static void showRewardedVideo(Context context) {
        TutoAds.showVideo(context);
    }

    //VIDEO INTERSTITIAL

    public static void loadInterstitialVideo(final Context context) {
        // Forwards directly on the caller's thread, like every load and show method except the
        // panel pair.
        TutoAds.loadVideoInterstitial(context);
    }

    public static void showInterstitialVideo(Context context) {
        TutoAds.showVideoInterstitial(context);
    }

    //CALLBACKS

    public static void setDebugMode(boolean value) {

    }

    /**
     * The first argument, whatever its name, becomes the shared target object name for every event
     * group. It replaces any name an earlier set*Events call stored, so all groups end up sending
     * to the object named last.
     */
    public static void setProductionAppIdRequest(String productionAppId, String method_name_production_app_id_request) {
        UnityBridge.event_object_name = productionAppId;
        UnityBridge.method_name_production_app_id_request = method_name_production_app_id_request;
    }

    /**
     * Sends the stored method name to Unity with an empty payload. Nothing is sent until
     * setProductionAppIdRequest has supplied a method name and some setter has supplied the target
     * name.
     */
    public static void requestProductionAppId() {
        if(event_object_name != null && method_name_production_app_id_request != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_production_app_id_request, "");
        }
    }

    public static void setConversionModelUpdate(String productionAppId, String method_name_conversion_model_update) {
        UnityBridge.event_object_name = productionAppId;
        UnityBridge.method_name_conversion_model_update = method_name_conversion_model_update;
    }

    /**
     * The argument order is loaded, show, click, no fill, error. Passing null for one name turns
     * off just that event, because each on* method checks only its own field.
     */
    public static void setPanelEvents(String productionAppId, String method_name_panel_loaded, String method_name_panel_show, String method_name_panel_click, String method_name_panel_no_fill,String method_name_panel_error) {
        UnityBridge.event_object_name = productionAppId;
        UnityBridge.method_name_panel_loaded = method_name_panel_loaded;
        UnityBridge.method_name_panel_show = method_name_panel_show;
        UnityBridge.method_name_panel_click = method_name_panel_click;
        UnityBridge.method_name_panel_no_fill = method_name_panel_no_fill;
        UnityBridge.method_name_panel_error = method_name_panel_error;
    }

    /**
     * The argument order is loaded, opened, closed, completed, clicked, no fill, error. This
     * differs from setStaticEvents, where clicked comes before closed, and swapping two arguments
     * routes an event to the wrong Unity method.
     */
    public static void setVideoInterstitialEvents(String productionAppId, String method_name_video_interstitial_loaded, String method_name_video_interstitial_opened, String method_name_video_interstitial_closed, String method_name_video_interstitial_completed, String method_name_video_interstitial_clicked, String method_name_video_interstitial_no_fill, String method_name_video_interstitial_error) {
        UnityBridge.event_object_name = productionAppId;
        UnityBridge.method_name_video_interstitial_loaded = method_name_video_interstitial_loaded;
        UnityBridge.method_name_video_interstitial_opened = method_name_video_interstitial_opened;
        UnityBridge.method_name_video_interstitial_closed = method_name_video_interstitial_closed;
        UnityBridge.method_name_video_interstitial_completed = method_name_video_interstitial_completed;
        UnityBridge.method_name_video_interstitial_clicked = method_name_video_interstitial_clicked;
        UnityBridge.method_name_video_interstitial_no_fill = method_name_video_interstitial_no_fill;
        UnityBridge.method_name_video_interstitial_error = method_name_video_interstitial_error;
    }

    /**
     * The order here is loaded, opened, clicked, closed, no fill, error. There is no completed
     * name in this group.
     */
    public static void setStaticEvents(String productionAppId, String method_name_static_loaded, String method_name_static_opened, String method_name_static_clicked, String method_name_static_closed, String method_name_static_no_fill, String method_name_static_error) {
        UnityBridge.event_object_name = productionAppId;
        UnityBridge.method_name_static_loaded = method_name_static_loaded;
        UnityBridge.method_name_static_opened = method_name_static_opened;
        UnityBridge.method_name_static_clicked = method_name_static_clicked;
        UnityBridge.method_name_static_closed = method_name_static_closed;
        UnityBridge.method_name_static_no_fill = method_name_static_no_fill;
        UnityBridge.method_name_static_error = method_name_static_error;
    }

    /**
     * Uses the same order as setVideoInterstitialEvents but fills the rewarded video fields, which
     * the onVideo* methods read.
     */
    public static void setVideoEvents(String productionAppId, String method_name_video_loaded, String method_name_video_opened, String method_name_video_closed, String method_name_video_completed, String method_name_video_clicked, String method_name_video_no_fill, String method_name_video_error) {
        UnityBridge.event_object_name = productionAppId;
        UnityBridge.method_name_video_loaded = method_name_video_loaded;
        UnityBridge.method_name_video_opened = method_name_video_opened;
        UnityBridge.method_name_video_closed = method_name_video_closed;
        UnityBridge.method_name_video_completed = method_name_video_completed;
        UnityBridge.method_name_video_clicked = method_name_video_clicked;
        UnityBridge.method_name_video_no_fill = method_name_video_no_fill;
        UnityBridge.method_name_video_error = method_name_video_error;
    }

    /**
     * Returns the Context stored by the most recent constructor call, or null if no instance was
     * ever made; init does not set it.
     */
    public static Context getContext() {
        return application_context;
    }

    /**
     * Has the same shape as the other group setters, and it too overwrites the shared
     * event_object_name.
     */
    public static void setPlayableEvents(String eventObjectName, String loadedMethodName, String openedMethodName, String closedMethodName, String completedMethodName, String clickedMethodName, String noFillMethodName, String errorMetodName) {
        UnityBridge.event_object_name = eventObjectName;
        UnityBridge.method_name_playable_loaded = loadedMethodName;
        UnityBridge.method_name_playable_opened = openedMethodName;
        UnityBridge.method_name_playable_closed = closedMethodName;
        UnityBridge.method_name_playable_completed = completedMethodName;
        UnityBridge.method_name_playable_clicked = clickedMethodName;
        UnityBridge.method_name_playable_no_fill = noFillMethodName;
        UnityBridge.method_name_playable_error = errorMetodName;
    }

    //CALLBACK CALLS

    public static void onPlayableLoaded() {
        // Every callback below follows one pattern. It reads the target name and its own method
        // name at call time and skips silently if either is null, so a callback fired before
        // registration is lost rather than queued.
        if(event_object_name != null && method_name_playable_loaded != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_loaded, "");
        }
    }

    public static void onPlayableOpened() {
        if(event_object_name != null && method_name_playable_opened != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_opened, "");
        }
    }

    public static void onPlayableCompleted() {
        if(event_object_name != null && method_name_playable_completed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_completed, "");
        }
    }

    public static void onPlayableClosed() {
        if(event_object_name != null && method_name_playable_closed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_closed, "");
        }
    }

    public static void onPlayableClicked() {
        if(event_object_name != null && method_name_playable_clicked != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_clicked, "");
        }
    }

    public static void onPlayableNoFill() {
        if(event_object_name != null && method_name_playable_no_fill != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_no_fill, "");
        }
    }

    /**
     * The error callbacks forward the error text as the payload instead of an empty string. The
     * value is passed to UnitySendMessage unchanged.
     */
    public static void onPlayableError(String error) {
        if(event_object_name != null && method_name_playable_error != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_playable_error, error);
        }
    }

    /**
     * The panel callbacks read only the panel fields, so registering names for other ad types does
     * not make these fire, apart from the shared target name.
     */
    public static void onPanelLoaded() {
        if(event_object_name != null && method_name_panel_loaded != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_panel_loaded, "");
        }
    }

    public static void onPanelShow() {
        if(event_object_name != null && method_name_panel_show != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_panel_show, "");
        }
    }

    public static void onPanelError(String error) {
        if(event_object_name != null && method_name_panel_error != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_panel_error, error);
        }
    }

    public static void onPanelClick() {
        if(event_object_name != null && method_name_panel_click != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_panel_click, "");
        }
    }

    public static void onPanelNoFill() {
        if(event_object_name != null && method_name_panel_no_fill != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_panel_no_fill, "");
        }
    }

    /**
     * The static callbacks pair with setStaticEvents. A closed event fires whether or not clicked
     * was registered, because each method checks only its own field.
     */
    public static void onStaticLoaded() {
        if(event_object_name != null && method_name_static_loaded != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_static_loaded, "");
        }
    }

    public static void onStaticOpened() {
        if(event_object_name != null && method_name_static_opened != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_static_opened, "");
        }
    }

    public static void onStaticClosed() {
        if(event_object_name != null && method_name_static_closed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_static_closed, "");
        }
    }

    public static void onStaticNoFill() {
        if(event_object_name != null && method_name_static_no_fill != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_static_no_fill, "");
        }
    }

    public static void onStaticError(String error) {
        if(event_object_name != null && method_name_static_error != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_static_error, error);
        }
    }

    public static void onStaticClicked() {
        if(event_object_name != null && method_name_static_clicked != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_static_clicked, "");
        }
    }

    /**
     * The rewarded video callbacks read the method_name_video_* fields that setVideoEvents fills.
     */
    public static void onVideoLoaded() {
        if(event_object_name != null && method_name_video_loaded != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_loaded, "");
        }
    }

    public static void onVideoOpened() {
        if(event_object_name != null && method_name_video_opened != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_opened, "");
        }
    }

    public static void onVideoClosed() {
        if(event_object_name != null && method_name_video_closed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_closed, "");
        }
    }

    public static void onVideoCompleted() {
        if(event_object_name != null && method_name_video_completed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_completed, "");
        }
    }

    public static void onVideoClicked() {
        if(event_object_name != null && method_name_video_clicked != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_clicked, "");
        }
    }

    public static void onVideoNoFill() {
        if(event_object_name != null && method_name_video_no_fill != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_no_fill, "");
        }
    }

    public static void onVideoError(String error) {
        if(event_object_name != null && method_name_video_error != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_error, error);
        }
    }

    /**
     * The video interstitial callbacks use their own field set, which setVideoInterstitialEvents
     * fills, so rewarded video registration does not affect them.
     */
    public static void onVideoInterstitialLoaded() {
        if(event_object_name != null && method_name_video_interstitial_loaded != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_loaded, "");
        }
    }

    public static void onVideoInterstitialOpened() {
        if(event_object_name != null && method_name_video_interstitial_opened != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_opened, "");
        }
    }

    public static void onVideoInterstitialClosed() {
        if(event_object_name != null && method_name_video_interstitial_closed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_closed, "");
        }
    }

    public static void onVideoInterstitialCompleted() {
        if(event_object_name != null && method_name_video_interstitial_completed != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_completed, "");
        }
    }

    public static void onVideoInterstitialClicked() {
        if(event_object_name != null && method_name_video_interstitial_clicked != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_clicked, "");
        }
    }

    public static void onVideoInterstitialNoFill() {
        if(event_object_name != null && method_name_video_interstitial_no_fill != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_no_fill, "");
        }
    }

    public static void onVideoInterstitialError(String error) {
        if(event_object_name != null && method_name_video_interstitial_error != null) {
            UnityPlayer.UnitySendMessage(event_object_name, method_name_video_interstitial_error, error);
        }
    }

    /**
     * Empty body: tag and message are discarded.
     */
    public static void print(String tag, String message) {

    }

    /**
     * Returns a new instance on every call. Its lasting effect is that the constructor replaces
     * the shared context.
     */
    public static UnityBridge getInstance(final Context context) {
        return new UnityBridge(context);
    }

    /**
     * Writes the static field, so the most recent construction decides what getContext returns for
     * all callers.
     */
    public UnityBridge(Context context) {
        UnityBridge.application_context = context;
    }

    /**
     * Empty body, as are removeFilter and the settings setters that follow; calling them changes
     * no state in this class.
     */
    public static void addFilter(String filter_name) {

    }

    public static void removeFilter(String filter_name) {

    }

    //SETTINGS MANAGER

    public static void setConnectionTimeout(int timeout) {

    }

    public static void setConnectionSpeedLimit(int speed) {

    }

    public static void setSpeedTestPacketSize(int size) {

    }

    public static void setSpeedTestPacketUrl(String url) {

    }

    public static void setCacheIdleTimeout(int timeout) {

    }

    public static void setCacheHandleTimeout(int timeout) {

    }

    public static void setCacheFailedTimeout(int timeout) {

    }

    public static void setCacheStaticLimit(int limit) {

    }

    public static void setCacheVideoLimit(int limit) {

    }

    public static void setCachePanelLimit(int limit) {

    }

    public static void setAutoCacheStaticState(boolean state) {

    }

    public static void setAutoCacheVideoState(boolean state) {

    }

    public static void setAutoCachePanelState(boolean state) {

    }

    /*CAPPING*/

    public static void setCappingPerGame(int capping) {

    }

    /**
     * The capping setters have empty bodies too, so values passed to them are neither stored nor
     * forwarded.
     */
    public static void setCappingPerCreative(int capping) {

    }

    public static void setCappingPerCampaign(int capping) {

    }

    public static void setGameCappingState(boolean state) {

    }

    public static void setCreativeCappingState(boolean state) {

    }

    public static void setCampaignCappingState(boolean state) {

    }

    /*GAME IN ROW CAPPING*/

    public static void setGameInRowLimit(int limit) {

    }

    public static void setGameInRowCappingState(boolean state) {

    }

    /*CREATIVE IN ROW CAPPING*/

    public static void setCreativeInRowLimit(int limit) {

    }

    public static void setCreativeInRowCappingState(boolean state) {

    }

    /*CAMPAIGNS IN ROW CAPPING*/

    public static void setCampaignsInRowLimit(int limit) {

    }

    public static void setCampaignInRowCappingState(boolean state) {

    }

    /*GAME MAX LOADS CAPPING*/

    public static void setGameMaxLoadsCappingState(boolean state) {

    }

    /*CREATIVES MAX LOADS CAPPING*/

    public static void setCreativeMaxLoadsCappingState(boolean state) {

    }

    /*CAMPAIGNS MAX LOADS CAPPING*/

    public static void setCampaignMaxLoadsCappingState(boolean state) {

    }

    /**
     * The capped-by-ad-type flags are likewise accepted and discarded.
     */
    public static void setCreativeCappedByAdType(boolean state) {

    }

    public static void setGamesCappedByAdType(boolean state) {

    }

    public static void setCampaignsCappedByAdType(boolean state) {

    }

    //DEBUGING COMMANDS

    public static void setTargetAdCampaign(String campaign_key) {

    }

    public static void setVastUrl(String url) {

    }

    /**
     * This method and the three after it are the only settings calls in this section that reach
     * TutoAds; the first three go through TutoAds methods.
     */
    public static void setCloseableVideo(boolean closeable) {
        TutoAds.setCloseableVideo(closeable);
    }

    public static void interstitialVideoDuration(int duration) {
        // The Unity-facing name drops the set prefix that the TutoAds method has. duration is
        // forwarded without a range check.
        TutoAds.setInterstitialVideoDuration(duration);
    }

    public static void setInstallTrackingUrl(String url) {
        // The URL is forwarded to TutoAds.setTrackingUrl without validation.
        TutoAds.setTrackingUrl(url);
    }

    public static void setSingularEnabled(boolean value) {
        // Assigns the public static field directly rather than calling a method, so code that
        // reads the field sees the new value on its next read.
        TutoAds.singular_enabled = value;
    }
}
