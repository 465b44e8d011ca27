/*
 * Stores tracked events in a local SQLite table and hands them back in batches for upload. One
 * lazily created EventCache owns a DbHelper, and a static broadcast receiver is registered
 * whenever init runs. saveAsync posts work to BackgroundHandler, and insertStatic exposes the
 * private insert. insert encrypts each event's content with AES before storing it alongside
 * metadata and a timestamp. queryBatch decrypts rows into a JSON array and returns their ids so
 * that deleteByIds can remove them afterwards. insert and deleteByIds lock on the helper, while
 * queryBatch and count read without that lock.
 */
package com.xiaomi.onetrack.cache;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.EventPayload;
import com.xiaomi.onetrack.crypto.AesCipher;
import com.xiaomi.onetrack.crypto.ByteCodec;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.Logger2;

import strings.runtime.codec.decoder.impl.StringDecoder;
import strings.runtime.codec.decoder.impl.StringDecoder2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor is private, so the only instance is the one held in the static instance field
 * and built by init.
 */
public class EventCache {
    private static final boolean DEBUG = false;
    private static final String TAG = StringDecoder2.decode(new byte[]{}, 247);
    private static final String ACTION_PREFIX = StringDecoder.decode(new byte[]{}, 4);
    /**
     * 204800 is 200 × 1024; insert drops any event whose encrypted body is longer than this many
     * bytes.
     */
    private static final int MAX_BLOB_SIZE = 204800;
    /**
     * 307200 is 300 × 1024; queryBatch stops adding rows once the decrypted text it has read
     * reaches this many characters.
     */
    private static final int MAX_TOTAL_SIZE = 307200;
    private static final int MAX_RECORD_AGE = 300;
    private static final int RETENTION_DAYS = 7;
    /**
     * A single static receiver, so every call to init registers this same object.
     */
    private static BroadcastReceiver receiver = new ActionDispatcher();
    private static EventCache instance;
    private DbHelper helper;

    private EventCache() {
        // The helper is built on the application context rather than on the context passed to
        // init.
        Context context = AppContext.getApplicationContext();
        helper = new DbHelper(context);
        // Queues an OldEventCleaner on the background handler as soon as the cache is created.
        registerCallback();
    }

    public static void insertStatic(EventCache cache, EventPayload event) {
        cache.insert(event);
    }

    public static DbHelper getHelper(EventCache c) {
        return c.helper;
    }

