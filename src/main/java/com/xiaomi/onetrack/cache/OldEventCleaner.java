/*
 * Prunes old rows from the event database, then sets the enabled flag from what remains. run locks
 * the helper that EventCache exposes and builds a cutoff of midnight seven days ago. It counts the
 * matching rows with a query and deletes them only if any matched. Finally it reads the total
 * count and passes total == 0 to OneTrackConfig.setEnabled.
 */
package com.xiaomi.onetrack.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

import java.util.Calendar;

/**
 * 删除七天以前的记录，并根据剩余记录数更新启用状态
 */
public class OldEventCleaner implements Runnable {

    public final EventCache owner;

    public OldEventCleaner(EventCache owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Holding the helper's monitor keeps the query, delete and count from interleaving with
        // any other code that locks the same helper object.
        synchronized (EventCache.getHelper(owner)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventCache.getHelper(owner).getWritableDatabase();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The default calendar is lenient, so a negative day rolls into the previous year:
                // January 3 (day 3) becomes day -4, which normalises to December 27. Hour, minute
                // and second are then zeroed, but milliseconds are kept, so the cutoff is midnight
                // plus the current millisecond-of-second.
                calendar.set(Calendar.DAY_OF_YEAR,
                        calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long lastDay7 = calendar.getTimeInMillis();

                String selection = StringDecoder.decode(new byte[]{}, 245);
                String[] selectionArgs = new String[]{Long.toString(lastDay7)};
                cursor = db.query(
                        StringDecoder.decode(new byte[]{}, 213),
                        new String[]{},
                        selection,
                        selectionArgs,
                        null,
                        null,
                        StringDecoder2.decode(new byte[]{}, 31));
                // The query result serves only as a count; the delete reuses the same selection
                // and cutoff argument.
                if (cursor.getCount() != 0) {
                    int count = db.delete(StringDecoder.decode(new byte[]{}, 21), selection, selectionArgs);
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 143), StringDecoder2.decode(new byte[]{}, 109) + count);
                }
                long total = EventCache.getInstance().count();
                OneTrackConfig.setEnabled(total == 0L);
                Logger2.log(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 165) + total);
            } catch (Exception e) {
                Logger2.warn(StringDecoder.decode(new byte[]{}, 120), StringDecoder.decode(new byte[]{}, 44) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
