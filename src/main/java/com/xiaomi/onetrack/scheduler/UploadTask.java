/*
 * Sends stored events in batches and prunes the store by each send's result. upload first passes
 * the gates in canUpload. It then loops: delete expired events, fetch a batch, send each event's
 * data one at a time, delete the ids that succeeded and pass the rest to markSent. The loop stops
 * on an empty batch, on a batch flagged isLast, or after 21 batches. Any Throwable is caught and
 * logged, so callers never see a failure.
 */
package com.xiaomi.onetrack.scheduler;

import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.EventRecord;
import com.xiaomi.onetrack.network.HttpRequester;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.CompatUtils;
import com.xiaomi.onetrack.util.Logger;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.util.ArrayList;

/**
 * @Description: 上报调度
 */
public class UploadTask {
    private static final String TAG = null;

    public static void upload() {
        try {
            if (!canUpload()) {
                return;
            }

            Logger.d(StringDecryptor.decrypt(new byte[]{}, 42),
                    XorCipher.decrypt(new byte[]{}, 73));
            int count = 0;
            // count starts at 0 and the loop runs while count <= 20, so one call handles at most
            // 21 batches; after the 21st, count is 21 and the loop exits.
            while (count <= 20) {
                // Runs before every query, so each batch is fetched after that pass of expiry
                // cleanup.
                EventStore.getInstance().deleteExpired();
                EventBatch batch = EventStore.getInstance().queryBatch();
                // A null or empty batch ends the whole call, not just this pass.
                if (batch == null || batch.events == null || batch.events.size() <= 0) {
                    Logger.d(XorCipher.decrypt(new byte[]{}, 214),
                            XorCipher.decrypt(new byte[]{}, 97));
                    return;
                }

                ArrayList<Integer> sentList = new ArrayList<>();
                ArrayList<Integer> undoneList = new ArrayList<>();
                for (EventRecord event : batch.events) {
                    // One request per event; its result alone decides which list the id joins.
                    boolean isSuccess = HttpRequester.isReachable(event.getData());
                    int id = event.getId();
                    if (isSuccess) {
                        sentList.add(id);
                    } else {
                        undoneList.add(id);
                    }
                }
                // Store calls are skipped when a list is empty.
                if (sentList.size() > 0) {
                    EventStore.getInstance().deleteByIds(sentList);
                }
                if (undoneList.size() > 0) {
                    // Failed ids are not deleted here; they go to markSent instead.
                    EventStore.getInstance().markSent(undoneList);
                }
                count++;
                // The store's isLast flag ends the loop after this batch, even below the 21-batch
                // cap.
                if (batch.isLast) {
                    Logger.d(XorCipher.decrypt(new byte[]{}, 160),
                            StringDecryptor.decrypt(new byte[]{}, 64));
                    break;
                }
            }
        } catch (Throwable e) {
            // Errors as well as exceptions land here; a null message is appended as the text
            // "null".
            Logger.d(StringDecryptor.decrypt(new byte[]{}, 64),
                    StringDecryptor.decrypt(new byte[]{}, 170) + e.getMessage());
        }
    }

    /**
     * Applies three gates in order, and the first failing one logs and returns false: an empty
     * decrypted string, no network, then an empty store.
     */
    private static boolean canUpload() {
        if (CompatUtils.isEmpty(StringDecryptor.decrypt(new byte[]{}, 224))) {
            Logger.d(XorCipher.decrypt(new byte[]{}, 189),
                    XorCipher.decrypt(new byte[]{}, 20));
            return false;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.d(XorCipher.decrypt(new byte[]{}, 148),
                    StringDecryptor.decrypt(new byte[]{}, 155));
            return false;
        }
        long count = EventStore.getInstance().getCount();
        // Only an exact zero blocks the upload; any other count lets it proceed.
        if (count == 0L) {
            Logger.d(StringDecryptor.decrypt(new byte[]{}, 218),
                    XorCipher.decrypt(new byte[]{}, 85));
            return false;
        }
        return true;
    }


}
