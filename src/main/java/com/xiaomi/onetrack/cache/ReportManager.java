/*
 * Uploads cached events to a server from a background HandlerThread owned by a lazily created
 * singleton. Callers request work through sendMessage, which passes it to a RetryHandler on that
 * thread. flushEvents takes batches from EventCache in a loop. It turns each batch into JSON text,
 * gzips it, AES-encrypts it with the first remote key and posts it. A batch's rows are deleted
 * only after the server accepts it. A failed upload stops the flush and leaves that batch's rows
 * in the cache.
 */
package com.xiaomi.onetrack.cache;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.crypto.AesCipher;
import com.xiaomi.onetrack.crypto.ByteCodec;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.util.AppConfigProvider;
import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger2;

import stringcipher.runtime.core.text.decode.StringDecoder;
import stringcipher.runtime.core.text.decode.StringDecoder2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager {

    public static final String TAG = null;
    public static final String KEY_NAME = null;
    public static final String ACTION = null;
    private static final String CHARSET = null;
    private static final String PREFIX = null;
    private static final String SUFFIX = null;

    /**
     * Bound to the looper of the thread started in the constructor, so messages sent through it
     * are handled on that thread, not the caller's.
     */
    private RetryHandler handler;

    private ReportManager() {
        startThread();
    }

    /**
     * The holder defers creating the instance, and so starting the thread, until getInstance is
     * first called. Class initialisation runs that creation once.
     */
    public static class SingletonHolder {
        private static final ReportManager INSTANCE = new ReportManager();

        private SingletonHolder() {}

        public static ReportManager getInstance() {
            return INSTANCE;
        }
    }

    public static ReportManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private void startThread() {
        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, 121));
        thread.start();
        handler = new RetryHandler(thread.getLooper());
    }

    /**
     * Synchronized on the manager, so concurrent callers hand their requests to the handler one at
     * a time; both arguments pass to scheduleMessage unchanged.
     */
    public synchronized void sendMessage(int what, boolean deletePreEvents) {
        if (handler != null) {
            handler.scheduleMessage(what, deletePreEvents);
        } else {
            Logger2.error(StringDecoder.decode(new byte[]{}, 17), StringDecoder2.decode(new byte[]{}, 29));
        }
    }

    /**
     * Returns true only when the code field reads as 0, after the whole JSON object is passed to
     * ConfigManager. optInt yields 0 when the field is absent or not numeric, so such a response
     * also counts as success. Code -3 starts a remote config fetch, other codes are only logged,
     * and unparsable text is caught; all three cases return false.
     */
    private boolean handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt(StringDecoder2.decode(new byte[]{}, 245));
            if (code == 0) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 161), StringDecoder2.decode(new byte[]{}, 223));
                ConfigManager.submitResult(jsonObject);
                return true;
            }

            if (code == -3) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 75));
                RemoteConfig.getInstance().fetchConfig();
            } else {
                Logger2.error(StringDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 217) + code);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 75), StringDecoder2.decode(new byte[]{}, 73), e);
        }
        return false;
    }

    /**
     * Returns false as soon as one upload fails. Returns true when no batch is left, when a batch
     * flagged isLast has been sent and deleted, or when deleting a sent batch removes no rows. The
     * limit is passed to queryBatch on every pass.
     */
    public boolean flushEvents(int limit) {
        Logger2.debug(StringDecoder.decode(new byte[]{}, 251), StringDecoder.decode(new byte[]{}, 120));
        // Upload cached events batch by batch until the last batch has been sent
        while (true) {
            PendingBatch batch = EventCache.getInstance().queryBatch(limit);
            if (batch == null) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 132), StringDecoder2.decode(new byte[]{}, 213) + limit);
                return true;
            }

            ArrayList<Long> idList = batch.ids;
            boolean sendSuccess = uploadBatch(batch.events);
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 89), StringDecoder2.decode(new byte[]{}, 140) + sendSuccess);
            if (!sendSuccess) {
                return false;
            }

            // A count of zero is logged with a stack trace, and the flush ends there.
            if (EventCache.getInstance().deleteByIds(idList) == 0) {
                Logger2.error(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 246), new Throwable());
                return true;
            }

            if (batch.isLast) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 66) + limit);
                return true;
            }
        }
    }

    /**
     * Compression happens before encryption. A null or empty response returns false. If gzip fails
     * it returns null, encrypt passes the null on, and reading encryptData.length throws, which
     * the catch also turns into false.
     */
    private boolean uploadBatch(JSONArray events) {
        try {
            String url = AppConfigProvider.getInstance().getServerUrl();
            String jsonString = events.toString();
            Logger2.debug(StringDecoder.decode(new byte[]{}, 106), StringDecoder.decode(new byte[]{}, 137) + jsonString);
            byte[] gzipData = gzip(jsonString);
            byte[] encryptData = encrypt(gzipData);
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 116), StringDecoder2.decode(new byte[]{}, 144) + jsonString.length() + StringDecoder.decode(new byte[]{}, 99) + encryptData.length);
            String response = HttpClient.postBytes(url, encryptData);
            Logger2.debug(StringDecoder.decode(new byte[]{105, 118, 113, 87, 43, 90, 106, 56, 109, 101, 117, 117, 119, 75, 102, 79, 111, 77, 85, 61, 10}, 223), StringDecoder2.decode(new byte[]{}, 248) + response);
            if (!TextUtils.isEmpty(response)) {
                return handleResponse(response);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 130), StringDecoder2.decode(new byte[]{}, 61), e);
        }
        return false;
    }

    /**
     * The buffer is presized to the uncompressed byte length. finish() writes the gzip trailer
     * before toByteArray reads the buffer, so the returned bytes form a complete gzip stream. On
     * any exception the method logs and returns null.
     */
    private static byte[] gzip(String jsonString) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(jsonString.getBytes(StringDecoder2.decode(new byte[]{}, 97)).length);
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(jsonString.getBytes(StringDecoder.decode(new byte[]{}, 3)));
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 56), StringDecoder2.decode(new byte[]{}, 9) + e.toString());
            return null;
        } finally {
            ByteEncoder.closeQuietly(byteArrayOutputStream);
            ByteEncoder.closeQuietly(gzipOutputStream);
        }
    }

    /**
     * Null input returns null without reading keys. Otherwise the first entry of the remote key
     * array is decoded from its string form into raw key bytes for AES.
     */
    private byte[] encrypt(byte[] data) {
        if (data == null) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 203), StringDecoder2.decode(new byte[]{}, 15));
            return null;
        }
        String encryptKey = RemoteConfig.getInstance().getKeys()[0];
        byte[] key = ByteCodec.decode(encryptKey);
        return AesCipher.encrypt(data, key);
    }
}
