/*
 * Stores analytics events as rows of a SQLite table and uploads them oldest-first, up to 30 per
 * call. openDatabase must run before insertRecord, and uploadRecords does nothing until it has.
 * Uploads run one at a time on one daemon thread, and every database access goes through this
 * object's monitor. Rows are deleted up to a batch's highest id only after a 200 answer, so unsent
 * rows are retried on the next call.
 */
package app.stats.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.http.client.HttpClientManager;
import app.http.client.HttpResponse;
import app.netconfig.store.RemoteConfigStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local store of the app's own analytics events (SessionTracker): one SQLite row per event, and their upload
 * to the stats host in batches. Rows are deleted only once the host has taken them (HTTP 200).
 */
public class RecordUploader {
    private static final String TABLE = "records";
    /**
     * Upper bound on rows read per upload; any rows beyond it wait for later calls.
     */
    private static final int BATCH = 30;
    private static RecordUploader instance;

    /**
     * A single thread keeps uploads from overlapping, so two batches never read the same rows. As
     * a daemon thread it does not keep the JVM alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stats-records");
        t.setDaemon(true);
        return t;
    });
    private SQLiteOpenHelper helper;

    public static synchronized RecordUploader getInstance() {
        if (instance == null) {
            instance = new RecordUploader();
        }
        return instance;
    }

    public synchronized void openDatabase(Context context) {
        // Later calls keep the first helper, so the database is set up once per process.
        if (helper != null) {
            return;
        }
        // The application context keeps the helper from holding an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "stats_records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, data TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertRecord(String name, String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", json);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized int getRecordCount() {
        return helper == null ? 0 : (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    /** Sends the oldest records (up to one batch) in the background; they stay stored unless the host takes them. */
    public void uploadRecords() {
        if (helper == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private void upload() {
        try {
            JSONArray batch = new JSONArray();
            long lastId = -1;
            synchronized (this) {
                // Ordered by id with a limit, so for example 75 stored rows go out as 30, 30, then
                // 15 over three calls.
                Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"id", "data"}, null, null, null, null, "id", String.valueOf(BATCH));
                try {
                    while (c.moveToNext()) {
                        // Rows arrive in ascending id order, so the last id read is the batch's
                        // highest.
                        lastId = c.getLong(0);
                        batch.put(new JSONObject(c.getString(1)));
                    }
                } finally {
                    c.close();
                }
            }
            // lastId stays -1 only when no row was read, and then no request is sent.
            if (lastId < 0) {
                return;
            }
            HttpResponse response = HttpClientManager.getInstance().postJson(RemoteConfigStore.getInstance().getHost(), batch.toString());
            if (response.getCode() == 200) {
                synchronized (this) {
                    // Deleting "id <= lastId" rather than every row keeps records inserted during
                    // the upload, since autoincrement gives them higher ids.
                    helper.getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
                }
            }
        } catch (Throwable e) {
            // no host or no network: the records stay for the next upload
            android.util.Log.w("RecordUploader", "upload failed: " + e);
        }
    }
}
