/*
 * Stores one event on a background thread: it inserts it through EventCache, submits it to
 * CacheDatabase, logs its content and payload, then asks ReportManager to send a message at the
 * event's own priority.
 */
package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.cleanup.CacheDatabase;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

public class EventSaveTask implements Runnable {

    public final EventCache owner;
    public final EventPayload event;

    public EventSaveTask(EventCache owner, EventPayload event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // The steps run in order inside one try, so a failure in the insert skips the submit and
        // the report request. Any exception is logged and dropped.
        try {
            EventCache.insertStatic(this.owner, this.event);
            CacheDatabase.getInstance().submit(this.event);
            Logger2.log(StringDecoder2.decode(new byte[]{}, 228), StringDecoder.decode(new byte[]{}, 220) + this.event.getEventContent()
                    + StringDecoder2.decode(new byte[]{}, 53) + this.event.getPayload().toString());
            int priority = this.event.getPriority();
            ReportManager.getInstance().sendMessage(priority, false);
        }
        catch (Exception e){
            Logger2.error(StringDecoder.decode(new byte[]{}, 131), StringDecoder2.decode(new byte[]{}, 120), e);
        }
    }
}
