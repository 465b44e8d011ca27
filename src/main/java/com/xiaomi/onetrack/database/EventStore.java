/*
 * Keeps tracking events in one SQLite table behind a lazily created single instance and hands them
 * back in batches whose membership depends on each row's status and age. The public methods that
 * touch rows, and the private insert, synchronize on the DbHelper, so inserts posted by saveAsync,
 * batch reads, status updates and deletions never interleave. Building the instance posts a
 * cleanup task to the background handler straight away. markSent and deleteByIds take integer ids,
 * the same kind queryBatch sets on its records, and a row too large for the cursor window makes
 * queryBatch empty the whole table.
 */
package com.xiaomi.onetrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.app.EventInfo;
import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.event.EventRecord;
import com.xiaomi.onetrack.database.scheduler.QueryResult;
import com.xiaomi.onetrack.worker.BackgroundHandler;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.util.ArrayList;

/**
 * 埋点数据存储管理器
 * 使用SQLite数据库持久化事件数据
 */
public class EventStore {
    private static final String TAG = null;

    private static final int MAX_DB_SIZE = 204800;

    // 最大重试次数：4次
    private static final int RETRY_LIMIT = 4;

    private static final int CLEAN_INTERVAL = 300;

    // 每批次最大查询数量
    private static final int MAX_QUERY_COUNT = 100;

    private static final String TABLE_NAME = null;

    private static final int MAX_AGE_DAYS = 7;

    // 单例实例
    private static EventStore sInstance;
    // 数据库助手，同时作为数据库操作锁
    private final DbHelper mDbHelper;

    /**
     * 构造函数
     * 初始化数据库连接并提交后台任务
     */
    private EventStore() {
        // The instance is built from the application-wide context, so the Context passed to init
        // plays no part in which database is opened.
        Context context = AppContext.getContext();
        mDbHelper = new DbHelper(context);
        // Runs on every construction, so the one-time creation of the singleton is what keeps this
        // to a single cleanup task per process.
        registerCallback();
    }

    /**
     * 供后台任务调用的插入入口
     */
    public static long accessInsertEvent(EventStore eventStore, EventRecord eventRecord) {
        // Static bridge that lets other classes reach the private insertEvent; it runs on the
        // caller's thread and takes the same DbHelper lock.
        return eventStore.insertEvent(eventRecord);
    }

    /**
     * 供后台任务获取数据库助手
     */
    public static DbHelper getDbHelper(EventStore eventStore) {
        return eventStore.mDbHelper;
    }

    /**
     * 获取EventStore单例实例
     * 如果未初始化，则自动初始化
     */
    public static EventStore getInstance() {
        // This unlocked check only skips init once an instance exists; creation itself is guarded
        // inside init.
        if (sInstance == null) {  // 如果未初始化
            init(AppContext.getContext());  // 自动初始化
        }
        return sInstance;
    }

    /**
     * 初始化EventStore单例
     * 使用双重检查锁定
     */
    public static void init(Context context) {
        // Only the first successful call creates the instance; later calls, whatever their
        // context, return without effect.
        if (sInstance == null) {  // 第一次检查
            synchronized (EventStore.class) {  // 加锁
                if (sInstance == null) {  // 第二次检查
                    sInstance = new EventStore();  // 创建实例
                }
            }
        }
    }

    /**
     * 保存事件数据（异步）
     * 在后台线程中执行数据库操作
     * 
     * @param eventInfo 要保存的事件信息
     */
    public void saveAsync(EventInfo eventInfo) {
        // If posting throws, the error is only logged and the event is dropped, so callers never
        // see a failure.
        try {
            // 在后台线程中执行数据库操作
            BackgroundHandler.post(new SaveEventTask(this, eventInfo));
        } catch (Throwable t) {
            Logger2.debug(XorCipher.decrypt(new byte[]{}, 14), StringDecryptor.decrypt(new byte[]{}, 239) + t.getMessage());
        }
    }