    /**
     * The first call creates the instance through init, using AppContext.getContext() as the
     * context for registering the receiver.
     */
    public static EventCache getInstance() {
        if (instance == null) {
            init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Uses double-checked locking so that concurrent first calls build only one EventCache.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
        // This sits outside the null check, so it runs on every call to init and not only the
        // first.
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, 120));
        filter.addAction(StringDecoder2.decode(new byte[]{}, 82));
        context.registerReceiver(receiver, filter);
    }

    public void registerCallback() {
        BackgroundHandler.post(new OldEventCleaner(this));
    }

    /**
     * This locks on the EventCache, not on the helper, so it does not wait for an insert in
     * progress; it only queues the task.
     */
    public synchronized void saveAsync(EventPayload p) {
        BackgroundHandler.post(new EventSaveTask(this, p));
    }

    private void insert(EventPayload p) {
        synchronized (helper) {
            // An invalid payload is logged with its event name and is never written.
            if (!p.isValid()) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 88) + p.getEventName());
                return;
            }

            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(StringDecoder2.decode(new byte[]{}, 194), p.getAppId());
            cv.put(StringDecoder.decode(new byte[]{}, 19), p.getPackageName());
            cv.put(StringDecoder2.decode(new byte[]{}, 255), p.getEventName());
            cv.put(StringDecoder.decode(new byte[]{}, 105), p.getPriority());
            cv.put(StringDecoder.decode(new byte[]{}, 170), System.currentTimeMillis());
            String body = p.getContent().toString();
            // The size limit is checked after encryption, so it applies to the ciphertext, which
            // can be larger than the JSON text.
            byte[] bodyEr = encrypt(body);
            if (bodyEr.length > MAX_BLOB_SIZE) {
                Logger2.warn(StringDecoder.decode(new byte[]{}, 68), StringDecoder2.decode(new byte[]{}, 61));
                return;
            }
            cv.put(StringDecoder.decode(new byte[]{}, 148), bodyEr);
            // SQLiteDatabase.insert returns -1 on failure, so the steps below run only when a row
            // was stored.
            long i = db.insert(StringDecoder2.decode(new byte[]{}, 81), null, cv);
            Logger2.info(StringDecoder.decode(new byte[]{}, 186), StringDecoder2.decode(new byte[]{}, 246) + i);
            if (i != -1) {
                if (Logger2.debug) {
                    Logger2.info(StringDecoder2.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 110) + count());
                }
                long ms = System.currentTimeMillis();
                // Only events whose name equals one decoded constant update the app's last event
                // time.
                if (StringDecoder.decode(new byte[]{}, 117).equals(p.getEventName())) {
                    AppInfo.setLastEventTime(ms);
                }

                // A stored row turns the config flag off; deleteByIds turns it back on only when
                // the table becomes empty.
                OneTrackConfig.setEnabled(false);
            }
        }
    }

    /**
     * Returns null when there are no rows, when the first row's size value is greater than maxSeq,
     * or on any error.
     */
    public PendingBatch queryBatch(int maxSeq) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(StringDecoder2.decode(new byte[]{}, 89), null, null, null, null, null, StringDecoder.decode(new byte[]{}, 88));

            JSONArray array = new JSONArray();
            int wrapSize = 0;
            ArrayList<Long> delIDs = new ArrayList<>();
            boolean isFirst = true;
            int idIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 158));
            int nameIndex = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 57));
            cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 238));
            cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 156));
            int bodyIndex = cursor.getColumnIndex(StringDecoder2.decode(new byte[]{}, 218));
            int sizeIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 52));
            int timeIdx = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 39));
            int total = 0;
            for (; cursor.moveToNext(); ) {
                long curID = cursor.getLong(idIdx);
                cursor.getLong(timeIdx);
                cursor.getString(nameIndex);
                byte[] bodyEr = cursor.getBlob(bodyIndex);
                String body = null;
                // The first row decides whether this batch may be sent at all
                if (isFirst) {
                    isFirst = false;
                    int curWrapSize = cursor.getInt(sizeIndex);
                    // Returning here leaves every row in place, so a later call with a larger
                    // maxSeq can still read them.
                    if (curWrapSize > maxSeq) {
                        Logger2.info(StringDecoder.decode(new byte[]{}, 15), StringDecoder2.decode(new byte[]{}, 127) + maxSeq + StringDecoder.decode(new byte[]{}, 37) + curWrapSize);
                        return null;
                    }
                }
                try {
                    if (bodyEr != null) {
                        body = decrypt(bodyEr);
                    }
                    JSONObject object = new JSONObject(body);
                    array.put(object);
                    delIDs.add(curID);
                    wrapSize++;
                } catch (Exception e) {
                    // a row that cannot be read is dropped with the batch's rows
                    delIDs.add(curID);
                    Logger2.warn(StringDecoder.decode(new byte[]{}, 244), StringDecoder2.decode(new byte[]{79, 120, 69, 55, 71, 51, 52, 77, 102, 104, 70, 106, 81, 50, 108, 68, 97, 81, 61, 61, 10}, 17), e);
                    continue;
                }
                // The row that pushes the total over the limit is kept. For example, with rows of
                // 100,000 characters the totals run 100,000, 200,000, 300,000 and then 400,000, so
                // the loop breaks after adding the fourth row.
                total += body.length();
                if (total >= MAX_TOTAL_SIZE) {
                    Logger2.info(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 221) + total);
                    break;
                }
            }
            if (delIDs.size() > 0) {
                // isLast is set when no rows remain or the next row exceeds maxSeq
                boolean isLast;
                // isAfterLast is true only when moveToNext ran out of rows. After a break, the
                // cursor still points at the last row added, so the else branch reads that row's
                // size value.
                if (cursor.isAfterLast()) {
                    isLast = true;
                    Logger2.info(StringDecoder2.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 6));
                } else {
                    isLast = cursor.getInt(sizeIndex) > maxSeq;
                }
                // wrapSize counts only rows that parsed, while delIDs also holds the ids of rows
                // that failed.
                return new PendingBatch(array, wrapSize, delIDs, isLast);
            }
        } catch (SQLiteBlobTooBigException blobEx) {
            Logger2.warn(StringDecoder.decode(new byte[]{}, 134), StringDecoder2.decode(new byte[]{}, 93), blobEx);
            // An oversized blob makes the cursor unreadable, so the whole table is emptied.
            clearAll();
        } catch (Exception e) {
            Logger2.info(StringDecoder2.decode(new byte[]{}, 153), "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A null where clause deletes every row. Errors are printed and not rethrown.
     */
    private void clearAll() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(StringDecoder2.decode(new byte[]{}, 238), null, null);
            Logger2.info(StringDecoder2.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 151));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteByIds(final ArrayList<Long> ids) {
        synchronized (helper) {
            int n = 0;
            try {
                // A null or empty list returns 0 without opening the database.
                if (ids == null || ids.size() == 0) return n;
                SQLiteDatabase db = helper.getWritableDatabase();
                // The capacity is only an initial estimate and the builder grows as needed. For
                // ids [12, 345] it starts at 16 + (2 + 1) × 2 = 22.
                StringBuilder where = new StringBuilder(16 + (Long.toString(ids.get(0)).length() + 1) * ids.size());

                where.append(StringDecoder.decode(new byte[]{}, 16)).append(StringDecoder2.decode(new byte[]{}, 172)).append(ids.get(0));
                for (int i = 1, size = ids.size(); i < size; i++) {
                    where.append(StringDecoder.decode(new byte[]{}, 212)).append(ids.get(i));
                }
                where.append(StringDecoder.decode(new byte[]{}, 94));
                n = db.delete(StringDecoder2.decode(new byte[]{}, 220), where.toString(), null);
                Logger2.info(StringDecoder2.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 241) + n);
                // Counts rows through the singleton, then sets the flag to true only when none
                // remain.
                long count = getInstance().count();
                OneTrackConfig.setEnabled(count == 0);
                Logger2.info(StringDecoder2.decode(new byte[]{}, 62), StringDecoder2.decode(new byte[]{}, 111) + count);
            } catch (Exception e) {
                Logger2.warn(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 207) + e);
                // Any exception makes the method return 0, even if the delete had already removed
                // rows.
                return 0;
            }
            return n;
        }
    }

    public long count() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // queryNumEntries runs a row count over the whole table.
        return DatabaseUtils.queryNumEntries(db, StringDecoder2.decode(new byte[]{}, 39));
    }

    public static byte[] encrypt(String content) {
        byte[] keyBytes = ByteCodec.getKeyBytes();
        // The AES key is the bytes of the hex text of ByteCodec's key bytes, not the raw key bytes
        // themselves.
        String hexString = HashUtils.toHex(keyBytes, true);
        return AesCipher.encrypt(content.getBytes(), hexString.getBytes());
    }

    /**
     * This must derive its key exactly as encrypt does, or stored rows will not decrypt.
     */
    public static String decrypt(byte[] content) {
        byte[] keyBytes = ByteCodec.getKeyBytes();
        String hexString = HashUtils.toHex(keyBytes, true);
        return new String(AesCipher.decrypt(content, hexString.getBytes()));
    }

    /**
     * Opens the database under a decoded file name at version 1.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        public static final String COL_FLAG = null;
        public static final String COL_NAME = null;
        public static final String COL_EXTRA = null;
        public static final String COL_TYPE = null;
        public static final String COL_DATA = null;
        public static final String COL_SIZE = null;
        public static final String COL_ID = null;
        public static final String COL_TIME = null;
        public static final String TABLE_NAME = null;
        private static final int DB_VERSION = 1;
        private static final String DB_NAME = null;

        public DbHelper(Context context) {
            super(context, StringDecoder.decode(new byte[]{}, 171), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onCreate only when the database file is first created, so
            // changes to this statement do not reach databases that already exist.
            db.execSQL(StringDecoder2.decode(new byte[]{}, 126));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
