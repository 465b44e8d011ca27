/*
 * Runnable that EventFileStore.upload submits: it hands today's cached events to the callback one
 * by one, then deletes every cache file and clears the uploading flag.
 */
package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.api.UploadCallback;
import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.support.text.decoder.StringDecoder;
import stringguard.runtime.support.text.decoder.StringDecoder2;

import java.util.List;

import org.json.JSONObject;

public final class UploadTask implements Runnable {

    public final UploadCallback callback;

    public UploadTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A null result means no file exists for today; the cache is still cleared below.
            List<JSONObject> jsons = EventFileStore.readEvents();
            if (jsons != null && jsons.size() > 0) {
                for (JSONObject json : jsons) {
                    String eventName = json.optString(StringDecoder.decode(new byte[]{}, 241));
                    String eventCache = json.optString(StringDecoder2.decode(new byte[]{}, 61));
                    // An exception from the callback ends the loop and also skips clearOldFiles,
                    // so the remaining events stay on disk.
                    callback.onEvent(eventName, eventCache);
                }
            }
            // Passing true deletes today's file too, so events already delivered are not read
            // again.
            EventFileStore.clearOldFiles(true);
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 220),
                    StringDecoder2.decode(new byte[]{}, 135) + e.toString());
        }
        // Placed outside the try so that it also runs after a caught exception; otherwise upload
        // would stay blocked.
        EventFileStore.setUploading(false);
    }
}
