/*
 * Runnable that prunes the EventCache database. Holding the helper object as a lock, it queries a
 * table for rows that match a time-based condition and deletes them when any match. It then reads
 * the total count from the EventCache singleton and passes whether it is zero to
 * TrackConfig.setPaused. Exceptions are logged as warnings, and the cursor is closed in every
 * case.
 */
package com.xiaomi.onetrack.event2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.util.Logger2;

import java.util.Calendar;

/**
 * 老数据清理
 */
public class OldRecordCleaner implements Runnable {
    public final EventCache store;

    public OldRecordCleaner(EventCache store) {
        this.store = store;
    }

    @Override
    public void run() {
        // Locks on the shared helper, so other code synchronizing on it cannot use the database
        // during the query and delete.
        synchronized (store.getHelper()) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = store.getHelper().getWritableDatabase();

                // 删除7天前的老数据
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                // The cutoff is the start of the day seven days back: a run at 15:30 on day 100
                // gives 00:00:00 on day 93. Calendar is lenient by default, so day 3 minus 7 rolls
                // into the previous year. Milliseconds are not reset and keep their current value.
                c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 7);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long timestamp = c.getTimeInMillis();

                final String selection = StringDecryptor.decrypt2(
                        new byte[] {},
                        193);
                // The cutoff is bound as a string argument, and the same selection and arguments
                // are reused for the delete.
                String[] selectionArgs = new String[] { Long.toString(timestamp) };

                cursor = db.query(
                        StringDecryptor.decrypt2(
                                new byte[] {},
                                112),
                        new String[] {}, selection, selectionArgs, null, null,
                        XorCipher.xorDecode(
                                new byte[] {},
                                64));

                // The query only decides whether to delete. The delete's return value is the
                // removed-row count that gets logged.
                if (cursor.getCount() != 0) {
                    int rows = db.delete(
                            XorCipher.xorDecode(
                                    new byte[] {},
                                    66),
                            selection,
                            selectionArgs);

                    Logger2.debug(
                            StringDecryptor.decrypt2(
                                    new byte[] {}, 72),
                            StringDecryptor.decrypt2(new byte[] {}, 26) + rows);
                }

                long count = EventCache.getInstance().getCount();
                // Passes true exactly when the cache count is zero, and false otherwise.
                TrackConfig.setPaused(count == 0);

                Logger2.debug(
                        StringDecryptor.decrypt2(new byte[] {}, 155),
                        XorCipher.xorDecode(new byte[] {}, 199) + count);
            } catch (Exception e) {
                Logger2.warn(
                        XorCipher.xorDecode(new byte[] {}, 144),
                        StringDecryptor.decrypt2(
                                new byte[] {}, 229)
                                + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
