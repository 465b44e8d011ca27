/*
 * Runnable that hands its list to ConfigManager3.saveEntries for the given store, logging the list
 * first only when debug logging is on.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger2;

import obfuscation.runtime.strings.decoder.impl.StringDecoder2;

import java.util.ArrayList;

/**
 * 在后台保存一批条目
 */
public class InsertTask implements Runnable {
    public final ConfigManager3 store;
    public final ArrayList items;

    public InsertTask(ConfigManager3 configStore, ArrayList arrayList) {
        this.store = configStore;
        this.items = arrayList;
    }

    @Override
    public void run() {
        // The check avoids building the list's string form when debug logging is off.
        if (Logger2.debugEnabled) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{}, 33) + this.items);
        }
        ConfigManager3.saveEntries(this.store, this.items);
    }
}
