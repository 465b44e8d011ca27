/*
 * SQLiteOpenHelper for a version-1 database whose onCreate runs one SQL statement and logs, and
 * whose onUpgrade does nothing.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import obfuscation.runtime.strings.decoder.impl.StringDecoder;
import obfuscation.runtime.strings.decoder.impl.StringDecoder2;

public class EventDatabaseHelper extends SQLiteOpenHelper {
    // 数据库版本号
    private static final int DATABASE_VERSION = 1;
    public static final String COLUMN_ID = null;
    public static final String COLUMN_EVENT = null;
    public static final String COLUMN_DATA = null;
    public static final String COLUMN_TIME = null;
    public static final String COLUMN_STATE = null;
    public static final String COLUMN_TYPE = null;
    public static final String COLUMN_PRIORITY = null;
    public static final String COLUMN_EXTRA = null;

    private static final String CREATE_TABLE_SQL = null;

    public EventDatabaseHelper(Context context) {
        // A null factory selects the default cursor factory; SQLiteOpenHelper opens or creates the
        // file only on the first getReadableDatabase or getWritableDatabase call.
        super(context, StringDecoder2.decode(new byte[]{}, 181), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist.
        db.execSQL(StringDecoder.decode(new byte[]{}, 240));
        Log.d(StringDecoder.decode(new byte[]{}, 157), StringDecoder2.decode(new byte[]{}, 129));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 不做升级处理
    }
}
