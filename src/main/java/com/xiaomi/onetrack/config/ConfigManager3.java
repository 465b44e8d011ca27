/*
 * Caches per-event configuration records that are stored in a SQLite database reached through
 * EventDatabaseHelper, and offers typed lookups on them. Reads go through getEntry or findItem.
 * These call loadEntry when a record is missing from the entries map or flagged in dirtyFlags.
 * loadEntry runs RecordLoader on the BackgroundHandler, caches a non-null result and clears the
 * flag. writeEntries upserts a batch in one transaction and flags every written id, so the next
 * read reloads it. The typed getters pick one object from a record's params array by id and then
 * read a named setting, returning the caller's default on any miss or error.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.cache.BackgroundHandler;
import com.xiaomi.onetrack.util.Logger2;

import ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2;
import ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager3 {
    private static final String tag = null;
    private static final int MAX_PERCENT = 100;
    /**
     * Created once in the constructor and reused for every write; other classes holding the
     * manager reach it through getDbHelper.
     */
    private EventDatabaseHelper dbHelper;
    /**
     * Holds only records returned non-null by loadEntry, keyed by event id; a concurrent map
     * because caller threads read and fill it while saveAsync and refreshSync post work to the
     * background handler.
     */
    private ConcurrentHashMap<String, EventRecord> entries = new ConcurrentHashMap<>();
    // Entries marked true were written after being cached and must be reloaded on next read.
    private ConcurrentHashMap<String, Boolean> dirtyFlags = new ConcurrentHashMap<>();

    public static int getPercent(JSONObject obj) {
        return parsePercent(obj);
    }

    /**
     * Upserts the whole batch in one transaction and commits only if every record succeeds. An
     * Exception from any record skips setTransactionSuccessful, so endTransaction discards the
     * earlier records too; the error is logged, not rethrown.
     */
    private void writeEntries(ArrayList<EventRecord> entries) {
        SQLiteDatabase db = null;
        try {
            try {
                db = this.dbHelper.getWritableDatabase();
                db.beginTransaction();
                // One where clause serves both the row count and the update, bound each time to
                // the current record's event id.
                String WHERE_EVENTID = i11III11_2.ii1iiIII(new byte[]{}, 125);
                for (EventRecord item : entries) {
                    ContentValues cv = new ContentValues();
                    cv.put(i11III11_2.ii1iiIII(new byte[]{}, 202), item.eventId);
                    cv.put(ii1iiIII.ii1iiIII(new byte[]{}, 125), Long.valueOf(item.timestamp));
                    // Null params or data are left out of the ContentValues, so an update keeps
                    // those columns' stored values and an insert leaves them unset.
                    if (item.params != null) {
                        cv.put(i11III11_2.ii1iiIII(new byte[]{}, 113), item.params.toString());
                    }
                    if (item.data != null) {
                        cv.put(i11III11_2.ii1iiIII(new byte[]{}, 232), item.data);
                    }
                    // Existing rows decide the path: a count of 1 leads to update, a count of 0
                    // leads to insert.
                    long counts = DatabaseUtils.queryNumEntries(db, ii1iiIII.ii1iiIII(new byte[]{}, 29), WHERE_EVENTID, new String[]{item.eventId});
                    if (counts > 0) {
                        int updRes = db.update(ii1iiIII.ii1iiIII(new byte[]{}, 175), cv, WHERE_EVENTID, new String[]{item.eventId});
                        Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 120), ii1iiIII.ii1iiIII(new byte[]{}, 49) + updRes);
                    } else {
                        long insertRes = db.insert(ii1iiIII.ii1iiIII(new byte[]{}, 117), null, cv);
                        Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 153), ii1iiIII.ii1iiIII(new byte[]{}, 234) + insertRes);
                    }
                    // Flagged before the commit, so even a rolled-back batch makes the next read
                    // reload, which then returns the unchanged stored row.
                    this.dirtyFlags.put(item.eventId, Boolean.TRUE);
                }
                db.setTransactionSuccessful();
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        Logger2.error(ii1iiIII.ii1iiIII(new byte[]{}, 86), ii1iiIII.ii1iiIII(new byte[]{}, 90) + e);
                    }
                }
            } catch (Exception e2) {
                // Reached when any record fails midway; ending the transaction without the success
                // mark rolls back all records of this batch.
                Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 167), i11III11_2.ii1iiIII(new byte[]{}, 50), e2);
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e3) {
                        Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 195), ii1iiIII.ii1iiIII(new byte[]{}, 242) + e3);
                    }
                }
            }
        } catch (Throwable th) {
            // Throwables that are not Exceptions still end the transaction before they propagate.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e4) {
                    Logger2.error(ii1iiIII.ii1iiIII(new byte[]{}, 233), i11III11_2.ii1iiIII(new byte[]{}, 65) + e4);
                }
            }
            throw th;
        }
    }

    /**
     * Only SingletonHolder calls this; AppContext must already supply a context when getInstance
     * is first called, because the helper is built from it here.
     */
    private ConfigManager3() {
        Context context = AppContext.getContext();
        this.dbHelper = new EventDatabaseHelper(context);
    }

    public static EventDatabaseHelper getDbHelper(ConfigManager3 manager) {
        return manager.dbHelper;
    }

    /**
     * Runs the upsert on the calling thread; with the raw list type, a non-EventRecord element
     * fails its cast inside the loop's try and is logged like any other write error.
     */
    public static void runWriteEntries(ConfigManager3 manager, ArrayList list) {
        manager.writeEntries(list);
    }

    public static ConfigManager3 getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Empty ids and missing records give ""; a record whose data is null returns null.
     */
    public String getStringValue(String eventId) {
        EventRecord entry = getEntry(eventId);
        return entry != null ? entry.data : "";
    }

    /**
     * optInt yields 0 for a missing or non-numeric field, the same as the no-record result.
     */
    public int getIntValue(String eventId) {
        EventRecord entry = getEntry(eventId);
        if (entry != null && entry.params != null) {
            return entry.params.optInt(ii1iiIII.ii1iiIII(new byte[]{}, 149));
        }
        return 0;
    }

    /**
     * The has check makes an absent key return false; a value that is neither a boolean nor a
     * "true"/"false" string also gives false through optBoolean.
     */
    public boolean getBooleanOrFalse(String eventId, String key) {
        try {
            EventRecord entry = getEntry(eventId);
            if (entry != null && entry.params != null && entry.params.has(key)) {
                return entry.params.optBoolean(key);
            }
        } catch (Exception e) {
            Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 29), i11III11_2.ii1iiIII(new byte[]{}, 242) + e.toString());
        }
        return false;
    }

    /**
     * Finds the params item whose id field equals key, then reads settingsKey strictly; a missing
     * item, a missing setting or a wrongly typed value each return defaultValue.
     */
    public boolean getBoolean(String eventId, String key, String settingsKey, boolean defaultValue) {
        try {
            JSONObject s = findItem(eventId, key);
            if (s == null) {
                Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 231), ii1iiIII.ii1iiIII(new byte[]{}, 234));
                return defaultValue;
            }
            boolean res = s.getBoolean(settingsKey);
            return res;
        } catch (Exception e) {
            Logger2.error(ii1iiIII.ii1iiIII(new byte[]{}, 249), i11III11_2.ii1iiIII(new byte[]{}, 43) + e.toString());
            return defaultValue;
        }
    }

    /**
     * optString returns "" for a missing field, matching the no-record result.
     */
    public String getStringField(String eventId) {
        EventRecord entry = getEntry(eventId);
        return (entry == null || entry.params == null) ? "" : entry.params.optString(i11III11_2.ii1iiIII(new byte[]{}, 248));
    }

    /**
     * getString turns non-string values into text, so a number 5 returns "5"; only a missing item
     * or setting falls back to defaultValue.
     */
    public String getString(String eventId, String key, String settingsKey, String defaultValue) {
        try {
            JSONObject s = findItem(eventId, key);
            if (s == null) {
                Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 217), i11III11_2.ii1iiIII(new byte[]{}, 160));
                return defaultValue;
            }
            String res = s.getString(settingsKey);
            return res;
        } catch (Exception e) {
            Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 145), ii1iiIII.ii1iiIII(new byte[]{}, 227) + e.toString());
            return defaultValue;
        }
    }

    /**
     * getInt accepts numeric strings and truncates decimals, so 2.9 returns 2.
     */
    public int getInt(String eventId, String key, String settingsKey, int defaultValue) {
        try {
            JSONObject s = findItem(eventId, key);
            if (s == null) {
                Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 45), i11III11_2.ii1iiIII(new byte[]{}, 158));
                return defaultValue;
            }
            int res = s.getInt(settingsKey);
            return res;
        } catch (Exception e) {
            Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 207), ii1iiIII.ii1iiIII(new byte[]{}, 187) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Reads through getLong, so values beyond int range, such as 5000000000, come back intact.
     */
    public long getLong(String eventId, String key, String settingsKey, long defaultValue) {
        try {
            JSONObject s = findItem(eventId, key);
            if (s == null) {
                Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 81), i11III11_2.ii1iiIII(new byte[]{}, 251));
                return defaultValue;
            }
            long res = s.getLong(settingsKey);
            return res;
        } catch (Exception e) {
            Logger2.error(ii1iiIII.ii1iiIII(new byte[]{}, 147), i11III11_2.ii1iiIII(new byte[]{}, 81) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Integer settings are widened, so a stored 3 returns 3.0.
     */
    public double getDouble(String eventId, String key, String settingsKey, double defaultValue) {
        try {
            JSONObject s = findItem(eventId, key);
            if (s == null) {
                Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 166), i11III11_2.ii1iiIII(new byte[]{}, 172));
                return defaultValue;
            }
            double res = s.getDouble(settingsKey);
            return res;
        } catch (Exception e) {
            Logger2.error(ii1iiIII.ii1iiIII(new byte[]{}, 132), ii1iiIII.ii1iiIII(new byte[]{}, 82) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Starts from 100 and keeps a parsed value only within 0..100. A missing key gives 100, 30
     * gives 30, and 150 or -5 are ignored and give 100.
     */
    private static int parsePercent(JSONObject obj) {
        int percent = 100;
        try {
            String PERCENT = ii1iiIII.ii1iiIII(new byte[]{}, 208);
            int per = obj.optInt(PERCENT, 100);
            if (per >= 0 && per <= 100) {
                percent = per;
            }
        } catch (Exception e) {
            Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 242), ii1iiIII.ii1iiIII(new byte[]{}, 197) + e.getMessage());
        }
        return percent;
    }

    /**
     * An empty id returns 100. A cached record gives the item setting read with -1 as the
     * "missing" mark; -1 falls back to the record's own interval. If no record exists after
     * loading, or on any exception, 100 is returned. A stored setting of -1 therefore cannot be
     * told apart from a missing one.
     */
    public long getIntervalValue(String eventId, String key) {
        if (TextUtils.isEmpty(eventId)) {
            return 100L;
        }
        try {
            // Only absent records are loaded here; a dirty cached record is reloaded later, inside
            // findItem through getInt.
            if (this.entries.get(eventId) == null) {
                loadEntry(eventId);
            }
            if (this.entries.get(eventId) != null) {
                int interval = getInt(eventId, key, i11III11_2.ii1iiIII(new byte[]{}, 195), -1);
                // If the record vanished between the two lookups, -1 itself is returned below.
                if (interval == -1) {
                    EventRecord e3 = this.entries.get(eventId);
                    if (e3 != null) {
                        Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 105), ii1iiIII.ii1iiIII(new byte[]{}, 109) + e3.interval);
                        return e3.interval;
                    }
                }
                Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 60), ii1iiIII.ii1iiIII(new byte[]{}, 188) + interval);
                return interval;
            }
        } catch (Exception e2) {
            Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 35), ii1iiIII.ii1iiIII(new byte[]{}, 118) + e2.toString());
        }
        Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 115), ii1iiIII.ii1iiIII(new byte[]{}, 207));
        return 100L;
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, on the first
     * getInstance call, and class initialization runs once even with concurrent callers.
     */
    public static class SingletonHolder {
        private static final ConfigManager3 INSTANCE = new ConfigManager3();

        private SingletonHolder() {
        }

        public static ConfigManager3 get() {
            return INSTANCE;
        }
    }

    /**
     * Blocks the caller until RecordLoader finishes on the background handler, for at most five
     * seconds. A null result, a timeout or a failure leaves both maps unchanged, so a stale record
     * stays cached, stays dirty and is retried on the next read.
     */
    public void loadEntry(String eventId) {
        FutureTask<EventRecord> task = new FutureTask<>(new RecordLoader(this, eventId));
        BackgroundHandler.post(task);
        try {
            // A timeout throws TimeoutException into the catch below; the task is not cancelled,
            // and a later result is discarded.
            EventRecord entry = task.get(5L, TimeUnit.SECONDS);
            if (entry != null) {
                this.entries.put(eventId, entry);
                this.dirtyFlags.put(eventId, Boolean.FALSE);
                if (Logger2.debugEnabled) {
                    Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 143), ii1iiIII.ii1iiIII(new byte[]{}, 31) + eventId + ii1iiIII.ii1iiIII(new byte[]{}, 245) + entry.toString());
                }
            }
        } catch (Exception e) {
            Logger2.error(i11III11_2.ii1iiIII(new byte[]{}, 164), ii1iiIII.ii1iiIII(new byte[]{}, 200) + e.toString());
        }
    }

    /**
     * Returns the cached record, reloading first when it is absent or flagged dirty; if the reload
     * gets nothing, the stale record or null is returned.
     */
    public EventRecord getEntry(String eventId) {
        Logger2.debug(ii1iiIII.ii1iiIII(new byte[]{}, 141), i11III11_2.ii1iiIII(new byte[]{}, 85) + eventId);
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }
        Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 16), ii1iiIII.ii1iiIII(new byte[]{}, 31) + this.dirtyFlags + i11III11_2.ii1iiIII(new byte[]{}, 183) + String.valueOf(this.entries.get(eventId)));
        try {
            EventRecord e = this.entries.get(eventId);
            // containsKey keeps get from unboxing a null for an id that has never been loaded or
            // written.
            if (e == null || (this.dirtyFlags.containsKey(eventId) && this.dirtyFlags.get(eventId).booleanValue())) {
                loadEntry(eventId);
            }
        } catch (Exception e2) {
            Logger2.error(ii1iiIII.ii1iiIII(new byte[]{}, 52), ii1iiIII.ii1iiIII(new byte[]{}, 34) + e2.getMessage());
        }
        return this.entries.get(eventId);
    }

    /**
     * Uses the same reload-on-absent-or-dirty rule as getEntry. It returns null for an empty
     * argument, no record, no params array, no match, or an exception such as a non-object array
     * element.
     */
    private JSONObject findItem(String eventId, String id) {
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(id)) {
            try {
                EventRecord e = this.entries.get(eventId);
                if (e == null || (this.dirtyFlags.containsKey(eventId) && this.dirtyFlags.get(eventId).booleanValue())) {
                    loadEntry(eventId);
                }
                EventRecord aggr = this.entries.get(eventId);
                if (aggr != null && aggr.params != null) {
                    JSONArray items = aggr.params.optJSONArray(i11III11_2.ii1iiIII(new byte[]{}, 138));
                    if (items != null) {
                        // Linear scan where the first match wins, so a later item reusing the same
                        // id is never returned.
                        for (int index = 0; index < items.length(); index++) {
                            JSONObject item = items.getJSONObject(index);
                            if (TextUtils.equals(id, item.optString(ii1iiIII.ii1iiIII(new byte[]{}, 146)))) {
                                if (Logger2.debugEnabled) {
                                    Logger2.debug(i11III11_2.ii1iiIII(new byte[]{}, 21), ii1iiIII.ii1iiIII(new byte[]{}, 98) + (item != null ? item.toString() : ""));
                                }
                                return item;
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                Log.e(i11III11_2.ii1iiIII(new byte[]{}, 28), ii1iiIII.ii1iiIII(new byte[]{}, 63) + e2.toString());
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns at once without waiting for the posted task; nothing about its outcome reaches the
     * caller.
     */
    public void saveAsync(ArrayList<EventRecord> list) {
        BackgroundHandler.post(new InsertTask(this, list));
    }

    /**
     * Wrapping the Runnable with a null result makes it a waitable future. Unlike loadEntry, get
     * has no timeout, so the caller blocks until DeleteTask ends; failures and interruption are
     * only printed, and neither cache map is touched here.
     */
    public void refreshSync(String eventId) {
        FutureTask<Void> futureTask = new FutureTask<>(new DeleteTask(this, eventId), null);
        BackgroundHandler.post(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