    /**
     * 同步插入单条事件记录
     * 先检查数据有效性，然后执行插入操作
     * 
     * @param eventRecord 事件记录对象
     * @return 插入记录的行ID，失败返回-1
     */
    private long insertEvent(EventRecord eventRecord) {
        // The lock covers validation, insert and the optional count, so no batch read or delete
        // can run between them.
        synchronized (mDbHelper) {
            try {
                // 数据校验
                if (!eventRecord.isValid()) {
                    Logger2.warn(StringDecryptor.decrypt(new byte[]{}, 61), XorCipher.decrypt(new byte[]{}, 165) + eventRecord.getData());
                    return -1L;
                }
                // 获取可写数据库连接
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // 准备要插入的数据
                ContentValues values = new ContentValues();
                values.put(XorCipher.decrypt(new byte[]{}, 107), eventRecord.getEventName());       // 事件名称
                values.put(StringDecryptor.decrypt(new byte[]{}, 9), eventRecord.getCategory());   // 事件类型
                values.put(XorCipher.decrypt(new byte[]{}, 113), eventRecord.getData());            // 事件数据
                values.put(StringDecryptor.decrypt(new byte[]{}, 14), eventRecord.getTimestamp()); // 时间戳
                values.put(StringDecryptor.decrypt(new byte[]{}, 215), eventRecord.getAppId());    // APP标识

                // 执行插入操作
                long rowId = db.insert(XorCipher.decrypt(new byte[]{}, 15), null, values);
                Logger2.debug(XorCipher.decrypt(new byte[]{}, 155), XorCipher.decrypt(new byte[]{}, 254) + rowId);
                // 如果开启详细日志，输出当前总记录数
                if (Logger2.verbose) {
                    Logger2.debug(XorCipher.decrypt(new byte[]{}, 89), StringDecryptor.decrypt(new byte[]{}, 75) + getCount());
                }
                return rowId;
            } catch (Throwable e) {
                Logger2.debug(StringDecryptor.decrypt(new byte[]{}, 75), XorCipher.decrypt(new byte[]{}, 236) + e.getMessage());
                return -1L;
            }
        }
    }

