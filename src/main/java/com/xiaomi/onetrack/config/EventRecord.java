/*
 * Plain data holder for one event row. RecordLoader fills its fields directly, and toString joins
 * them with decoded labels and quote marks for logging.
 */
package com.xiaomi.onetrack.config;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

import org.json.JSONObject;

/**
 * 映射数据库中的一条事件记录
 * <p>
 * Mapping an event record in database.
 */
public class EventRecord {
    public String eventId;
    public long interval;
    public JSONObject params;
    public long timestamp;
    public String data;

    @Override
    public String toString() {
        // params prints through JSONObject.toString, and prints "null" when the field was never
        // set.
        return StringDecoder.decode(new byte[]{}, 251) + eventId + "'" + StringDecoder2.decode(new byte[]{}, 209) + interval
                + StringDecoder.decode(new byte[]{}, 158) +
                timestamp + StringDecoder.decode(new byte[]{}, 36) + data + "'" + StringDecoder2.decode(new byte[]{}, 235) + params + "'}";
    }
}
