/*
 * Keeps a single SQLite-backed event cache. Events reach it through submit, which posts a
 * CacheWriter task, or through insert, and loadEvents reads them back in batches of at most 100.
 * deleteByIds, markSent and deleteExpired remove or rewrite stored rows. Most methods that touch
 * the database lock the shared DatabaseHelper, so their reads and writes do not interleave. The
 * singleton is built lazily by getInstance or init, and building it posts a CacheCleaner task;
 * shouldUpload decides from a row's retry count and timestamp whether the row goes into a batch.
 */
package com.xiaomi.onetrack.cleanup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.cleanup.event.EventRecord;
import com.xiaomi.onetrack.report.EventBatch;
import com.xiaomi.onetrack.worker.TaskRunner;
import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.util.Logger2;

import guard.strings.runtime.decoder.impl.StringDecoder;
import guard.strings.runtime.decoder.impl.StringDecoder2;

import java.util.ArrayList;

/**
 * Instances come only from init, because the constructor is private; every caller shares
 * sInstance.
 */
public class CacheDatabase {
    private static final String DB_TAG = null;
    private static final int MAX_FILE_SIZE = 204800;
    private static final int BATCH_SIZE = 100;
    private static final int MAX_RETRY_COUNT = 4;
    private static final int EXPIRE_SECONDS = 300;
    private static final String PREFS_KEY = null;
    private static final int MAX_AGE_DAYS = 7;
    private static CacheDatabase sInstance;
    /**
     * Owns the database connection and also serves as the monitor that the synchronized blocks
     * below lock on.
     */
    private final com.xiaomi.onetrack.cleanup.CacheDatabase.DatabaseHelper dbHelper;

    /**
     * The helper opens the database lazily on the first getReadableDatabase or getWritableDatabase
     * call, so construction does no disk work beyond posting the cleanup task.
     */
    private CacheDatabase() {
        Context context = AppContext.getContext();
        this.dbHelper = new com.xiaomi.onetrack.cleanup.CacheDatabase.DatabaseHelper(context);
        this.postInit();
    }

    /**
     * Static bridge that lets code outside the instance reach the private insert; it returns the
     * new row id or -1.
     */
    public static long insertEvent(CacheDatabase database, EventRecord event) {
        return database.insert(event);
    }

