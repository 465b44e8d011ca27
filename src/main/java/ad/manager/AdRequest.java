/*
 * Holds one ad slot's ids, its lifecycle state and its string extras, and folds the many callback
 * names that ad handlers use into a few core transitions: markLoaded, loadFailed, markShown,
 * onClicked, fail, complete and close. The core transitions update the flags and the state, and
 * forward load, show, click and result events to AdManager2's dispatch methods. Guards keep a
 * repeated load or show callback from dispatching twice, and a result is dispatched only while the
 * slot is open, that is, loading or shown. open() must run before a show attempt for its failure
 * or completion to be reported. The static methods only log.
 */
package ad.manager;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.sdk.ad.manager.AdState;

/**
 * One ad slot of a position: its ids (position name, ad type, the mediation slot id), its state,
 * extras, and the events of its life, which go to AdManager2's listeners.
 * The ad handlers call the same event under several names; each group below is one event.
 */
public class AdRequest {
    public static final int STATE_IDLE = 0;
    /** opening: the position was asked to show and waits for its ad */
    public static final int STATE_LOADING = 1;
    public static final int STATE_SHOWN = 2;
    public static final int STATE_CLOSED = 3;
    public static final int STATE_FAILED = 4;

    /** the event code AdManager2.AdStatusListener.onAdEvent gets when an ad shows */
    public static final int EVENT_SHOW = 1;
    public static final int DEFAULT_LEVEL = 0;

    public enum EventType { LOAD, LOAD_FAILED, SHOWN, CLICKED, CLOSED }

    public enum EventTracker { BEGIN, PROGRESS, END }

    public enum ReportEvent { LOAD_FAILED, SHOW, SHOW_DONE, CLICK, FINISH_FAILED }

    public interface AdDestroyCallback {
        void onDestroy();
    }

    /**
     * Shared counter for slot ids, starting at 1: the first slot built gets id 1 and the next gets
     * 2. Constructors increment it under the class lock so slots built on different threads never
     * share an id.
     */
    private static int nextId = 1;

    public final int id;
    /** position name (what Unity asks for) */
    public String name = "";
    /** ad type (banner, plaque, video, splash, yuans, msg...) */
    public String type = "";
    /** the mediation SDK's slot (tag) id */
    public String slotId = "";
    /** the platform's app id, used to start the SDK */
    public String appId = "";
    public String platform = "";
    public String openType = "";
    public int templateType;
    public int bannerType;
    public int level = DEFAULT_LEVEL;
    public String containerId = "";
    public HashMap<String, String> extras = new HashMap<>();

    public int state = STATE_IDLE;
    public boolean loaded;
    public boolean loadStarted;
    public boolean loadFailed;
    public boolean shown;
    public boolean rewarded;
    public boolean finished;
    public String errorCode = "";
    public String errorMessage = "";
    public Object config;
    public AdDestroyCallback destroyCallback;

    public AdRequest(HashMap<String, String> params) {
        synchronized (AdRequest.class) {
            id = nextId++;
        }
        if (params != null) {
            extras.putAll(params);
        }
    }

    public AdRequest(String name, String type, String slotId) {
        // Delegates so the id is assigned and extras start empty before the three ids are set.
        this((HashMap<String, String>) null);
        this.name = name;
        this.type = type;
        this.slotId = slotId;
    }

    // ids
    public int getId() { return id; }
    public int getRequestId() { return id; }
    public int getAdSlotId() { return id; }
    public String getSlotId() { return slotId; }
    public String getUnitId() { return slotId; }
    public String getAdUnitId() { return slotId; }
    public String getPlacementId() { return slotId; }
    public String getPlacement() { return slotId; }
    public String getAdId() { return slotId; }
    public String getSource() { return appId; }
    public String getAdName() { return name; }
    public String getKey() { return name; }
    public String getAdKey() { return name; }
    public String getCacheKey() { return name; }
    public String getType() { return type; }
    public String getAdType() { return type; }
    public String getPlatformName() { return platform; }
    public String getOpenType() { return openType; }
    public int getTemplateType() { return templateType; }
    public int getBannerType() { return bannerType; }
    public String getContainerId() { return containerId; }
    /**
     * Gives "" when there is no "package" extra.
     */
    public String getPackageName() { return extras.containsKey("package") ? extras.get("package") : ""; }
    public int getState() { return state; }

