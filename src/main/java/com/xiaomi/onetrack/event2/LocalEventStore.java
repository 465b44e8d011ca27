/*
 * Keeps events in files named from the current date under the app's files directory, so they can
 * be replayed later. saveEvent appends each event and its params as one encrypted Base64 line.
 * readEvents reads up to the newest 100 lines of today's file back as JSON, and dispatchPending
 * hands them to an EventTracker through PendingEventDispatcher on a TaskExecutor thread. Two
 * volatile flags are shared: hasPending says files may hold events, and dispatching blocks a
 * second replay while one runs. Flag files in the files directory record whether sending
 * succeeded, and clearOldFiles prunes the stored files.
 */
package com.xiaomi.onetrack.event2;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.xiaomi.onetrack.api.EventTracker;
import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.Base64Util;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 事件存储
 */
public class LocalEventStore {
    public static final long PRIORITY_LOW = 0;
    public static final long PRIORITY_MEDIUM = 1;
    public static final long PRIORITY_HIGH = 2;
    // 存储文件名格式
    private static String fileNamePattern = XorCipher.xorDecode(new byte[] {}, 232);
    // 日期格式
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt2(new byte[] {}, 68));
    // 打点开关
    private static boolean enabled = false;
    // 存储里面是否有待补打事件
    private static volatile boolean hasPending = true;
    /**
     * Set while a PendingEventDispatcher run is queued or running. isAvailable returns false while
     * it is set, so dispatchPending does not start a second run.
     */
    private static volatile boolean dispatching = false;
    private static final String SEND_FLAG_FILE = XorCipher.xorDecode(new byte[] {}, 11);
    private static final String INIT_FLAG_FILE = StringDecryptor.decrypt2(new byte[] {}, 130);
    public static final String KEY_EVENT = StringDecryptor.decrypt2(new byte[] {}, 192);
    public static final String KEY_TIME = XorCipher.xorDecode(new byte[] {}, 98);

    public static boolean isEnabled() {
        return enabled;
    }

    // 执行存储
    public static void enqueueEvent(String event, String params) {
        // Hands the event to a LocalEventSaveTask run by TaskExecutor, so the caller does not wait
        // for it.
        TaskExecutor.execute(new LocalEventSaveTask(event, params));
    }

    /**
     * 本地保存事件
     */
    public static void saveEvent(String event, String params) {
        // Writes on the calling thread. appendEvent is synchronized on the class, so concurrent
        // writers append whole lines one at a time.
        appendEvent(event, params);
    }

    /**
     * 追加保存到文件
     *
     */
    private static synchronized void appendEvent(String event, String params) {
        // The name is the pattern filled with the current formatted date. readEvents and
        // clearOldFiles rebuild the same name to find today's file, and the class lock serializes
        // their shared use of the date formatter.
        String timestamp = dateFormat.format(new Date());
        String fileName = String.format(fileNamePattern, timestamp);
        File file = new File(getStoreDir(), fileName);
        Exception exception = null;
        BufferedWriter writer = null;
        FileWriter fileWriter = null;
        try {
            // The parent directory is created with mkdirs when absent, because createNewFile fails
            // without it.
            if (!file.exists()) {
                if (file.getParentFile().exists()) {
                    file.createNewFile();
                } else {
                    new File(file.getParentFile().getAbsolutePath()).mkdirs();
                    file.createNewFile();
                }
            }
            // Each record is a two-field JSON object. It is encrypted by EventCache.encrypt,
            // Base64-encoded and ended with newLine, giving the one-line unit that readEvents
            // reads back.
            JSONObject json = new JSONObject();
            // 保存event
            json.put(StringDecryptor.decrypt2(new byte[] {}, 250), event);
            // 保存参数
            json.put(StringDecryptor.decrypt2(new byte[] {}, 216), params);
            byte[] encrypt = EventCache.encrypt(json.toString());
            // 追加写入
            fileWriter = new FileWriter(file, true);
            writer = new BufferedWriter(fileWriter);
            writer.write(Base64Util.encode(encrypt));
            writer.newLine();
            // Set only after the write succeeds; an exception thrown earlier skips it.
            hasPending = true;
        } catch (Exception e) {
            exception = e;
        } finally {
            // Both writers are closed even on failure. The error is logged afterward and nothing
            // is rethrown, so callers see no failure.
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(fileWriter);

            if (null != exception) {
                Logger2.error(XorCipher.xorDecode(new byte[] {}, 198),
                        StringDecryptor.decrypt2(new byte[] {}, 91) + exception.toString());
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns its argument. PendingEventDispatcher calls it with false when a replay ends.
     */
    public static boolean setDispatching(boolean d) {
        dispatching = d;
        return d;
    }

    /**
     * A subdirectory of the app's files directory, so AppContext must already hold a context
     * before any file method runs.
     */
    private static String getStoreDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator +
                StringDecryptor.decrypt2(new byte[] {}, 116);
    }

    // 开关不配置时，默认关闭
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * The launch counts as the first one while a marker file is absent from the files directory.
     */
    public static boolean isFirstLaunch() {
        File file = new File(AppContext.getContext().getFilesDir(), StringDecryptor.decrypt2(new byte[] {}, 233));
        return !file.exists();
    }

    // 检测文件存放是否有待发送事件
    public static boolean isAvailable() {
        // Returns false while a replay runs, even if events are pending. hasPending starts as
        // true, so until a clear or read changes it the store is assumed to hold events.
        if (dispatching) {
            return false;
        }

        return hasPending;
    }

    /**
     * 发送补打事件
     */
    public synchronized static void dispatchPending(EventTracker sender) {
        if (!isAvailable()) {
            return;
        }

        // A replay starts only with a non-null sender and while the marker is absent. dispatching
        // is set before queueing, so a second call made before the task runs returns early.
        if (null != sender && isFirstLaunch()) {
            dispatching = true;
            TaskExecutor.execute(new PendingEventDispatcher(sender));
        }
    }

    /**
     * 记录事件是否发送成功标志文件
     *
     */
    public static void updateFlagFiles(boolean hasSent) {
        File mSendFlagFile = new File(AppContext.getContext().getFilesDir(),
                StringDecryptor.decrypt2(new byte[] {}, 96));
        File mInitFlagFile = new File(AppContext.getContext().getFilesDir(),
                XorCipher.xorDecode(new byte[] {}, 252));
        try {
            // Keeps the two flag files exclusive: true creates the send flag and removes the init
            // flag, and false does the reverse.
            if (hasSent) {
                mSendFlagFile.createNewFile();

                if (mInitFlagFile.exists()) {
                    mInitFlagFile.delete();
                }
            } else {
                mInitFlagFile.createNewFile();

                if (mSendFlagFile.exists()) {
                    mSendFlagFile.delete();
                }
            }
        } catch (IOException e) {
            Logger2.error(XorCipher.xorDecode(new byte[] {}, 226),
                    StringDecryptor.decrypt2(new byte[] {}, 250) + hasSent
                            + XorCipher.xorDecode(new byte[] {}, 53), e);
        }
    }

    /**
     * 清除老的event文件
     *
     * @param all 是否清除所有文件，true：清除所有，false：只清除非当天的文件
     */
    public static synchronized void clearOldFiles(boolean all) {
        try {
            File dir = new File(getStoreDir());
            // A missing store directory means nothing is pending, so the flag is cleared without
            // touching disk.
            if (!dir.exists() || !dir.isDirectory()) {
                hasPending = false;
                return;
            }
            String timestamp = dateFormat.format(new Date());
            String fileName = String.format(fileNamePattern, timestamp);
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isFile()) {
                    // With all false, only files whose name differs from today's are deleted. For
                    // example, with files for two past days and today, only today's remains. With
                    // all true, today's file is deleted too.
                    if (all || !files[i].getName().equalsIgnoreCase(fileName)) {
                        files[i].delete();
                    }
                }
            }

            // hasPending is cleared only when the directory ends up empty, so a kept file for
            // today leaves it set.
            if (dir.listFiles().length == 0) {
                hasPending = false;
            }
        } catch (Exception e) {
            Logger2.error(
                    StringDecryptor.decrypt2(new byte[] {}, 113),
                    XorCipher.xorDecode(new byte[] {}, 181) + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 读取本地保存的当天事件
     *
     */
    public static synchronized List<JSONObject> readEvents() {
        // Only today's file is read. Files from other days are left for clearOldFiles.
        String timestamp = dateFormat.format(new Date());
        String fileName = String.format(fileNamePattern, timestamp);
        File file = new File(getStoreDir(), fileName);
        // Returns null rather than an empty list when today's file is absent.
        // PendingEventDispatcher checks for both.
        if (!file.exists()) {
            return null;
        }

        final int MAX_NUM = 100;
        List<JSONObject> list = new ArrayList<JSONObject>();
        BufferedReader bufferedReader = null;
        FileReader reader = null;
        Exception exception = null;
        try {
            reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            String line = null;
            // A line that fails to decode, decrypt or parse stops the loop, but the records parsed
            // before it are still returned.
            while ((line = bufferedReader.readLine()) != null) {
                byte[] decoded = Base64Util.decode(line);
                String strDecrypted = EventCache.decrypt(decoded);
                // JSON格式还原event & params
                JSONObject json = new JSONObject(strDecrypted);
                list.add(json);
            }
        } catch (Exception e) {
            exception = e;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(reader);

            if (null != exception) {
                Logger2.error(StringDecryptor.decrypt2(new byte[] {}, 245),
                        StringDecryptor.decrypt2(new byte[] {}, 64) + exception.toString());
                exception.printStackTrace();
            }
        }

        // 最多取100条
        int listSize = list.size();
        // Keeps only the newest 100 records, which are the last lines of the file. With 130 lines,
        // subList(30, 130) drops the first 30.
        if (listSize > MAX_NUM) {
            list = list.subList(listSize - MAX_NUM, listSize);
        }

        // Finding records marks the store as pending. An empty read leaves the flag unchanged.
        if (list.size() > 0) {
            hasPending = true;
        }

        return list;
    }
}
