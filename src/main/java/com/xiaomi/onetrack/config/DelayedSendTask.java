/*
 * Walks an array in the supplied JSON and, for each named entry that qualifies, posts a message to
 * ConfigManager's handler after a random delay. An entry qualifies when its positive threshold
 * exceeds the integer ConfigManager3 holds for that name, ConfigManager.shouldFetch returns true,
 * and the name is not yet marked in ConfigManager's enabled map. Marking the name right after
 * scheduling keeps later runs from scheduling it again.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import obfuscation.runtime.strings.decoder.impl.StringDecoder;
import obfuscation.runtime.strings.decoder.impl.StringDecoder2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DelayedSendTask implements Runnable {
    public final JSONObject config;

    public DelayedSendTask(JSONObject json) {
        this.config = json;
    }

    @Override
    public void run() {
        Logger2.debug(StringDecoder2.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 43));
        JSONArray jSONArray = this.config.optJSONArray(StringDecoder2.decode(new byte[]{}, 98));
        if (jSONArray != null) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.optJSONObject(i);
                // A null entry yields an empty name and is skipped by the check below.
                String string = jsonObject == null ? "" : jsonObject.optString(StringDecoder.decode(new byte[]{}, 115));
                Logger2.debug(StringDecoder.decode(new byte[]{}, 206), StringDecoder2.decode(new byte[]{}, 27) + string);
                if (!TextUtils.isEmpty(string)) {
                    int sendThreshold = jsonObject == null ? 0 : jsonObject.optInt(StringDecoder.decode(new byte[]{}, 82));
                    int intValue = ConfigManager3.getInstance().getIntValue(string);
                    boolean isFetchDue = ConfigManager.shouldFetch(string);
                    // Names absent from the enabled map count as not yet scheduled.
                    boolean contains = ConfigManager.getEnabledMap().containsKey(string) ? ConfigManager.getEnabledMap().get(string) : false;
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 107),
                            StringDecoder.decode(new byte[]{}, 230)+ intValue +
                            StringDecoder.decode(new byte[]{}, 2) + sendThreshold +
                            StringDecoder2.decode(new byte[]{}, 187) + isFetchDue +
                            StringDecoder.decode(new byte[]{}, 27) + contains);
                    // 满足条件时随机延迟发送消息，并标记为已安排
                    if (sendThreshold > 0 && sendThreshold > intValue && isFetchDue && !contains) {
                        // Example: a threshold of 5 against a stored value of 3 schedules the
                        // message when shouldFetch is true; a stored value of 5 or more does not.
                        Message obtain = Message.obtain();
                        obtain.what = 0;
                        obtain.obj = string;
                        // Delay is uniform in [0, 1,800,000) ms, so the handler receives the
                        // message within 30 minutes.
                        long time = (long)(Math.random() * 1800000.0d);
                        Logger2.debug(StringDecoder.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 57) + time + StringDecoder2.decode(new byte[]{}, 5));
                        ConfigManager.getHandler().sendMessageDelayed(obtain, time);
                        // Marked as soon as the message is queued, so a repeat run before the
                        // handler processes it does not queue a second one.
                        ConfigManager.getEnabledMap().put(string, true);
                    }
                }
            }
        }
    }
}
