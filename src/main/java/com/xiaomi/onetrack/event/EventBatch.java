/*
 * Builds a batch event from a JSON payload string and splits its nested list into separate
 * EventRecord objects. The constructor sets the name, ids and creation time. It then parses the
 * payload, reads a nested object, stores the whole payload as params and looks up the event type
 * from ConfigManager2, with a default of 0. Finally it turns the nested batch array into records
 * and removes that array from the nested object. Any exception in the constructor is logged and
 * leaves whatever fields were already set.
 */
package com.xiaomi.onetrack.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.app.EventInfo;
import com.xiaomi.onetrack.config.ConfigManager2;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventInfo {
    /**
     * Stays null until parseEvents finds a non-empty array, so callers of getEvents must handle
     * null.
     */
    private java.util.List<com.xiaomi.onetrack.event.EventRecord> events = null;
    private static final String tag = null;

    public EventBatch(String eventName, String appId, String eventId, String data) {
        super();
        try {
            setEventName(eventName);
            setEventId(eventId);
            setAppId(appId);
            setCreatedAt(System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject(data);
            // getJSONObject throws when the key is absent, which skips params, event type and
            // record parsing entirely.
            JSONObject jsonExtra = jsonObject.getJSONObject(XorCipher.xorDecode(new byte[]{}, 170));
            setParams(jsonObject);
            setEventType(ConfigManager2.getInstance().getInt(eventName, eventId, StringDecryptor.decrypt2(new byte[]{}, 66), 0));
            parseEvents(jsonExtra);
            // Removal must follow parsing, or the array would be gone before records are built
            // from it.
            removeEvents(jsonExtra);
        } catch (Exception e) {
            Logger2.warn(StringDecryptor.decrypt2(new byte[]{}, 147), StringDecryptor.decrypt2(new byte[]{}, 116) + e.toString());
        }
    }

    private void removeEvents(JSONObject object) {
        if (object == null) return;
        if (object.has(EventInfo.Keys.EVENT_COMMON_BATCH_EVENTS)) {
            object.remove(EventInfo.Keys.EVENT_COMMON_BATCH_EVENTS);
        }
    }

    public java.util.List<com.xiaomi.onetrack.event.EventRecord> getEvents() {
        return events;
    }

    /**
     * Each non-empty string item becomes one record that shares the batch's event name, creation
     * time, app id and event id, with the event id stored as the category.
     */
    public void parseEvents(JSONObject jsonExtra) {
        if (jsonExtra == null) return;
        try {
            JSONArray events = jsonExtra.optJSONArray(EventInfo.Keys.EVENT_COMMON_BATCH_EVENTS);
            // A missing or empty array returns early and leaves the events list unchanged.
            if (events == null || events.length() <= 0) return;
            java.util.List<com.xiaomi.onetrack.event.EventRecord> records = new java.util.ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                String item = events.optString(i);
                // Empty items are skipped, so the record count can be smaller than the array
                // length.
                if (TextUtils.isEmpty(item)) continue;
                // Items that contain the first marker but not the second get a fresh random UUID
                // appended. The separator used depends on whether the item contains a third
                // marker.
                if (item.contains(XorCipher.xorDecode(new byte[]{}, 37)) && !item.contains(XorCipher.xorDecode(new byte[]{}, 246))) {
                    if (item.contains(StringDecryptor.decrypt2(new byte[]{}, 50))) {
                        item = item + StringDecryptor.decrypt2(new byte[]{}, 88) + UUID.randomUUID().toString();
                    } else {
                        item = item + XorCipher.xorDecode(new byte[]{}, 137) + UUID.randomUUID().toString();
                    }
                }
                EventRecord record = new EventRecord();
                record.setEventName(getEventName());
                record.setData(item);
                record.setTimestamp(getCreatedAt());
                record.setCategory(getEventId());
                record.setAppId(getAppId());
                records.add(record);
            }
            // The list is assigned only after the loop finishes, so a failure partway leaves the
            // previous value in place.
            this.events = records;
        } catch (Throwable e) {
            Logger2.info(XorCipher.xorDecode(new byte[]{}, 173), StringDecryptor.decrypt2(new byte[]{}, 31) + e.getMessage());
        }
    }
}
