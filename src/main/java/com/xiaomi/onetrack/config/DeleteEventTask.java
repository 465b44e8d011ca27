/*
 * Deletes the rows whose key matches eventId from one table of the store's writable database,
 * passing the id as the single bound argument of a fixed where clause. Any exception is printed
 * and swallowed, so callers get no failure signal.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public class DeleteEventTask implements Runnable {

    public final ConfigManager2 eventStore;
    public final String eventId;

    public DeleteEventTask(ConfigManager2 eventStore, String eventId) {
        this.eventStore = eventStore;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = ConfigManager2.getDbHelper(eventStore).getWritableDatabase();
            String where = XorCipher.xorDecode(new byte[]{}, 0x01);
            db.delete(StringDecryptor.decrypt2(new byte[]{}, 0xDF), where, new String[]{eventId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
