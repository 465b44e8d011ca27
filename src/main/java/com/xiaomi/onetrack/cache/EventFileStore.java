/*
 * Keeps events in an on-disk cache under the app's files directory, one file per day, and hands
 * them to an upload callback. appendEvent wraps a name and an event in a JSON object, encrypts it
 * with EventCache, encodes it with ByteCodec and appends it as one line to today's file;
 * readEvents reverses those steps for today's file only. upload starts an UploadTask, which reads
 * the events, passes each one to the callback and then clears the directory. Two volatile flags,
 * dataAvailable and uploading, gate upload. The static synchronized methods share the class lock,
 * so appending, reading and clearing never interleave.
 */
package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.api.UploadCallback;
import com.xiaomi.onetrack.crypto.ByteCodec;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.TaskExecutor;

import stringguard.runtime.support.text.decoder.StringDecoder;
import stringguard.runtime.support.text.decoder.StringDecoder2;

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

public class EventFileStore {

    public static final long MODE_NONE = 0L;
    public static final long MODE_ONE = 1L;
    public static final long MODE_TWO = 2L;
    private static boolean enabled = false;

    //是否有缓存事件待上传
    private static volatile boolean dataAvailable = true;

    //表示当前是否正在上传
    private static volatile boolean uploading = false;

    private static final String LOG_DIR_NAME = StringDecoder.decode(new byte[]{}, 26);

    private static final String LOG_FILE_NAME = StringDecoder.decode(new byte[]{}, 206);
    private static String FILE_NAME_FORMAT = StringDecoder2.decode(new byte[]{}, 80);
    /**
     * FILE_NAME_FORMAT is a String.format pattern that is filled with the date text from
     * DATE_FORMAT. SimpleDateFormat is not thread-safe, and here it is used only inside static
     * synchronized methods, which keeps calls to it serialized.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(StringDecoder2.decode(new byte[]{}, 183));

    public static final String KEY_EVENT = StringDecoder.decode(new byte[]{}, 31);
    public static final String DIR_NAME = StringDecoder2.decode(new byte[]{}, 115);

    /**
     * Upper bound on how many events readEvents returns; older lines beyond it are dropped from
     * the result but stay in the file.
     */
    private static final int mCacheLimitCount = 100;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Not synchronized itself; the locking comes from appendEvent.
     */
    public static void writeEvent(String priority, String event) {
        appendEvent(priority, event);
    }

    /**
     * 将事件加密后追加到当天的缓存文件
     */
    private static synchronized void appendEvent(final String name, final String event) {
        // The name is rebuilt from the current date on every call, so writes after the date
        // changes go to a new file. readEvents and clearOldFiles build the name the same way and
        // must stay in step with this.
        String dateName = DATE_FORMAT.format(new Date());
        String fileName = String.format(FILE_NAME_FORMAT, dateName);

        // getDirectory is evaluated before the try, so a failure while resolving the files
        // directory reaches the caller instead of being logged.
        File file = new File(getDirectory(), fileName);
        BufferedWriter bw = null;
        FileWriter fw = null;
        try {
            if (!file.exists()) {
                if (file.getParentFile().exists()) {
                    file.createNewFile();
                } else {
                    new File(file.getParentFile().getAbsolutePath()).mkdirs();
                    file.createNewFile();
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 225), name);
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 182), event);
            // One record per line is the format readEvents relies on, so the encoded text must not
            // contain line breaks.
            byte[] encryptBytes = EventCache.encrypt(jsonObject.toString());

