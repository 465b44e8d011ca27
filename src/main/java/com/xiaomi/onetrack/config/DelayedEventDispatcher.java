/*
 * Walks a JSON array in the payload and, for each entry with a non-empty id, compares that entry's
 * interval with the integer stored for the id in ConfigManager2. When the interval is larger,
 * ConfigManager allows a refresh and the id is not yet marked in the validity cache, it posts a
 * message carrying the id to ConfigManager's handler after a random delay. It then marks the id,
 * and that mark is what stops a later run from scheduling the same id again.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DelayedEventDispatcher implements Runnable {

    public final JSONObject payload;

    public DelayedEventDispatcher(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        Logger2.info(XorCipher.xorDecode(new byte[]{}, 0x1E), StringDecryptor.decrypt2(new byte[]{}, 0x32));

        JSONArray list = payload.optJSONArray(XorCipher.xorDecode(new byte[]{}, 0xE4));
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // A null entry gives an empty id, which the emptiness check below skips.
                String id = item == null ? "" : item.optString(XorCipher.xorDecode(new byte[]{}, 0xF4));
                Logger2.info(StringDecryptor.decrypt2(new byte[]{}, 0x1E), StringDecryptor.decrypt2(new byte[]{}, 0xFF) + id);
                if (!TextUtils.isEmpty(id)) {
                    int interval = (item == null) ? 0 :
                        item.optInt(StringDecryptor.decrypt2(new byte[]{}, 0x72));
                    int current = ConfigManager2.getInstance().getIntValue(id);
                    boolean shouldCheck = ConfigManager.shouldRefresh(id);
                    // containsKey is tested first so the Boolean cast and unboxing only run for
                    // ids already in the cache.
                    boolean wasValid = ConfigManager.getValidityCache().containsKey(id) && ((Boolean)ConfigManager.getValidityCache().get(id)).booleanValue();
                    Logger2.info(XorCipher.xorDecode(new byte[]{}, 0x20), StringDecryptor.decrypt2(new byte[]{}, 0x4D) + current + XorCipher.xorDecode(new byte[]{}, 0x95) + interval + StringDecryptor.decrypt2(new byte[]{}, 0xB9) + shouldCheck + StringDecryptor.decrypt2(new byte[]{}, 0x66) + wasValid);
                    // All four tests must hold. An interval of 600 against a stored 300 passes the
                    // first two, while an interval of 0, or one equal to the stored value, never
                    // schedules.
                    if (interval > 0 && interval > current && shouldCheck && !wasValid) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = id;
                        // Random delay of up to 30 minutes
                        long delay = (long)(Math.random() * 1.8E6D);
                        Logger2.info(XorCipher.xorDecode(new byte[]{}, 0x92), StringDecryptor.decrypt2(new byte[]{}, 0x58) + delay + XorCipher.xorDecode(new byte[]{}, 0x49));
                        ConfigManager.getHandler().sendMessageDelayed(msg, delay);
                        // Marking after posting makes wasValid true on later runs, so this id is
                        // skipped.
                        ConfigManager.getValidityCache().put(id, Boolean.TRUE);
                    }
                }
            }
        }
    }
}
