/*
 * Runnable that deletes the rows of one table matching a single-argument where clause bound to
 * key, using the database helper ConfigManager3 returns for the given store.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import obfuscation.runtime.strings.decoder.impl.StringDecoder;
import obfuscation.runtime.strings.decoder.impl.StringDecoder2;

/**
 * 按键删除数据库中的记录
 */
public class DeleteTask implements Runnable {
    public final ConfigManager3 store;
    public final String key;

    public DeleteTask(ConfigManager3 configStore, String str) {
        this.store = configStore;
        this.key = str;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase writableDatabase = ConfigManager3.getDbHelper(this.store).getWritableDatabase();
            String str = StringDecoder2.decode(new byte[]{}, 162);
            writableDatabase.delete(StringDecoder.decode(new byte[]{}, 75), str, new String[]{this.key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