            // Append mode keeps the lines already written today.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(ByteCodec.encode(encryptBytes));
            bw.newLine();
            // Reached only after the write succeeded, so a failed append leaves the flag
            // unchanged.
            dataAvailable = true;
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 167),
                    StringDecoder2.decode(new byte[]{}, 236) + e.toString());
            e.printStackTrace();
        } finally {
            // Closing the buffered writer flushes it and closes fw. The second close covers the
            // case where fw was opened but bw was never created.
            ByteEncoder.closeQuietly(bw);
            ByteEncoder.closeQuietly(fw);
        }
    }

    /**
     * 通过{@link UploadTask}中设置
     */
    public static boolean setUploading(boolean isUploading) {
        // UploadTask calls this with false when it finishes, which lets upload start again.
        uploading = isUploading;
        return isUploading;
    }

    /**
     * Built on each call from the context's files directory plus a fixed subdirectory name, so it
     * depends on AppContext already holding a context.
     */
    private static String getDirectory() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppContext.getContext().getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append(StringDecoder.decode(new byte[]{}, 141));
        return builder.toString();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isFirstLaunch() {
        // The launch counts as first while a marker file in the files directory is absent, and
        // upload refuses to run in that state.
        return !new File(AppContext.getContext().getFilesDir(), StringDecoder2.decode(new byte[]{}, 247)).exists();
    }

    public static boolean isReadyToUpload() {
        // Both flags are volatile, so this can be read without the class lock.
        return !uploading && dataAvailable;
    }

    public static void postEvent(String event, String data) {
        // Returns at once; the EventPostTask runs later on TaskExecutor.
        TaskExecutor.execute(new EventPostTask(event, data));
    }

    public static synchronized void upload(UploadCallback callback) {
        // Returns silently when another upload is running, when nothing is cached, when the
        // callback is null or on first launch; the callback is never told why.
        if (!isReadyToUpload()) {
            return;
        }
        if (callback == null || isFirstLaunch()) {
            return;
        }
        // The flag is set under the class lock before the task is submitted, so a second caller
        // returns early. UploadTask clears it at the end of run.
        uploading = true;
        TaskExecutor.execute(new UploadTask(callback));
    }

    /**
     * 根据参数创建其中一个标记文件，并删除另一个
     */
    public static void updateMarkers(boolean isFirstUpload) {
        // After a successful call exactly one of the two markers exists. For example, true creates
        // saveFile and deletes tempFile. If createNewFile throws, the error is logged and the
        // other marker is left in place.
        File saveFile = new File(AppContext.getContext().getFilesDir(), StringDecoder2.decode(new byte[]{}, 58));
        File tempFile = new File(AppContext.getContext().getFilesDir(), StringDecoder2.decode(new byte[]{}, 101));
        try {
            if (isFirstUpload) {
                saveFile.createNewFile();
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } else {
                tempFile.createNewFile();
                if (saveFile.exists()) {
                    saveFile.delete();
                }
            }
        } catch (IOException e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 145),
                    StringDecoder2.decode(new byte[]{}, 194) + isFirstUpload + StringDecoder.decode(new byte[]{}, 30), e);
        }
    }

    /**
     * @param all 全部清除，包括当天的文件
     */
    public static synchronized void clearOldFiles(boolean all) {
        try {
            File dir = new File(getDirectory());

            // A missing directory means nothing is cached, so later upload calls are skipped until
            // appendEvent sets the flag again.
            if (!dir.exists() || !dir.isDirectory()) {
                dataAvailable = false;
                return;
            }

            String dateName = DATE_FORMAT.format(new Date());
            String fileName = String.format(FILE_NAME_FORMAT, dateName);

            File[] files = dir.listFiles();

            for (int i = 0; i < files.length; i++) {
                // With all false, today's file is kept, matched by name case-insensitively.
                // Subdirectories are never deleted.
                if (files[i].isFile() && (all || !files[i].getName().equalsIgnoreCase(fileName))) {
                    files[i].delete();//删除文件
                }
            }

            // The count includes subdirectories. If any entry remains, the flag keeps its previous
            // value.
            if (dir.listFiles().length == 0) {
                dataAvailable = false;
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 65),
                    StringDecoder.decode(new byte[]{}, 110) + e.toString());
            e.printStackTrace();
        }
    }

    public static synchronized List<JSONObject> readEvents() {
        String dateName = DATE_FORMAT.format(new Date());
        String fileName = String.format(FILE_NAME_FORMAT, dateName);
        File cacheFile = new File(getDirectory(), fileName);
        // Only today's file is read, and a missing file gives null rather than an empty list;
        // files from earlier days are never read.
        if (!cacheFile.exists()) {
            return null;
        }
        List<JSONObject> events = new ArrayList<>();
        BufferedReader br = null;
        FileReader fr = null;
        try {
            String line = null;
            fr = new FileReader(cacheFile);
            br = new BufferedReader(fr);
            // A line that fails to decode, decrypt or parse ends the loop through the catch block.
            // The events already parsed are still returned.
            while ((line = br.readLine()) != null) {
                byte[] bytes = ByteCodec.decode(line);
                String strLine = EventCache.decrypt(bytes);
                events.add(new JSONObject(strLine));
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 185),
                    StringDecoder2.decode(new byte[]{}, 191) + e.toString());
            e.printStackTrace();
        } finally {
            ByteEncoder.closeQuietly(br);
            ByteEncoder.closeQuietly(fr);
        }
        // 只保留最近的事件
        if (events.size() > mCacheLimitCount) {
            // For example, 130 lines give subList(30, 130), the last 100 in file order. The result
            // is a view backed by the full list.
            events = events.subList(events.size() - mCacheLimitCount, events.size());
        }
        // This only sets the flag; an empty result leaves it as it was.
        if (events.size() > 0) {
            dataAvailable = true;
        }
        return events;
    }
}
