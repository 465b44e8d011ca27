/*
 * Deletes aged rows from the database behind a CacheDatabase, as a Runnable. While holding the
 * lock of the object that CacheDatabase.doInsert returns, it works out a cutoff of midnight seven
 * days ago and queries with one selection whose only argument is that cutoff. It deletes with the
 * same selection and argument only when that query found rows. It logs the deleted count, and in
 * debug mode the count that remains. Any exception is caught and logged, and the cursor is closed
 * in every case.
 */
package com.xiaomi.onetrack.cleanup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger2;

import guard.runtime.core.strings.codec.StringDecoder;
import guard.runtime.core.strings.codec.StringDecoder2;

import java.util.Calendar;

public class CacheCleaner implements Runnable {

    public final CacheDatabase database;

    public CacheCleaner(CacheDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        // The lock is taken on the same object that hands out the writable database, so the count
        // query and the delete run as one step against any other code that locks that object.
        synchronized (CacheDatabase.doInsert(database)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = CacheDatabase.doInsert(database).getWritableDatabase();
                // Midnight, seven days ago
                Calendar sevenDaysAgo = Calendar.getInstance();
                sevenDaysAgo.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so a day-of-year below 1 rolls back into the
                // previous year: on January 3 the value becomes -4, which resolves to December 27.
                sevenDaysAgo.set(Calendar.DAY_OF_YEAR, sevenDaysAgo.get(Calendar.DAY_OF_YEAR) - 7);
                sevenDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
                sevenDaysAgo.set(Calendar.MINUTE, 0);
                sevenDaysAgo.set(Calendar.SECOND, 0);
                long timestamp = sevenDaysAgo.getTimeInMillis();

                String selection = StringDecoder2.decode(new byte[]{}, 110);
                String[] selectionArgs = new String[]{ Long.toString(timestamp) };
                cursor = db.query(
                        StringDecoder2.decode(new byte[]{}, 248), new String[]{},
                        selection,
                        selectionArgs,
                        null, null, StringDecoder.decode(new byte[]{}, 74));
                // An empty result skips the delete and its log line, but the debug count below
                // still runs.
                if (cursor.getCount() != 0) {
                    int deleteCount = db.delete(
                            StringDecoder.decode(new byte[]{}, 145),
                            selection,
                            selectionArgs
                    );
                    Logger2.debug(StringDecoder.decode(new byte[]{6, 98, 47, 64, 46, 71, 51, 92, 46, 99, 2, 108, 13, 106, 15, 125}, 71),
                            StringDecoder.decode(new byte[]{}, 146) + deleteCount);
                }
                // The total count is fetched only when debug logging is on.
                if (Logger2.DEBUG) {
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 68),
                            StringDecoder2.decode(new byte[]{}, 32) + database.getCount());
                }
            } catch (Exception e) {
                Logger2.error(StringDecoder.decode(new byte[]{}, 47),
                        StringDecoder.decode(new byte[]{}, 19) + e);
            } finally {
                // The cursor is still null if getting the database or running the query threw, so
                // it is checked before closing.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