    // what the ad-event answer to the game carries (SdkBridge.setAdCallback)
    public int getName() { return id; }
    public String getSize() { return slotId; }
    public String getTime() { return platform; }
    public String getMessage() { return errorMessage; }
    public int getProvider() { return level; }
    public String getUrl() { return rewarded ? "reward" : ""; }
    public boolean isFinished() { return finished; }
    public String getCode() { return errorCode; }
    public String getExtra() { return new JSONObject(extras).toString(); }

    // extras
    public String getExtra(String key) { return extras.get(key); }
    public void putExtra(String key, String value) { extras.put(key, value); }
    /**
     * A missing key gives "" rather than null, so callers can compare or parse without a null
     * check.
     */
    public String getParam(String key) { String v = extras.get(key); return v == null ? "" : v; }
    public int getIntParam(String key) {
        try {
            // "12" gives 12, while a missing key ("") or "abc" throws and gives 0.
            return Integer.parseInt(getParam(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public String getEventData(String key) { return getParam(key); }
    public HashMap<String, String> getExtras() { return extras; }
    public HashMap<String, String> getReportData() {
        // Copies the extras so the report does not change the slot; name, type and slot then
        // overwrite any extras under those keys.
        HashMap<String, String> data = new HashMap<>(extras);
        data.put("name", name);
        data.put("type", type);
        data.put("slot", slotId);
        return data;
    }

    public void attachConfig(Object config) {
        this.config = config;
        // Attaching the native ad data counts as a successful load, so listeners hear it as
        // loaded.
        markLoaded();
    }

    public void setDestroyCallback(AdDestroyCallback callback) {
        this.destroyCallback = callback;
    }

    /** Marks the position as asked to open; its ad may show from now on. */
    public void open() {
        // Clears the outcome of any earlier show so an old reward or error does not carry over;
        // loaded is kept, so an ad loaded ahead can show at once.
        state = STATE_LOADING;
        shown = false;
        rewarded = false;
        finished = false;
        errorCode = "";
        errorMessage = "";
    }

    public boolean isLoaded() {
        // A failed load clears loaded anyway, so both checks agree except when both flags are
        // false.
        return loaded && !loadFailed;
    }

    // loaded
    public void onLoadStart() { markLoaded(); }
    public void notifyLoaded() { markLoaded(); }
    public void reportLoadSuccess() { markLoaded(); }
    public void notifyReady() { markLoaded(); }
    public void markLoaded() {
        // Read before loaded is set, so only the change from not loaded to loaded dispatches;
        // after loadFailed clears loaded, the next success dispatches again.
        boolean first = !loaded;
        loaded = true;
        loadFailed = false;
        if (first) {
            AdManager2.obtain().dispatchLoaded(this);
        }
    }

    // load failed
    public void notifyLoadFailed(String step, String reason, String code, String message) { loadFailed(code, reason + message); }
    public void reportLoadFailure(String step, String reason, String code, String message) { loadFailed(code, reason + message); }
    public void loadFailed(String code, String message) {
        loaded = false;
        loadFailed = true;
        // While the position waits to open, a failed load is the failure of the open and is
        // reported. Otherwise only the error is stored and the state stays as it was.
        if (state == STATE_LOADING) {
            fail(code, message);
        } else {
            errorCode = code;
            errorMessage = message;
        }
    }

    // shown
    public void onShowed() { markShown(); }
    public void onShow() { markShown(); }
    public void onShown() { markShown(); }
    public void notifyShown() { markShown(); }
    public void reportShow() { markShown(); }
    public void markRendered() { markShown(); }
    public void onShowEnd() { }
    public void markShown() {
        // Repeated show callbacks dispatch once; open() and close() reset shown, so the next show
        // is reported.
        if (shown) {
            return;
        }
        shown = true;
        state = STATE_SHOWN;
        AdManager2.obtain().dispatchShown(this);
    }

    // clicked
    public void onClicked() { AdManager2.obtain().dispatchClick(this); }
    public void onClick() { onClicked(); }
    public void reportClick() { onClicked(); }
    public void notifyClicked() { onClicked(); }

    // failed to open or show
    public void report(String step, String reason, String code, String message) { fail(code, reason + message); }
    public void reportError(String step, String reason, String code, String message) { fail(code, reason + message); }
    public void reportFailure(String step, String reason, String code, String message) { fail(code, reason + message); }
    public void notifyFailed(String step, String reason, String code, String message) { fail(code, reason + message); }
    public void onError(String code, String message) { fail(code, message); }
    public void setError(String code, String message) { fail(code, message); }
    public void fail(String code, String message) {
        // Null code or message become "" so getCode and getMessage never return null.
        errorCode = code == null ? "" : code;
        errorMessage = message == null ? "" : message;
        // Taken before the state is overwritten: a slot that is idle, closed or already failed
        // records the error without dispatching, so a second fail is not reported twice.
        boolean wasOpen = state == STATE_LOADING || state == STATE_SHOWN;
        state = STATE_FAILED;
        if (wasOpen) {
            AdManager2.obtain().dispatchResult(this, AdState.FAILED);
        }
    }

    // the ad did what it is for (closed after showing; a video watched to the end)
    public void notifyRewarded() {
        // Set before complete() so a listener reading getUrl during dispatchResult already sees
        // "reward".
        rewarded = true;
        complete();
    }
    public void notifyClosed() { complete(); }
    public void onDismiss() { complete(); }
    public void complete() {
        // Same guard as fail: completing a slot that is already closed or failed changes flags but
        // dispatches nothing.
        boolean wasOpen = state == STATE_LOADING || state == STATE_SHOWN;
        finished = true;
        state = STATE_CLOSED;
        if (wasOpen) {
            AdManager2.obtain().dispatchResult(this, AdState.CLOSED);
        }
    }

    // closed without a result (dismissed, taken down, render failed)
    public void resetShow() { close(); }
    public void close() {
        // Dispatches nothing; as the state becomes closed, a later complete or fail is not
        // reported for this show either.
        state = STATE_CLOSED;
        shown = false;
    }

    /** The slot is done with: closed, and its ad resources released. */
    public void release() {
        close();
        destroy();
    }
    public void destroy() {
        // The field is cleared before the callback runs, so the callback runs at most once even if
        // destroy is called again from inside it.
        AdDestroyCallback cb = destroyCallback;
        destroyCallback = null;
        if (cb != null) {
            cb.onDestroy();
        }
    }

    // plain reports of ad events (log)
    public static void reportEvent(String tag, ReportEvent event, String slotId) {
        // Static and log only; the instance reportEvent with four strings fails the slot instead.
        Log.i("AdRequest", "event " + event + " slot " + slotId + " " + tag);
    }
    public static void report(String key, EventType event, Map<String, String> data) {
        Log.i("AdRequest", "event " + event + " " + key + " " + data);
    }
    public static void track(String key, EventTracker event, Map<String, String> data) {
        Log.i("AdRequest", "track " + event + " " + key + " " + data);
    }

    // what the native ad views (ad/view/template, ads/overlay/view) call
    public int layoutType;
    public int getLayoutType() { return layoutType; }
    public int getStatus() { return state; }
    public String getInfo() { return toString(); }
    public void reportImpression() { markShown(); }
    /**
     * Same signature as the static name but a different overload: this one fails the slot.
     */
    public void reportEvent(String step, String reason, String code, String message) { fail(code, reason + message); }
    public void close(AdRequest closedBy) { close(); }

    @Override
    public String toString() {
        // Also the text of getInfo.
        return "AdRequest{" + id + " " + name + " " + type + " " + slotId + " state=" + state + "}";
    }
}
