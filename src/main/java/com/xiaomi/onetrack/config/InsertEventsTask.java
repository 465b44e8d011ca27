/*
 * Hands its event list to ConfigManager2.saveRecordsFor for the given store, first logging the
 * whole list when debug logging is on.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;

import java.util.ArrayList;

public class InsertEventsTask implements Runnable {

    public final ConfigManager2 eventStore;
    public final ArrayList events;

    public InsertEventsTask(ConfigManager2 eventStore, ArrayList events) {
        this.eventStore = eventStore;
        this.events = events;
    }

    @Override
    public void run() {
        // Inside the check, the list is only turned into a string when debug is on.
        if (Logger2.debug) {
            Logger2.info(XorCipher.xorDecode(new byte[]{}, 0x2C), XorCipher.xorDecode(new byte[]{}, 0x2F) + events);
        }
        ConfigManager2.saveRecordsFor(eventStore, events);
    }
}
