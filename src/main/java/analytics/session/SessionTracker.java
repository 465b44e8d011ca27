/*
 * Collects app analytics events and page timing in a lazily created singleton that hands work to
 * config, time, upload and event helpers. initialize is meant to run first: it stores the context,
 * requests remote config, syncs server time, opens the upload database and loads saved params and
 * events. trackEvent is the main path: shouldDrop screens an event, then it is enriched with stats
 * and common fields, passed to EventTracker and stored by RecordUploader, which uploads once 30
 * records are queued. onActivityStart and updateActiveTime set firstPageTime, and onActivityStop
 * turns it into a reported duration and resets it. Timestamps come from ServerTime rather than the
 * device clock.
 */
package analytics.session;

import android.app.Activity;
import android.content.Context;

import com.qq.e.base.IBase;

import com.device.DeviceInfo;
import app.netconfig.store.RemoteConfigStore;
import app.stats.upload.RecordUploader;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.ServerTime;
import app.remoteconfig.RemoteConfigManager;
import app.sdk.core.analytics.session.EventTracker;
import app.support.text.codec.decode.StringDecoder;
import app.support.text.codec.decode.StringDecoder2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SessionTracker {
    /**
     * Assigned on the first getInstance call and stays null until then.
     */
    public static SessionTracker instance = null;
    public Context context;
    /**
     * Server time in ms when page timing began; 0 means no timing is running, and onActivityStop
     * resets it to 0 after reporting.
     */
    public long firstPageTime = 0L;
    /**
     * Written only by updateActiveTime; nothing in this class reads it.
     */
    public long lastActiveTime  = 0L;

    public static SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public  void reportCustom(Map<String, Object> customParams)
    {
        RemoteConfigStore.getInstance().setLocalParams(customParams);
    }

    public  void onActivityStart(Activity activity) {
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 232) + activity.getLocalClassName());
        // Only activities implementing IBase start page timing, and an already non-zero
        // firstPageTime is kept, so the earliest start since the last stop wins.
        if(activity instanceof IBase)
        {
            if(firstPageTime == 0L)
            {
                firstPageTime = ServerTime.getInstance().getServerDate().getTime();
            }
        }
    }

    public  void recordFirstLaunch() {
        long launchTime = KvStore.getLong(StringDecoder.decode(new byte[]{}, 11), 0);
        // A missing value reads as 0, so the server time is written only while the launch value is
        // still unset.
        if(launchTime == 0L) {
            KvStore.putLong(StringDecoder2.decode(new byte[]{}, 100), ServerTime.getInstance().getServerDate().getTime());
        }
    }

    public  void saveAppId(String appID) {
        KvStore.putString(StringDecoder.decode(new byte[]{}, 212), appID);
    }

    public  void setUserId(String userId) {
        RemoteConfigStore.getInstance().parseRemoteParams(userId);
    }

    public  void updateActiveTime() {
        lastActiveTime = ServerTime.getInstance().getServerDate().getTime();
        // Starts page timing if no IBase activity has started it yet, so a stop can still report a
        // duration.
        if(firstPageTime == 0)
        {
            firstPageTime = ServerTime.getInstance().getServerDate().getTime();
        }
    }

    /**
     * Synchronized so counter increments and the upload threshold check run one event at a time;
     * onActivityStop locks the same monitor for firstPageTime.
     */
    public synchronized void trackEvent(String eventName, Map<String, Object> eventData) {
        try {
            // Screening happens before the null check below, so shouldDrop and any counted-event
            // report may receive a null map.
            if (shouldDrop(eventName, eventData)) {
                return;
            }
            if (eventData == null) {
                eventData = new HashMap<String, Object>();
            }
            // Two specific event names get the stats map merged in before the common params, so
            // common fields replace any stats keys with the same name.
            if(StringDecoder.decode(new byte[]{}, 158).equals(eventName) ||
                    StringDecoder2.decode(new byte[]{}, 48).equals(eventName)) {
                eventData.putAll(RemoteConfigStore.getInstance().buildStatsMap(eventName, 0));
            }
            addCommonParams(eventName, eventData);
            EventTracker.getInstance().onEvent(eventName, eventData);
            // The stored record is the JSON text of the fully enriched map.
            RecordUploader.getInstance().insertRecord(eventName, new JSONObject(eventData).toString());
            // Upload once enough records are queued
            if (RecordUploader.getInstance().getRecordCount() >= 30) {
                // With a threshold of 30, the first 29 inserts only queue, and the insert that
                // brings the count to 30 triggers the upload.
                RecordUploader.getInstance().uploadRecords();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public  void initialize(Context context) {
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 192));
        this.context = context;
        try {
            String key = StringDecoder2.decode(new byte[]{}, 133);
            // This counter is reset to 0 on every initialize, before any other setup step.
            RemoteConfigStore.getInstance().putIntValue(key, 0);
            RemoteConfigManager.getInstance().requestConfig();
            ServerTime.getInstance().syncTime();
            RecordUploader.getInstance().openDatabase(context);
            RemoteConfigStore.getInstance().fetchRemoteConfig();
            DeviceInfo.getInstance().refreshAll();
            EventTracker.getInstance().loadSaved();
            EventManager.getInstance().start();
            RemoteConfigStore.getInstance().loadRemoteParams();
            RemoteConfigStore.getInstance().loadLocalParams();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 113) + e);
        }
    }

    public  void flushReports() {
        RemoteConfigStore.getInstance().markUpdateTime();
    }

    public  void trackResult(int errorCode, String errorMessage, String source) {
        HashMap<String, Object> eventData = EventTracker.getInstance().buildParams(errorCode, errorMessage, source);
        // Going through trackEvent means result events are screened, enriched and queued like any
        // other event.
        trackEvent(StringDecoder2.decode(new byte[]{}, 129), eventData);
    }

    public void refreshSession() {
        EventManager.getInstance().refresh();
    }

    public  void onActivityStop(Activity activity) {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 61), StringDecoder2.decode(new byte[]{}, 43) + activity.getLocalClassName());
        if(activity instanceof IBase)
        {
            LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 93) + firstPageTime);
            synchronized(this) {
                // Report the time elapsed since the page was first seen
                if (firstPageTime > 0) {
                    long currentTime = ServerTime.getInstance().getServerDate().getTime();
                    // Elapsed ms cast to int; for example, a start of 1,000,000 and a stop of
                    // 1,005,000 report 5000.
                    int activeDuration = (int) (currentTime - firstPageTime);
                    firstPageTime = 0L;
                    // A zero or negative duration, such as after server time moves backwards, is
                    // not reported, but timing is still cleared above.
                    if (activeDuration > 0) {
                        EventTracker.getInstance().report(activeDuration);
                    }
                }
            }
            // Upload runs on every IBase stop whatever the queue size, and outside the lock.
            RecordUploader.getInstance().uploadRecords();
        }
    }

    public String getDailyStatus() {
        long currentTime = ServerTime.getInstance().getServerDate().getTime();
        String lastTimeKey = StringDecoder.decode(new byte[]{}, 129);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; a missing stored time reads as 0, so the first
        // result is returned until a time is saved.
        if (currentTime - KvStore.getLong(lastTimeKey, 0) >= 24 * 60 * 60 * 1000L) {
            return StringDecoder2.decode(new byte[]{}, 150);
        } else {
            return StringDecoder.decode(new byte[]{}, 117);
        }
    }

    /**
     * Overwrites the event name, server timestamp, a new random UUID per event, two persisted
     * counters each raised by 1 per call, a 1/0 time-sync flag and elapsed realtime; local params
     * are merged last, so they can replace any of these fields.
     */
    public void addCommonParams(String eventName, Map<String, Object> eventData) {
        eventData.put(StringDecoder.decode(new byte[]{}, 245), eventName);
        eventData.put(StringDecoder2.decode(new byte[]{}, 203), ServerTime.getInstance().getServerDate().getTime());
        eventData.put(StringDecoder.decode(new byte[]{}, 216), UUID.randomUUID().toString());
        int firstCounter = RemoteConfigStore.getInstance().addToIntValue(StringDecoder2.decode(new byte[]{}, 151), 1);
        eventData.put(StringDecoder2.decode(new byte[]{}, 32), firstCounter);
        int secondCounter = RemoteConfigStore.getInstance().addToIntValue(StringDecoder2.decode(new byte[]{}, 92), 1);
        eventData.put(StringDecoder2.decode(new byte[]{}, 216), secondCounter);
        eventData.put(StringDecoder.decode(new byte[]{}, 69), ServerTime.getInstance().synced ? 1 : 0);
        long elapsed = ServerTime.getInstance().elapsedRealtime();
        eventData.put(StringDecoder2.decode(new byte[]{}, 98), elapsed);
        HashMap customEvent = RemoteConfigStore.getInstance().localParams;
        if (customEvent != null && customEvent.size() > 0) {
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 54), StringDecoder2.decode(new byte[]{}, 238) + customEvent);
            eventData.putAll(customEvent);
        }
    }

    public  void addExtras(String eventName, HashMap<String, String> customEvent) {
        RemoteConfigStore.getInstance().reportEvent(eventName, customEvent);
    }

    /**
     * Checks run in order: a config version of 0 drops every event; a matching stored filter mode
     * drops events not in the known list; any list type other than -1 reports the event as counted
     * and drops it from normal tracking. Returns false only when all three checks pass.
     */
    public  boolean shouldDrop(String eventName, Map<String, Object> eventData) {
        int configVersion = RemoteConfigStore.getInstance().getConfigVersion();
        if (configVersion == 0) {
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 130), StringDecoder.decode(new byte[]{}, 113));
            return true;
        }
        String filterModeKey = StringDecoder2.decode(new byte[]{}, 82);
        String filterMode = KvStore.getString(filterModeKey, "");
        if (StringDecoder.decode(new byte[]{}, 115).equals(filterMode) && !RemoteConfigManager.getInstance().isInKnownList(eventName)) {
            LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 189), eventName + StringDecoder2.decode(new byte[]{}, 75) + filterMode + StringDecoder.decode(new byte[]{}, 103));
            return true;
        }
        int eventType = RemoteConfigManager.getInstance().getListType(eventName);
        if (eventType != -1) {
            LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 41) + eventName + StringDecoder.decode(new byte[]{}, 214) + eventData);
            RemoteConfigManager.getInstance().reportCountedEvent(eventType, eventName, eventData);
            return true;
        }
        return false;
    }
}
