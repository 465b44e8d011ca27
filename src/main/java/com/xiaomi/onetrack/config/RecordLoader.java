/*
 * Loads one EventRecord by key, as a Callable, from the database held by a ConfigManager3. call
 * delegates to loadRecord, which queries with the key as the only selection argument and maps the
 * first row's columns into a new EventRecord. It returns null when no row matches or an Exception
 * occurs. The cursor is closed on every path before returning or rethrowing.
 */
package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 从数据库中读取一条记录
 * <p>
 * Read a record from database.
 */
public class RecordLoader implements Callable {

    public final ConfigManager3 recordStore;
    public final String key;

    public RecordLoader(ConfigManager3 recordStore, String key) {
        this.recordStore = recordStore;
        this.key = key;
    }

    @Override
    public Object call() throws Exception {
        return loadRecord();
    }

    public EventRecord loadRecord() throws Exception {
        Cursor c = null;
        try {
            //构建Where查询语句
            String selection = StringDecoder2.decode(new byte[]{}, 90);
            String[] selectionArgs = new String[]{key};
            c = ConfigManager3.getDbHelper(recordStore).getWritableDatabase().query(StringDecoder2.decode(new byte[]{}, 73), null, selection, selectionArgs,
                    null, null, null);

            // getColumnIndex returns -1 for an absent column. Reading at -1 then throws, and the
            // Exception branch turns that into a null result.
            int nameIndex = c.getColumnIndex(StringDecoder.decode(new byte[]{}, 169));
            int paramIndex = c.getColumnIndex(StringDecoder2.decode(new byte[]{}, 133));
            int dataIndex = c.getColumnIndex(StringDecoder2.decode(new byte[]{}, 213));
            int timeIndex = c.getColumnIndex(StringDecoder.decode(new byte[]{}, 73));

            // Only the first matching row is read; any further rows with the same key are ignored.
            if (c.moveToNext()) {
                EventRecord record = new EventRecord();
                record.eventId = c.getString(nameIndex);
                String params = c.getString(paramIndex);
                // An empty or null params string leaves params null, and that null is what
                // getPercent receives.
                if (!TextUtils.isEmpty(params))
                    record.params = new JSONObject(params);
                record.interval = ConfigManager3.getPercent(record.params);
                record.data = c.getString(dataIndex);
                record.timestamp = c.getLong(timeIndex);
                try {
                    c.close();
                } catch (Exception e) {
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 102), StringDecoder2.decode(new byte[]{}, 218));
                }
                return record;
            }
            try {
                c.close();
            } catch (Exception e) {
                Logger2.log(StringDecoder.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 223));
            }
            return null;
        } catch (Exception e) {
            Logger2.log(StringDecoder.decode(new byte[]{}, 29), e.getMessage());
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e1) {
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 10));
                }
            }
            return null;
        } catch (Throwable t) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    Logger2.log(StringDecoder2.decode(new byte[]{}, 102), StringDecoder2.decode(new byte[]{}, 151));
                }
            }
            throw t;
        }
    }
}