    /**
     * 批量获取待发送事件数据
     * 根据重试策略筛选符合条件的数据
     * 
     * @return 查询结果包含事件列表和游标是否已读完，出错时返回null
     */
    public QueryResult queryBatch() {
        // Held for the whole scan, so the batch reflects one consistent table state.
        synchronized (mDbHelper) {
            Cursor cursor = null;
            QueryResult result = null;
            try {
                // 获取可读数据库连接
                SQLiteDatabase database = mDbHelper.getReadableDatabase();

                // Reads every column of every row in the stored order; eligibility is decided in
                // Java, not in the query.
                cursor = database.query(XorCipher.decrypt(new byte[]{}, 235),    // 表名
                        null,          // 查询所有列
                        null, null,    // 不添加查询条件
                        null, null,
                        StringDecryptor.decrypt(new byte[]{}, 151));  // 排序

                // 获取列索引
                int idColumnIndex = cursor.getColumnIndex(XorCipher.decrypt(new byte[]{}, 35));
                cursor.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, 133));
                cursor.getColumnIndex(XorCipher.decrypt(new byte[]{}, 42));
                cursor.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, 103));
                int timeColumnIndex = cursor.getColumnIndex(XorCipher.decrypt(new byte[]{}, 21));
                int dataColumnIndex = cursor.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, 24));
                int statusColumnIndex = cursor.getColumnIndex(XorCipher.decrypt(new byte[]{}, 120));

                // 处理查询结果
                int queryRecords = 0;
                ArrayList<EventRecord> events = new ArrayList<>();
                long currentTime = System.currentTimeMillis();
                // Rows rejected by shouldRetry are skipped without counting toward the batch
                // limit.
                while (cursor.moveToNext()) {
                    // 检查是否需要重试
                    int status = cursor.getInt(statusColumnIndex);
                    long timestamp = cursor.getLong(timeColumnIndex);
                    // The time passed is read once before the loop, so every row is judged against
                    // the same moment.
                    if (shouldRetry(currentTime, timestamp, status)) {
                        // 创建事件记录
                        int eventId = cursor.getInt(idColumnIndex);
                        String data = cursor.getString(dataColumnIndex);
                        EventRecord event = new EventRecord();
                        event.setData(data);           // 设置数据
                        event.setId(eventId);          // 设置ID
                        event.setTimestamp(timestamp); // 设置时间戳
                        event.setStatus(status);       // 设置状态
                        events.add(event);
                        // 控制批量查询数量
                        if (++queryRecords >= MAX_QUERY_COUNT) {
                            break;
                        }
                    }
                }

                // 有结果但游标未读完时为false，其余情况为true
                boolean allProcessed = true;
                if (events.size() > 0) {
                    Logger2.debug(XorCipher.decrypt(new byte[]{}, 238), XorCipher.decrypt(new byte[]{}, 113) + events.size());
                    if (!cursor.isAfterLast()) {
                        allProcessed = false;
                    } else {
                        Logger2.debug(XorCipher.decrypt(new byte[]{}, 177), StringDecryptor.decrypt(new byte[]{}, 207));
                    }
                }
                // queryRecords always equals events.size() here, since it is only incremented
                // right after an add.
                result = new QueryResult(queryRecords, events, allProcessed);
            } catch (SQLiteBlobTooBigException e) {
                // Thrown when a row does not fit the cursor window; every row is then deleted
                // while the lock is still held and the method returns null.
                Logger2.error(StringDecryptor.decrypt(new byte[]{}, 129), StringDecryptor.decrypt(new byte[]{}, 176), e);
                // 发生严重错误时清空数据库
                clearAll();
            } catch (Exception e) {
                // Any other failure leaves result null, so callers must treat null as a failed
                // read rather than an empty batch.
                Logger2.debug(XorCipher.decrypt(new byte[]{}, 179), "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();  // 关闭游标
                }
            }
            return result;
        }
    }

    /**
     * 判断事件是否需要重试
     * 根据状态和时间间隔决定是否重试发送
     * 
     * @param currentTime 当前时间戳
     * @param eventTime 事件创建时间戳
     * @param status 当前重试状态
     * @return true表示需要重试，false表示不需要
     */
    public boolean shouldRetry(long currentTime, long eventTime, int status) {
        // Zero or negative status means the row is always eligible, whatever its age.
        if (status <= 0) {
            return true;
        }

        // 检查是否超过最大重试次数
        if (status < RETRY_LIMIT) {
            // 获取重试间隔并检查是否到达下次重试时间
            int interval = TrackConfig.getInterval(status - 1);
            // Statuses 1 to 3 use intervals 0 to 2 of TrackConfig; for status 2 the row qualifies
            // once the absolute gap between now and the event time reaches getInterval(1), and the
            // absolute value makes a clock set backwards count as elapsed time too. Status 4 or
            // more never qualifies.
            return Math.abs(currentTime - eventTime) >= interval;
        }

        // 超过最大重试次数，返回false
        return false;
    }

    /**
     * 向后台提交数据库任务
     */
    public void registerCallback() {
        // Public, so each extra call posts another cleanup task.
        BackgroundHandler.post(new DatabaseCleanupTask(this));
    }

    /**
     * 按条件删除数据记录
     */
    public void deleteExpired() {
        // Shares the DbHelper lock with insert and batch reads, so rows cannot be removed halfway
        // through a scan.
        synchronized (mDbHelper) {
            Cursor cursor = null;
            try {
                // 获取可写数据库连接
                SQLiteDatabase database = mDbHelper.getWritableDatabase();
                // 构建查询条件
                String selection = XorCipher.decrypt(new byte[]{}, 115);
                // The single bound argument is the retry limit 4 as the text "4", used by both the
                // query and the delete.
                String[] selectionArgs = {Long.toString(RETRY_LIMIT)};
                // 先查询是否有符合条件的记录
                cursor = database.query(XorCipher.decrypt(new byte[]{}, 146), new String[]{}, selection, selectionArgs,
                        null,null, XorCipher.decrypt(new byte[]{}, 112));
                // Deletes only when the probe query found at least one matching row, using the
                // same selection and argument.
                if (cursor.getCount() != 0) {
                    int deleted = database.delete(XorCipher.decrypt(new byte[]{}, 98), selection, selectionArgs);
                    // 记录删除结果
                    Logger2.debug(XorCipher.decrypt(new byte[]{}, 175), XorCipher.decrypt(new byte[]{}, 246) + deleted);
                }
                if (Logger2.verbose)
                    Logger2.debug(StringDecryptor.decrypt(new byte[]{}, 206), StringDecryptor.decrypt(new byte[]{}, 154) + getCount());
            } catch (Exception e) {
                   // Failures are only logged, so an unfinished cleanup leaves the table as it
                   // was.
                   Logger2.info(XorCipher.decrypt(new byte[]{}, 170), StringDecryptor.decrypt(new byte[]{}, 171) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 批量更新指定ID的事件记录
     * 在一个事务中执行
     * 
     * @param eventIds 要更新的事件ID列表
     */
    public void markSent(ArrayList<Integer> eventIds) {
        // Null or empty lists fall through with no database access.
        synchronized (mDbHelper) {
            try {
                // 检查ID列表是否有效
                if (eventIds != null && eventIds.size() > 0) {
                    StringDecryptor.decrypt(new byte[]{}, 155);
                    SQLiteDatabase database = null;
                    boolean failed = false;
                    try {
                        try {
                            database = mDbHelper.getWritableDatabase();
                            // All per-id updates share one transaction, so a failure on any id
                            // rolls back the earlier ones.
                            database.beginTransaction();
                            // 逐条更新每个事件
                            for (int id : eventIds) {
                                // The id is formatted straight into the statement text, one
                                // execSQL per id, with no bound arguments.
                                database.execSQL(String.format(StringDecryptor.decrypt(new byte[]{}, 174),
                                        StringDecryptor.decrypt(new byte[]{}, 125),
                                        XorCipher.decrypt(new byte[]{}, 190),
                                        XorCipher.decrypt(new byte[]{}, 26),
                                        StringDecryptor.decrypt(new byte[]{}, 191),
                                        id));
                            }
                            // Skipped when the loop throws; endTransaction below then rolls back
                            // instead of committing.
                            database.setTransactionSuccessful();  // 提交事务
                        } catch (Exception e) {
                            Logger2.error(XorCipher.decrypt(new byte[]{}, 159), XorCipher.decrypt(new byte[]{}, 68) + e.getMessage());
                            failed = true;
                        }
                    } catch (Throwable t) {
                        // Reached only for throwables that are not Exceptions; the transaction is
                        // ended and the connection closed before rethrowing to the outer handler.
                        if (database != null) {
                            try {
                                database.endTransaction();  // 结束事务
                                database.close();
                            } catch (Exception e) {
                                Logger2.error(XorCipher.decrypt(new byte[]{}, 238), XorCipher.decrypt(new byte[]{}, 38) + e.getMessage());
                            }
                        }
                        throw t;
                    }
                    // Null means getWritableDatabase itself failed, so there is no transaction to
                    // end.
                    if (database == null) {
                        return;
                    }
                    try {
                        // Closing here closes the helper's shared connection; the helper opens it
                        // again on the next getWritableDatabase or getReadableDatabase call.
                        database.endTransaction();  // 结束事务
                        database.close();
                    } catch (Exception e) {
                        // The failed flag only chooses which message is logged when ending or
                        // closing fails.
                        if (failed) {
                            Logger2.error(XorCipher.decrypt(new byte[]{40, 76, 1, 110, 0, 105, 29, 114, 0, 77, 44, 66, 35, 68, 33, 83}, 105),
                                    StringDecryptor.decrypt(new byte[]{}, 170) + e.getMessage());
                        } else {
                            Logger2.error(XorCipher.decrypt(new byte[]{87, 51, 126, 17, 127, 22, 98, 13, 127, 50, 83, 61, 92, 59, 94, 44}, 22),
                                    StringDecryptor.decrypt(new byte[]{}, 139) + e.getMessage());
                        }
                    }
                }
            } catch (Throwable t) {
                // Every failure ends here and is swallowed, so callers cannot tell whether the
                // updates were applied.
                Logger2.debug(XorCipher.decrypt(new byte[]{}, 254), XorCipher.decrypt(new byte[]{}, 88) + t.getMessage());
            }
        }
    }

    /**
     * 指定 Event ID删除事件
     *  
     * @param eventIds 要删除的事件ID列表
     * @return 删除的记录数量
     */
    public int deleteByIds(ArrayList<Integer> eventIds) {
        synchronized (mDbHelper) {
            // A null or empty list returns 0 without opening the database.
            int deletedCount = 0;
                // 检查ID列表是否有效
            if (eventIds != null && eventIds.size() != 0) {
                try {
                    // 获取可写数据库连接
                    SQLiteDatabase database = mDbHelper.getWritableDatabase();
                    // 构建删除条件
                    StringBuilder whereClause = new StringBuilder(16 + eventIds.size() * (Long.toString(eventIds.get(0)).length() + 1));
                    // Integer ids are appended as digits with a separator before each id after the
                    // first, so the delete needs no bound arguments.
                    whereClause.append(XorCipher.decrypt(new byte[]{}, 21)).append(XorCipher.decrypt(new byte[]{}, 36)).append(eventIds.get(0));
                    int i_max = eventIds.size();
                    for (int i = 1; i < i_max; i++)
                        whereClause.append(XorCipher.decrypt(new byte[]{}, 199)).append(eventIds.get(i));
                    whereClause.append(XorCipher.decrypt(new byte[]{}, 165));
                    // 执行删除操作
                    deletedCount = database.delete(XorCipher.decrypt(new byte[]{}, 253), whereClause.toString(), null);
                    // 记录删除结果
                    Logger2.debug(StringDecryptor.decrypt(new byte[]{}, 248), StringDecryptor.decrypt(new byte[]{}, 181) + deletedCount);
                    // 如果开启详细日志，输出当前总记录数
                    if (Logger2.verbose) {
                        Logger2.debug(XorCipher.decrypt(new byte[]{25, 125, 48, 95, 49, 88, 44, 67, 49, 124, 29, 115, 18, 117, 16, 98}, 88),
                                StringDecryptor.decrypt(new byte[]{}, 176) + getCount());
                    }
                    return deletedCount;
                } catch (Exception e) {
                    Logger2.error(XorCipher.decrypt(new byte[]{}, 142), StringDecryptor.decrypt(new byte[]{}, 7) + e);
                    // Errors give 0, the same value as deleting nothing.
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * 获取数据库中记录总数
     * 
     * @return 记录总数
     */
    public long getCount() {
        // Unlocked; the callers here invoke it while holding the DbHelper monitor and inside a
        // try, since opening the database or counting can throw.
        return DatabaseUtils.queryNumEntries(mDbHelper.getReadableDatabase(), StringDecryptor.decrypt(new byte[]{}, 198));
    }

    /**
     * 清空数据库
     * 删除所有数据记录
     */
    private void clearAll() {
        // Takes no lock of its own; its only caller, queryBatch, already holds the DbHelper
        // monitor.
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            // A null where clause removes every row; the table itself stays in place.
            db.delete(StringDecryptor.decrypt(new byte[]{}, 195), null, null);
            Logger2.debug(XorCipher.decrypt(new byte[]{}, 129), StringDecryptor.decrypt(new byte[]{}, 52));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库Helper类
     * 负责管理数据库版本和表结构
     */
    public static class DbHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = null;
        // 数据库版本
        private static final int DB_VERSION = 1;
        public static final String TABLE_NAME = null;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_TIME = null;
        public static final String COLUMN_STATUS = null;
        public static final String COLUMN_EXTRA = null;
        public static final String COLUMN_COUNT = null;
        public static final String COLUMN_FLAG = null;

        /**
         * 构造函数
         * @param context 上下文
         */
        public DbHelper(Context context) {
            // Null cursor factory selects the default cursors; the schema version is fixed at 1.
            super(context, XorCipher.decrypt(new byte[]{}, 96), null, DB_VERSION);
        }

        /**
         * 创建数据库表
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created; with onUpgrade empty, raising
            // DB_VERSION would leave the existing table unchanged.
            db.execSQL(StringDecryptor.decrypt(new byte[]{}, 110));
        }

        /**
         * 数据库升级
         * 当前版本暂不需要升级
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
