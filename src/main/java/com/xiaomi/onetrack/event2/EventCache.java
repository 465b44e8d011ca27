/*
 * Keeps tracked events in a local SQLite table until they are sent in batches. Events arrive
 * through enqueueInsert, which posts a save task to ThreadWorker, and insertRecord then encrypts
 * the event's params and writes one row stamped with the current time. queryBatch walks the table
 * in the order its query clause sets, decrypts each row back into JSON and returns a PendingBatch
 * holding the row ids, which the caller passes to deleteEvents once the batch is handled. Inserts
 * and deletes lock on the shared CacheDbHelper, and both update the paused flag in TrackConfig
 * from whether rows remain.
 */
package com.xiaomi.onetrack.event2;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.app.EventInfo;
import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.crypto.Base64Util;
import com.xiaomi.onetrack.crypto.CipherUtils;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.util.AppPrefs;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton: the constructor is private, so the instance comes only from init, which
 * getInstance calls when none exists yet.
 */
public class EventCache {

    private static EventCache instance;
    private static final boolean DEBUG = false;
    /**
     * One receiver object shared by every registration; registerReceiver adds it for two actions.
     */
    private static BroadcastReceiver eventReceiver = new EventSink();
    private static final String TAG = XorCipher.xorDecode(new byte[] {}, 6);
    private static final String CACHE_KEY = XorCipher.xorDecode(new byte[] {}, 94);
    /**
     * Limit on the summed length, in characters, of the decrypted rows in one batch: 300*1024 =
     * 307200.
     */
    private static final int MAX_RESULT_SIZE = 300*1024;
    /**
     * Largest encrypted params payload, in bytes, that insertRecord stores: 200*1024 = 204800.
     * Bigger payloads are logged and no row is written.
     */
    private static final int MAX_BLOB_SIZE = 200*1024;
    private static final int MAX_CACHE_COUNT = 300;
    private static final int MAX_AGE_DAYS = 7;

    /**
     * Opening the helper and queuing a trim of old rows happen once, when the singleton is first
     * built.
     */
    private EventCache() {
        this.dbHelper = new CacheDbHelper(AppContext.getContext());
        scheduleTrim();
    }

    /**
     * Opens the cache database; onCreate runs one SQL statement when the database is first
     * created, and onUpgrade has an empty body, so raising the version passed to super leaves
     * existing tables as they are.
     */
    public static class CacheDbHelper extends SQLiteOpenHelper{

        private static final String CREATE_TABLE_SQL = null;
        private static final int DB_VERSION = 1;

        public static final String COLUMN_ID = null;
        public static final String COLUMN_EVENT_NAME = null;
        public static final String COLUMN_EVENT_ID = null;
        public static final String COLUMN_EVENT_SOURCE = null;
        public static final String COLUMN_EVENT_TYPE = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_SIZE = null;
        public static final String TABLE_NAME = null;

        public CacheDbHelper(Context context){
            // The version given to SQLiteOpenHelper is the literal 1, and null selects the default
            // cursor factory.
            super(context, XorCipher.xorDecode(new byte[] {}, 84), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(XorCipher.xorDecode(new byte[] {}, 177));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    private CacheDbHelper dbHelper;

    /**
     * Registers the shared receiver with the passed context; init reaches this on every call, not
     * only the one that builds the instance.
     */
    private static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorCipher.xorDecode(new byte[] {}, 110));
        filter.addAction(XorCipher.xorDecode(new byte[] {}, 9));
        context.registerReceiver(eventReceiver, filter);
    }

    /**
     * Static way into the private insertRecord, which does the write synchronously on the calling
     * thread.
     */
    public static void insertEvent(EventCache db, EventInfo info){
        db.insertRecord(info);
    }

    /**
     * Double-checked locking on the class, so concurrent first calls build only one instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
        registerReceiver(context);
    }

    public static CacheDbHelper getHelper(EventCache cache) {
        return cache.dbHelper;
    }

    /**
     * Counts all rows in the cache table through DatabaseUtils.queryNumEntries.
     */
    public long getCount(){
        SQLiteDatabase db= dbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, StringDecryptor.decrypt2(new byte[] {}, 49));
    }

    public static EventCache getInstance() {
        if (instance == null) {
            // Falls back to the application context when no caller has run init.
            EventCache.init(AppContext.getAppContext());
        }
        return instance;
    }

    /**
     * Does not touch the database itself; the write happens whenever ThreadWorker runs the
     * EventSaveTask.
     */
    public synchronized void enqueueInsert(EventInfo event) {
        ThreadWorker.post(new EventSaveTask(this, event));
    }