    /**
     * A null where clause deletes every row. This takes no lock of its own and is called only from
     * loadEvents, which already holds the dbHelper lock; failures are printed and swallowed.
     */
    private void clearTable() {
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            db.delete(StringDecoder2.decode(new byte[]{}, 233), null, null);
            Logger2.debug(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 151));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads up to 100 cached events whose retry delay has passed.
     */
    public EventBatch loadEvents() {
        // Holding the lock across the query and the clearTable call keeps writers from changing
        // the table while a batch is being assembled.
        synchronized(this.dbHelper) {
            Cursor cursor = null;

            try {
                // No selection is passed, so every row is read and filtered in Java by
                // shouldUpload; only the ordering argument shapes the result.
                cursor = this.dbHelper.getReadableDatabase().query(StringDecoder2.decode(new byte[]{}, 173), null, null, null, null, null, StringDecoder2.decode(new byte[]{}, 159));
                int typeIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 82));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 178));
                cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 237));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 242));
                int timeIndex = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 205));
                int idIndex = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 201));
                int retryIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 52));
                ArrayList<EventRecord> list = new ArrayList<>();
                long now = System.currentTimeMillis();
                int count = 0;

                // Rows that are not yet due are skipped and not counted. The loop stops at the
                // 100th due row, so with 250 rows of which the first 100 are due, it breaks with
                // the cursor still on row 100.
                while(cursor.moveToNext()) {
                    int retry = cursor.getInt(retryIndex);
                    long time = cursor.getLong(timeIndex);
                    if (this.shouldUpload(now, time, retry)) {
                        int type = cursor.getInt(typeIndex);
                        // The record's content is the text of the column found as idIndex.
                        String content = cursor.getString(idIndex);
                        EventRecord model = new EventRecord();
                        model.setContent(content);
                        model.setType(type);
                        model.setTimestamp(time);
                        model.setRetryCount(retry);
                        list.add(model);
                        ++count;
                        if (count >= 100) {
                            break;
                        }
                    }
                }

                // true once every row of the table has been read
                boolean reachedEnd;
                // reachedEnd is true only when the cursor has moved past the last row. If the
                // 100th due row is also the table's last row, the break leaves the cursor on that
                // row, so reachedEnd stays false and the next load returns an empty batch.
                if (list.size() > 0) {
                    byte[] tagBytes = new byte[]{-54, -82, -29, -116, -30, -117, -1, -112, -30, -81, -50, -96, -63, -90, -61, -79};
                    Logger2.debug(StringDecoder.decode(tagBytes, 139), StringDecoder.decode(new byte[]{}, 49) + list.size());
                    reachedEnd = cursor.isAfterLast();
                    if (reachedEnd) {
                        Logger2.debug(StringDecoder2.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 172));
                    }
                } else {
                    // An empty batch reports reachedEnd even when rows exist but none is due yet.
                    reachedEnd = true;
                }

                // count always equals list.size(), because each add is paired with an increment.
                EventBatch batch = new EventBatch(count, list, reachedEnd);
                return batch;
            } catch (SQLiteBlobTooBigException e) {
                Logger2.error(StringDecoder.decode(new byte[]{}, 197), StringDecoder2.decode(new byte[]{}, 103), e);
                this.clearTable();
                return null;
            } catch (Exception e) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 35), "", e);
                return null;
            } finally {
                // Runs on every path, including the early returns, so no cursor is left open.
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
    }

    /**
     * Each call posts another CacheCleaner; the constructor calls it once per created instance.
     */
    public void postInit() {
        TaskRunner.post(new CacheCleaner(this));
    }

    /**
     * The same selection and arguments are used for both the probe query and the delete. The
     * single bound argument is the text "4".
     */
    public void deleteExpired() {
        synchronized(this.dbHelper) {
            Cursor cursor = null;

            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                String selection = StringDecoder2.decode(new byte[]{}, 108);
                String[] selectionArgs = new String[]{Long.toString(4L)};
                cursor = db.query(StringDecoder.decode(new byte[]{}, 86), new String[0], selection, selectionArgs, null, null, StringDecoder.decode(new byte[]{}, 84));
                // The delete runs only when the probe query found at least one row, so the log
                // line reports a non-zero count.
                if (cursor.getCount() != 0) {
                    int result = db.delete(StringDecoder2.decode(new byte[]{}, 230), selection, selectionArgs);
                    Logger2.debug(StringDecoder.decode(new byte[]{}, 42), StringDecoder2.decode(new byte[]{}, 206) + result);
                }

                // Checking the flag first skips the extra COUNT query when debug logging is off.
                if (Logger2.debugEnabled) {
                    byte[] tagBytes = new byte[]{117, 17, 92, 51, 93, 52, 64, 47, 93, 16, 113, 31, 126, 25, 124, 14};
                    Logger2.debug(StringDecoder.decode(tagBytes, 52), StringDecoder2.decode(new byte[]{}, 210) + this.getCount());
                }
            } catch (Exception e) {
                // Failures are only logged as warnings, so callers cannot tell whether any rows
                // were removed.
                Logger2.warn(StringDecoder.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 57) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

        }
    }

    /**
     * DatabaseUtils.queryNumEntries runs a COUNT query on the readable database. This method takes
     * no lock of its own, but the calls inside this class come from methods that already hold the
     * dbHelper lock.
     */
    public long getCount() {
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(), StringDecoder2.decode(new byte[]{}, 218));
    }

    /**
     * Returns the instance's DatabaseHelper, which hands outside code the same object that the
     * methods here use as their lock.
     */
    public static com.xiaomi.onetrack.cleanup.CacheDatabase.DatabaseHelper doInsert(CacheDatabase database) {
        return database.dbHelper;
    }

    /**
     * Falls back to the application context from AppContext when init has not been called yet.
     */
    public static CacheDatabase getInstance() {
        if (sInstance == null) {
            init(AppContext.getContext());
        }

        return sInstance;
    }

    /**
     * Double-checked locking on the class makes concurrent first calls create only one instance.
     * The constructor reads its Context from AppContext, not from this argument.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized(CacheDatabase.class) {
                if (sInstance == null) {
                    sInstance = new CacheDatabase();
                }
            }
        }

    }

    /**
     * The write happens later on the TaskRunner. Any Throwable from posting is logged and dropped,
     * so in that case the event is never stored.
     */
    public void submit(EventPayload event) {
        try {
            TaskRunner.post(new CacheWriter(this, event));
        } catch (Throwable e) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 39), StringDecoder2.decode(new byte[]{}, 14) + e.getMessage());
        }

    }

    /**
     * An invalid event is rejected with -1 before the database is opened. Otherwise five fields
     * are written and SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    private long insert(EventRecord eventModel) {
        synchronized(this.dbHelper) {
            try {
                if (!eventModel.isValid()) {
                    Logger2.info(StringDecoder2.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 6) + eventModel.getEventName());
                    return -1L;
                }

                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, 171), eventModel.getAppId());
                values.put(StringDecoder2.decode(new byte[]{}, 203), eventModel.getPackageName());
                values.put(StringDecoder2.decode(new byte[]{}, 79), eventModel.getEventName());
                values.put(StringDecoder2.decode(new byte[]{}, 185), eventModel.getTimestamp());
                values.put(StringDecoder.decode(new byte[]{}, 95), eventModel.getBody());
                long result = db.insert(StringDecoder.decode(new byte[]{}, 43), null, values);
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 129) + result);
                if (Logger2.debugEnabled) {
                    Logger2.debug(StringDecoder2.decode(new byte[]{}, 242), StringDecoder2.decode(new byte[]{}, 104) + this.getCount());
                }

                return result;
            } catch (Throwable e) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 39), StringDecoder2.decode(new byte[]{}, 246) + e.getMessage());
                return -1L;
            }
        }
    }

    /**
     * A null or empty list returns 0 without opening the database, and any failure also returns 0
     * after logging.
     */
    public int deleteByIds(ArrayList<Integer> ids) {
        synchronized(this.dbHelper) {
            if (ids != null && ids.size() != 0) {
                try {
                    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                    // The initial capacity is only a sizing hint taken from the first id's width.
                    // For ids [12, 345, 6] it is (2 + 1) * 3 + 16 = 25; the builder grows if the
                    // real clause is longer.
                    StringBuilder sb = new StringBuilder((Long.toString(ids.get(0).intValue()).length() + 1) * ids.size() + 16);
                    // The clause is a leading part, the first id, then a separator and id for each
                    // remaining element, then a closing part, which yields a single DELETE.
                    sb.append(StringDecoder2.decode(new byte[]{}, 151)).append(StringDecoder2.decode(new byte[]{}, 119)).append(ids.get(0));
                    int i = 1;

                    for(int size = ids.size(); i < size; ++i) {
                        sb.append(StringDecoder2.decode(new byte[]{}, 15)).append(ids.get(i));
                    }

                    sb.append(StringDecoder2.decode(new byte[]{}, 8));
                    int row = db.delete(StringDecoder.decode(new byte[]{}, 139), sb.toString(), null);
                    byte[] tagBytes = new byte[]{75, 48, 56, 67, 98, 81, 78, 113, 72, 110, 69, 68, 84, 105, 57, 66, 73, 69, 99, 105, 85, 65, 61, 61, 10};
                    Logger2.debug(StringDecoder2.decode(tagBytes, 106), StringDecoder2.decode(new byte[]{}, 162) + row);
                    if (Logger2.debugEnabled) {
                        Logger2.debug(StringDecoder.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 100) + this.getCount());
                    }

                    return row;
                } catch (Exception e) {
                    Logger2.error(StringDecoder2.decode(new byte[]{}, 82), StringDecoder.decode(new byte[]{}, 205) + e);
                }
            }

            return 0;
        }
    }

    /**
     * All ids are updated in one transaction, so either every statement commits or none does.
     * Null, empty and failing input all return without a result.
     */
    public void markSent(ArrayList<Integer> ids) {
        synchronized(this.dbHelper) {
            try {
                if (ids != null && ids.size() > 0) {
                    StringDecoder.decode(new byte[]{}, 170);
                    SQLiteDatabase db = null;

                    try {
                        db = this.dbHelper.getWritableDatabase();
                        db.beginTransaction();

                        for (Integer id : ids) {
                            int value = id;
                            // Each statement is built with String.format from a template, four
                            // fixed parts and the id, then executed on its own.
                            String sqlClause = String.format(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 2), StringDecoder2.decode(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 148), value);
                            db.execSQL(sqlClause);
                        }

                        // Without this mark, endTransaction rolls back. The catch paths never
                        // reach it, so a failing statement undoes all earlier ones.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger2.error(StringDecoder2.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 92) + e.getMessage());
                        if (db != null) {
                            try {
                                db.endTransaction();
                                // Closing the database ends the helper's connection; the next
                                // getWritableDatabase call from any method reopens it.
                                db.close();
                            } catch (Exception closeError) {
                                Logger2.error(StringDecoder2.decode(new byte[]{}, 10), StringDecoder2.decode(new byte[]{}, 87) + closeError.getMessage());
                            }
                        }

                        return;
                    } catch (Throwable t) {
                        if (db != null) {
                            try {
                                db.endTransaction();
                                db.close();
                            } catch (Exception closeError) {
                                Logger2.error(StringDecoder.decode(new byte[]{}, 228), StringDecoder.decode(new byte[]{}, 228) + closeError.getMessage());
                            }
                        }

                        // Throwables that are not Exceptions are rethrown after cleanup and then
                        // caught and logged by the outer handler, so nothing escapes this method.
                        throw t;
                    }

                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception closeError) {
                        byte[] tagBytes = new byte[]{-62, -90, -21, -124, -22, -125, -9, -104, -22, -89, -58, -88, -55, -82, -53, -71};
                        Logger2.error(StringDecoder.decode(tagBytes, 131), StringDecoder2.decode(new byte[]{}, 106) + closeError.getMessage());
                    }
                }
            } catch (Throwable e) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 180), StringDecoder2.decode(new byte[]{}, 89) + e.getMessage());
            }
        }
    }

    /**
     * An event is due when it was never retried, or when its retry delay has elapsed
     * and it has been retried fewer than 4 times.
     */
    public boolean shouldUpload(long now, long time, int retry) {
        // A negative retry count is treated like zero, so the event is due at once.
        if (retry <= 0) {
            return true;
        } else if (retry >= 4) {
            return false;
        } else {
            // The wait grows with the retry count, for example retry 2 reads getInterval(1). If
            // that interval were 60000 and 45000 had elapsed since the timestamp, the event would
            // not be due yet.
            int coolDownPeriod = OneTrackConfig.getInterval(retry - 1);
            // Math.abs makes a timestamp ahead of now count as elapsed time too, so a clock moved
            // backwards still lets the event through.
            long elapsed = Math.abs(now - time);
            return elapsed >= (long)coolDownPeriod;
        }
    }

    /**
     * Schema version 1; onUpgrade does nothing, so raising the version would not change an
     * existing table.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DB_VERSION = 1;
        private static final String DB_NAME_KEY = null;
        public static final String COLUMN_1 = null;
        public static final String COLUMN_2 = null;
        public static final String COLUMN_3 = null;
        public static final String COLUMN_4 = null;
        public static final String COLUMN_5 = null;
        public static final String COLUMN_6 = null;
        public static final String COLUMN_7 = null;
        public static final String COLUMN_8 = null;
        public static final String COLUMN_9 = null;

        public DatabaseHelper(Context context) {
            // Uses the default cursor factory (null) and version 1.
            super(context, StringDecoder.decode(new byte[]{}, 50), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, executing a single schema
            // statement.
            db.execSQL(StringDecoder2.decode(new byte[]{}, 219));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
