/*
 * Deletes stored events older than a cutoff from the EventStore's SQLite database. The whole pass
 * holds the monitor of the store's database helper, so it cannot interleave with other code that
 * synchronizes on that same helper. The task first queries for rows matching the where clause and
 * cutoff, and deletes only when that query finds rows. It then logs the deleted count, plus the
 * remaining count when debug logging is on. Failures are logged and swallowed, and the cursor is
 * always closed.
 */
package com.xiaomi.onetrack.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.util.Calendar;

public class DatabaseCleanupTask implements Runnable {
    public final EventStore helper;

    public DatabaseCleanupTask(EventStore helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        synchronized (EventStore.getDbHelper(helper)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventStore.getDbHelper(helper).getWritableDatabase();
                // Cutoff: midnight seven days ago
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so going back past the start of the year rolls
                // into the previous year; day 3 minus 7 lands in late December.
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 7);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);

                // The cutoff is in epoch milliseconds and is passed as the single selection
                // argument, in decimal string form, for both the query and the delete.
                long timestamp = cal.getTimeInMillis();

                String where = StringDecryptor.decrypt2(new byte[]{}, 86);
                String[] args = new String[] {
                        Long.toString(timestamp)
                };
                cursor = db.query(XorCipher.xorDecode(new byte[]{}, 23), new String[]{}, where, args, null, null,
                        XorCipher.xorDecode(new byte[]{}, 90));
                // The count check skips the delete and its log when nothing is old enough.
                if (cursor.getCount() != 0) {
                    int count = db.delete(XorCipher.xorDecode(new byte[]{}, 241), where, args);
                    Logger2.info(XorCipher.xorDecode(new byte[]{37,65,12,99,13,100,16,127,13,64,33,79,46,73,44,94}, 100),
                            XorCipher.xorDecode(new byte[]{}, 169) + count);
                }

                if (Logger2.debugEnabled) {
                    Logger2.info(XorCipher.xorDecode(new byte[]{}, 68), XorCipher.xorDecode(new byte[]{}, 184) + helper.getCount());
                }
            } catch (Exception e) {
                // Exceptions are not rethrown, so a failed cleanup only leaves a log line.
                Logger2.error(XorCipher.xorDecode(new byte[]{}, 150), XorCipher.xorDecode(new byte[]{}, 201) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
