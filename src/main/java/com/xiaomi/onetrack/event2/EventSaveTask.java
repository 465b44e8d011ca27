/*
 * Runnable that records one event: it adds the event to the given EventCache, then to the
 * EventStore singleton, logs its source and params, and asks UploadManager to dispatch a request
 * for the event's type. Any exception from these steps is caught and logged, so a failure skips
 * the steps after it and never leaves run().
 */
package com.xiaomi.onetrack.event2;

import com.xiaomi.onetrack.app.EventInfo;
import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 事件存储Runnable
 */
public class EventSaveTask implements Runnable {
    public final EventCache storage;
    public final EventInfo event;

    public EventSaveTask(EventCache storage, EventInfo event) {
        this.storage = storage;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The cache insert comes first. If it throws, the database insert and the upload
            // request are both skipped.
            storage.insertEvent(event);

            // 保存到数据库
            EventStore.getInstance().insertEvent(event);

            Logger2.debug(XorCipher.xorDecode(new byte[] {}, 17),
                    StringDecryptor.decrypt2(new byte[] {}, 39)
                            + event.getEventSource()
                            + XorCipher.xorDecode(new byte[] {}, 80)
                            + event.getParams().toString());

            // The event's own type selects which upload request is dispatched once it is stored.
            int type = event.getEventType();

            UploadManager.getInstance().dispatchRequest(type, false);
        } catch (Exception e) {
            Logger2.error(
                    XorCipher.xorDecode(new byte[] {}, 250),
                    XorCipher.xorDecode(new byte[] {}, 41), e);
        }
    }
}
