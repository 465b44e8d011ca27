/*
 * Builds an event payload from a JSON string and splits one of its arrays into EventRecord
 * objects. The constructor sets the package name, app id, event name and current time, stores the
 * parsed JSON as the payload, and reads an id from ConfigManager3 with 0 as the default. It then
 * reads the array under PayloadKeys.EXTRA in a nested object into records and removes that key.
 * Any failure is only logged, so a half-filled object can result, and records stays null unless a
 * non-empty array was found.
 */
package com.xiaomi.onetrack.cleanup.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager3;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.util.Logger2;

import guard.runtime.core.strings.codec.StringDecoder;
import guard.runtime.core.strings.codec.StringDecoder2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventPayload {
    private static final String XQ_FLAG = null;

    private List<EventRecord> records = null;

    public EventBatch(String appId, String eventName, String realAppId, String payloadString) {
        super();
        try {
            setPackageName(appId);
            setAppId(realAppId);
            setEventName(eventName);
            setLogTime(System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject(payloadString);
            // getJSONObject throws if the nested key is absent, so the catch below is reached and
            // the id and records are never set.
            JSONObject extra = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, 252));
            setPayload(jsonObject);
            setId(ConfigManager3.getInstance().getInt(appId, realAppId,
                    StringDecoder.decode(new byte[]{}, 41), 0));
            // Parsing must come before removal, because removal deletes the very array that
            // parsing reads.
            parseRecords(extra);
            removeEventsKey(extra);
        } catch (Exception e) {
            Logger2.warn(StringDecoder.decode(new byte[]{}, 196),
                    StringDecoder.decode(new byte[]{}, 108) + e.toString());
        }
    }

    /**
     * Drops the array key from the given object once its entries have been turned into records; a
     * null object or a missing key leaves it unchanged.
     */
    private void removeEventsKey(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has(PayloadKeys.EXTRA)) {
            jsonObject.remove(PayloadKeys.EXTRA);
        }
    }

    public List<EventRecord> getRecords() {
        return records;
    }

    /**
     * Turns each non-empty string in the array into an EventRecord. A string that contains one
     * marker but not a second gets a random UUID appended, joined by one of two separators
     * depending on a third marker. Each record copies the app id into content, the package name
     * into key, the log time, the event name as source, and the string as name. Empty entries are
     * skipped. Any Throwable is logged, and records is left unchanged.
     */
    public void parseRecords(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObject.optJSONArray(PayloadKeys.EXTRA);
            if (jsonArray != null && jsonArray.length() > 0) {
                List<EventRecord> temp = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String tag = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(tag)) {
                        if (tag.contains(StringDecoder2.decode(new byte[]{}, 236))
                                && !tag.contains(StringDecoder.decode(new byte[]{}, 254))) {
                            if (tag.contains(StringDecoder2.decode(new byte[]{}, 70))) {
                                tag += StringDecoder.decode(new byte[]{}, 65)
                                        + UUID.randomUUID().toString();
                            } else {
                                tag += StringDecoder2.decode(new byte[]{}, 125)
                                        + UUID.randomUUID().toString();
                            }

                        }
                        // Content takes getAppId, the real app id, while key takes the package
                        // name; isValid needs content non-empty but ignores key.
                        EventRecord sendRecord = new EventRecord();
                        sendRecord.setContent(getAppId());
                        sendRecord.setKey(getPackageName());
                        sendRecord.setTimestamp(getLogTime());
                        sendRecord.setSource(getEventName());
                        sendRecord.setName(tag);
                        temp.add(sendRecord);
                    }
                }
                // Assigned only after the whole loop succeeds, so a failure partway keeps the
                // earlier list.
                this.records = temp;
            }
        } catch (Throwable e) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 109),
                    StringDecoder.decode(new byte[]{}, 247) + e.getMessage());
        }
    }
}
