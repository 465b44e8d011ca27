/*
 * Runnable that replays stored events. It reads today's records from LocalEventStore and passes
 * each event name and params string to the EventTracker's track. It then deletes every stored file
 * and clears the dispatching flag, so a later dispatchPending can run again.
 */
package com.xiaomi.onetrack.event2;

import app.crypto.strings.StringDecryptor;

import com.xiaomi.onetrack.api.EventTracker;
import com.xiaomi.onetrack.util.Logger2;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 把存储的event交给上层去分发
 */
public final class PendingEventDispatcher implements Runnable {
    public final EventTracker listener;

    public PendingEventDispatcher(EventTracker listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<JSONObject> jsonList = LocalEventStore.readEvents();
            if (null != jsonList && jsonList.size() > 0) {
                Iterator<JSONObject> iterator = jsonList.iterator();

                String event;
                String params;
                JSONObject json;
                while (iterator.hasNext()) {
                    json = iterator.next();
                    // optString returns a default instead of throwing when a key is missing, so
                    // each record still reaches track.
                    event = json.optString(StringDecryptor.decrypt2(new byte[] {}, 148));
                    params = json.optString(StringDecryptor.decrypt2(new byte[] {}, 45));

                    listener.track(event, params);
                }
            }
            // All files are deleted after the loop, which drops records beyond the newest 100 and
            // files from other days. If track throws, the catch skips this clear and the files
            // stay.
            LocalEventStore.clearOldFiles(true);
        } catch (Exception e) {
            Logger2.error(StringDecryptor.decrypt2(new byte[] {}, 215),
                    StringDecryptor.decrypt2(new byte[] {}, 205) + e.toString());
        }

        // Placed outside the try, so the flag is reset even after a failure.
        LocalEventStore.setDispatching(false);
    }
}
