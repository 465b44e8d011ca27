/*
 * Builds one event record from caller strings, stamping the current time and parsing the
 * properties text as JSON. The priority comes from ConfigManager3 for this app and event, with 1
 * as the default.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.ConfigManager3;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.util.Logger2;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

import org.json.JSONObject;

public class EventRequest extends EventPayload {
    private static final String TAG = null;

    public EventRequest(String appId, String eventType, String eventName, String properties) {
        // Any failure, such as properties that are not valid JSON, is only logged, and the setters
        // after the failing one never run.
        try {
            setAppId(appId);
            setEventName(eventName);
            setEventType(eventType);
            setTimestamp(System.currentTimeMillis());
            setProperties(new JSONObject(properties));
            // Properties are parsed first, so invalid JSON also leaves the priority unset.
            setPriority(ConfigManager3.getInstance().getInt(appId, eventName, StringDecoder.decode(new byte[]{}, 222), 1));
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 126) + e.toString());
        }
    }
}