    private void insertRecord(EventInfo event) {
        // Same lock as deleteEvents, so a row cannot be written while a delete and its row count
        // are running.
        synchronized (dbHelper) {
            if (!event.isValid()) {
                Logger2.warn(StringDecryptor.decrypt2(new byte[] {}, 187), XorCipher.xorDecode(new byte[] {}, 234) + event.getEventSource());
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(XorCipher.xorDecode(new byte[] {}, 33), event.getEventName());
            values.put(XorCipher.xorDecode(new byte[] {}, 37), event.getEventId());
            values.put(XorCipher.xorDecode(new byte[] {}, 23), event.getEventSource());
            values.put(StringDecryptor.decrypt2(new byte[] {}, 191), Integer.valueOf(event.getEventType()));
            // Stores the time of the write, not any time carried by the event.
            values.put(StringDecryptor.decrypt2(new byte[] {}, 193), Long.valueOf(System.currentTimeMillis()));
            byte[] params = encrypt(event.getParams().toString());
            // Compared against the encrypted bytes, not the raw JSON. An oversized event is only
            // logged: no row is written and the paused flag is left as it was.
            if (params.length>MAX_BLOB_SIZE){
                Logger2.error(XorCipher.xorDecode(new byte[] {}, 158),
                        StringDecryptor.decrypt2(new byte[] {}, 114)
                );
            }else{
                values.put(XorCipher.xorDecode(new byte[] {}, 120), params);
                long rowID = db.insert(StringDecryptor.decrypt2(new byte[] {}, 108), null, values);
                Logger2.debug(StringDecryptor.decrypt2(new byte[] {}, 238), StringDecryptor.decrypt2(new byte[] {}, 45) + rowID);
                // SQLiteDatabase.insert returns -1 on failure, so the follow-up steps run only for
                // a stored row.
                if (rowID!=-1){
                    if (Logger2.DEBUG){
                        Logger2.debug(StringDecryptor.decrypt2(new byte[] {}, 52), StringDecryptor.decrypt2(new byte[] {}, 162) + getCount());
                    }
                    long firstEventTime = System.currentTimeMillis();
                    // Only events from one fixed source update the saved event time in AppPrefs.
                    if (StringDecryptor.decrypt2(new byte[] {}, 211).equals(event.getEventSource())){
                        AppPrefs.saveEventTime(firstEventTime);
                    }
                    // A stored row means there is data to send, so pausing is lifted.
                    TrackConfig.setPaused(false);
                }
            }
        }
    }

    /**
     * The key comes from Base64Util.getKey as a hex string. decrypt derives it the same way, so
     * the two must change together or stored rows become unreadable.
     */
    public static byte[] encrypt(String vecdata) {
        String userinfo = DigestUtils.toHex(Base64Util.getKey(), true);
        return CipherUtils.encrypt(vecdata.getBytes(),userinfo.getBytes());
    }

    /**
     * Reverses encrypt and builds the String with the platform default charset, the same charset
     * encrypt used through getBytes().
     */
    public static String decrypt(byte[] vecdata) {
        byte[] decryptedInput = vecdata;
        String userinfo = DigestUtils.toHex(Base64Util.getKey(), true);
        byte[] decrypted = CipherUtils.decrypt(decryptedInput, userinfo.getBytes());
        return  new String(decrypted);
    }

    /**
     * Reads rows from the start of the table and gathers their decrypted JSON until the rows run
     * out or MAX_RESULT_SIZE is reached. Returns null when the table is empty, when the first
     * row's stored size exceeds batchByte, or on any error. Rows that fail to decrypt or parse are
     * put in the id list but not in the batch, so deleting the list also clears them.
     */
    public PendingBatch queryBatch(int batchByte) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            long rowId;
            int dataColumn;
            int evenlSchemeIndex;
            int blbColumn;

            String data;
            JSONObject dataJson;

            int length;
            boolean firstLineByteExsiteFlag = true;
            cursor = db.query(XorCipher.xorDecode(new byte[] {}, 140), null, null, null, null, null, XorCipher.xorDecode(new byte[] {}, 58));
            int idIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[] {}, 27));
            dataColumn = cursor.getColumnIndex(XorCipher.xorDecode(new byte[] {}, 202));
            cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[] {}, 45));
            cursor.getColumnIndex(XorCipher.xorDecode(new byte[] {}, 170));
            int byteColumn = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[] {}, 45));
            blbColumn = cursor.getColumnIndex(XorCipher.xorDecode(new byte[] {}, 2));
            evenlSchemeIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[] {}, 21));

            JSONArray batch = new JSONArray();
            ArrayList<Long> deleteIdList = new ArrayList<>();
            int size = 0;
            int sumStringLength = 0;
            while (cursor.moveToNext()) {
                rowId = cursor.getLong(idIndex);
                cursor.getLong(evenlSchemeIndex);
                cursor.getString(dataColumn);
                byte[] blb=cursor.getBlob(blbColumn);
                data = null;

                // Only the first row is checked against batchByte; later rows are taken whatever
                // their stored size.
                if (firstLineByteExsiteFlag){
                    length = cursor.getInt(byteColumn);
                    if (length>batchByte){
                        Logger2.debug(StringDecryptor.decrypt2(new byte[] {}, 163),
                                XorCipher.xorDecode(new byte[] {}, 24) + batchByte + XorCipher.xorDecode(new byte[] {}, 116) + length);
                        // Returns before any row is added, so nothing is marked for deletion and
                        // the same row comes first again on the next call.
                        return null;
                    }
                    firstLineByteExsiteFlag = false;
                }
                try {
                    // A row without a blob leaves data null, which the JSONObject constructor
                    // rejects, so the row goes to the catch and is dropped.
                    if(blb!=null){
                        data=decrypt(blb);
                    }
                    dataJson = new JSONObject(data);
                    batch.put(dataJson);
                    deleteIdList.add(rowId);
                    size++;
                } catch (Exception e) {
                    // a row that cannot be read is dropped with the batch's rows
                    deleteIdList.add(rowId);
                    Logger2.error(StringDecryptor.decrypt2(new byte[] {}, 2), XorCipher.xorDecode(new byte[] {}, 144), e);
                    continue;
                }

                // Only parsed rows count toward the limit. Example: four rows of 100000 characters
                // sum to 100000, 200000, 300000 and then 400000, which is at least 307200, so the
                // loop stops with four rows in the batch.
                sumStringLength = sumStringLength + data.length();
                if (sumStringLength >= MAX_RESULT_SIZE) {
                    Logger2.debug(StringDecryptor.decrypt2(new byte[] {}, 34), StringDecryptor.decrypt2(new byte[] {}, 196) + sumStringLength);
                    break;
                }
            }

            if (deleteIdList.size() > 0) {
                boolean hasMore;
                // Past the last row the code sets hasMore to true. Otherwise the cursor still sits
                // on the row the loop stopped at, and hasMore compares that row's stored size with
                // batchByte.
                if (cursor.isAfterLast()) {
                    Logger2.debug(XorCipher.xorDecode(new byte[] {}, 231), StringDecryptor.decrypt2(new byte[] {}, 72));
                    hasMore = true;
                } else {
                    hasMore = (cursor.getInt(byteColumn) > batchByte);
                }
                return new PendingBatch(batch, size, deleteIdList, hasMore);
            }
            return null;
        }catch (SQLiteBlobTooBigException blbe) {
            Logger2.error(StringDecryptor.decrypt2(new byte[] {}, 33),
                    StringDecryptor.decrypt2(new byte[] {}, 26),
                    blbe
            );
            clearTable();
            return null;
        }catch (Exception e) {
            Logger2.debug(XorCipher.xorDecode(new byte[] {}, 134), "", e);
            return null;
        } finally {
            // The cursor is closed on every exit, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * 清空表数据
     */
    private void clearTable() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row; failures are only printed.
            db.delete(XorCipher.xorDecode(new byte[] {}, 112), null, null);
            Logger2.debug(XorCipher.xorDecode(new byte[] {}, 216),
                    StringDecryptor.decrypt2(new byte[] {}, 31)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an OldRecordCleaner to ThreadWorker; the constructor calls this once.
     */
    public void scheduleTrim() {
        ThreadWorker.post(new OldRecordCleaner(this));
    }
    /**
     * Remove the records with the given IDs, <b>synchronous</b>.
     *
     * @param idList record id list
     * @return number of records removed
     */
    public int deleteEvents(ArrayList<Long> idList) {
        // Shares insertRecord's lock, so no insert can land between the delete and the row count
        // that sets the paused flag.
        synchronized (dbHelper) {
            // Checked inside the lock; a null or empty list returns 0 without opening the
            // database.
            if (idList == null || idList.size() == 0) {
                return 0;
            }
            try {
                int removeCount;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Only a starting size: the first id's digit count plus one separator, times the
                // number of ids, plus 16. For ids 1234, 1235 and 1236 that is (4+1)*3+16 = 31, and
                // StringBuilder grows if longer ids follow.
                int capacity = (Long.toString(idList.get(0).longValue()).length() + 1) * idList.size() + 16;
                StringBuilder builder = new StringBuilder(capacity);
                builder.append(StringDecryptor.decrypt2(new byte[] {}, 185));
                builder.append(StringDecryptor.decrypt2(new byte[] {}, 66)).append(idList.get(0));
                for (int i = 1; i < idList.size(); i++) {
                    builder.append(XorCipher.xorDecode(new byte[] {}, 235)).append(idList.get(i));
                }
                builder.append(XorCipher.xorDecode(new byte[] {}, 170));
                // The ids are written into the clause text rather than bound as arguments, so no
                // argument array is passed.
                removeCount = db.delete(XorCipher.xorDecode(new byte[] {}, 231),builder.toString(), null);
                Logger2.debug(StringDecryptor.decrypt2(new byte[] {}, 139),
                        XorCipher.xorDecode(new byte[] {}, 6) + removeCount
                );
                // Counts through the singleton rather than this object; paused becomes true only
                // when no rows are left.
                long left = getInstance().getCount();
                TrackConfig.setPaused(left == 0);
                Logger2.debug(XorCipher.xorDecode(new byte[] {}, 170), XorCipher.xorDecode(new byte[] {}, 102) + left);
                return removeCount;
            } catch (Exception e) {
                // Errors are logged and the method falls through to return 0, the same value it
                // gives for an empty list.
                Logger2.error(StringDecryptor.decrypt2(new byte[] {}, 229), XorCipher.xorDecode(new byte[] {}, 99) + e);
            }
        }
        return 0;
    }
}
