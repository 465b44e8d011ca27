/*
 * A mutable holder for one tracked event, with its id, type, name, app id, category, payload,
 * timestamp and flag. The setters do no checking, and isValid is the only rule the class applies.
 */
package com.xiaomi.onetrack.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public class EventRecord {
    /**
     * Type codes for setType; any int is accepted, and these constants are not enforced.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BATCH = 1;
    public static final int TYPE_REALTIME = 2;

    private int id;
    private int type;
    /**
     * Name, category and data start as empty strings, while appId starts as null; all four still
     * count as invalid in isValid until they are set.
     */
    private String eventName = "";
    private String appId;
    private String category = "";
    private String data = "";
    private long timestamp;
    /**
     * The flag starts at 0 and has no meaning defined in this class.
     */
    private int flag = 0;
    private static final String tag = null;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCategory() {
        return category;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns true only when app id, event name and category are all non-empty, with
     * TextUtils.isEmpty treating null as empty. Data, timestamp and type are not checked.
     */
    public boolean isValid() {
        try {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(category)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.info(StringDecryptor.decrypt2(new byte[]{}, 157), XorCipher.xorDecode(new byte[]{}, 184) + e.getMessage());
        }
        // Reached both for a missing field and after a logged exception.
        return false;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
