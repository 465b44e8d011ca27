/*
 * A mutable holder for one event entry, filled through setters by code such as EventBatch.
 * Content, source and key start as empty strings and name starts as null, so a new record fails
 * isValid until name, content and source are set. Type and key play no part in isValid.
 */
package com.xiaomi.onetrack.cleanup.event;

import android.text.TextUtils;

import android.util.Log;

import guard.runtime.core.strings.codec.StringDecoder;

public class EventRecord {
    private static final String XQ_FLAG = null;

    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;

    private int type;
    private String name;
    private long timestamp;
    private int retryCount;
    private String content = "";
    private String source = "";
    private String key = "";


    /**
     * Retry count starts at zero; type and timestamp keep Java's zero defaults.
     */
    public EventRecord() {
        this.retryCount = 0;
    }


    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * True only when name, content and source are all non-empty. TextUtils.isEmpty treats null as
     * empty, so a record whose content was set to null counts as invalid.
     */
    public boolean isValid() {
        try {
            return (!TextUtils.isEmpty(name)) &&
                    (!TextUtils.isEmpty(content)) &&
                    (!TextUtils.isEmpty(source));
        } catch (Exception e) {
            Log.d(StringDecoder.decode(new byte[]{}, 190),
                    StringDecoder.decode(new byte[]{}, 76) + e.getMessage());
            return false;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
