/*
 * Runs a batched event upload loop on its own background thread. Callers use the shared instance
 * and call dispatchRequest, which passes a message type and an immediate flag to the
 * UploadScheduler bound to that thread. uploadBatch repeatedly takes a PendingBatch from
 * EventCache and sends it through upload. When parseResponse accepts the server reply, uploadBatch
 * deletes the batch's ids. The scheduler field is the only instance state, and it is assigned once
 * during construction.
 */
package com.xiaomi.onetrack.event2;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.crypto.Base64Util;
import com.xiaomi.onetrack.crypto.CipherUtils;
import com.xiaomi.onetrack.network.HttpRequester;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.ServerConfig;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UploadManager 事件上传管理器。
 * <p>
 * 启动独立的 HandlerThread，通过 {@link UploadScheduler} 调度上传任务。
 * 负责从 {@link EventCache} 批量读取事件 → gzip 压缩 → 加密 → HTTP POST
 * → 解析服务器响应 → 删除已发送事件。
 *
 * @see UploadScheduler
 * @see EventCache
 */
public class UploadManager {

    private UploadScheduler handler;

    /**
     * Delegates to the private constructor, so every instance starts its own background thread and
     * scheduler.
     */
    public UploadManager(UploadParams params) {
        this();
    }

    /**
     * The JVM initializes this holder class only on first access, so the shared instance is built
     * lazily and exactly once without explicit locking.
     */
    public static class InstanceHolder {
        private static final UploadManager instance =
                new UploadManager(null);

        private InstanceHolder() {
        }

        public static UploadManager getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static UploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The thread must be started before getLooper is called, because HandlerThread.getLooper
     * returns null for a thread that is not alive, and the scheduler would then have no looper.
     */
    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread(StringDecryptor.decrypt2(new byte[]{}, 127));
        handlerThread.start();
        this.handler = new UploadScheduler(handlerThread.getLooper());
    }

    private UploadManager() {
        initHandler();
    }

    /**
     * Synchronized so concurrent callers read the scheduler field consistently. If the scheduler
     * is null, the request is logged and dropped rather than queued.
     */
    public synchronized void dispatchRequest(int messageType, boolean immediately) {
        UploadScheduler uploadScheduler = this.handler;
        if (uploadScheduler != null) {
            uploadScheduler.scheduleMessage(messageType, immediately);
        } else {
            Logger2.error(XorCipher.xorDecode(new byte[]{}, 168), XorCipher.xorDecode(new byte[]{}, 26));
        }
    }

    /**
     * Returns true only when the reply's integer code is 0. optInt yields 0 when the field is
     * absent or not numeric, so such a reply also counts as accepted and is handed to
     * ConfigManager. Code -3 triggers a config fetch, any other code returns false, and malformed
     * JSON is caught and returns false.
     */
    private boolean parseResponse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            int optInt = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 119));
            if (optInt == 0) {
                Logger2.debug(StringDecryptor.decrypt2(new byte[]{}, 50), StringDecryptor.decrypt2(new byte[]{}, 117));
                ConfigManager.submitResponseAsync(json);
                return true;
            }
            if (optInt != -3) {
                Logger2.error(StringDecryptor.decrypt2(new byte[]{65, 110, 73, 101, 99, 82, 66, 48, 69, 87, 77, 109, 83, 67, 57, 71, 75, 69, 48, 61, 10}, 87), StringDecryptor.decrypt2(new byte[]{}, 89) + optInt);
                return false;
            }
            // code -3: the server rejected the request, so the cached config is refreshed
            Logger2.error(XorCipher.xorDecode(new byte[]{}, 203), StringDecryptor.decrypt2(new byte[]{}, 173));
            com.xiaomi.onetrack.crypto.ConfigManager.getInstance().fetchConfig();
            return false;
        } catch (Exception e) {
            Logger2.error(StringDecryptor.decrypt2(new byte[]{}, 70), XorCipher.xorDecode(new byte[]{}, 23), e);
            return false;
        }
    }

    /**
     * Returns false only when an upload fails. It returns true when the cache has no batch, when a
     * deletion removes nothing, or after the last batch. Example: with three pending batches and a
     * failure on the second, the first is deleted, the call returns false, and the second and
     * third stay cached for a later call.
     */
    public boolean uploadBatch(int type) {
        Logger2.debug(XorCipher.xorDecode(new byte[]{}, 250), StringDecryptor.decrypt2(new byte[]{}, 34));
        PendingBatch pendingBatch;
        do {
            pendingBatch = EventCache.getInstance().queryBatch(type);
            if (pendingBatch == null) {
                Logger2.debug(StringDecryptor.decrypt2(new byte[]{}, 111), XorCipher.xorDecode(new byte[]{}, 246) + type);
                return true;
            }
            ArrayList<Long> ids = pendingBatch.eventIds;
            boolean upload = upload(pendingBatch.events);
            Logger2.debug(StringDecryptor.decrypt2(new byte[]{}, 66), XorCipher.xorDecode(new byte[]{}, 76) + upload);
            if (!upload) {
                return false;
            }
            // nothing deleted after a successful upload: stop to avoid sending the same events again
            if (EventCache.getInstance().deleteEvents(ids) == 0) {
                Logger2.error(StringDecryptor.decrypt2(new byte[]{}, 33), StringDecryptor.decrypt2(new byte[]{}, 116), new Throwable());
                return true;
            }
        } while (!pendingBatch.isLast);
        Logger2.debug(StringDecryptor.decrypt2(new byte[]{}, 252), StringDecryptor.decrypt2(new byte[]{}, 23) + type);
        return true;
    }

    /**
     * Serializes the events, then gzips, encrypts and POSTs them. The result is true only for a
     * non-empty reply that parseResponse accepts. Any exception along the way, including network
     * errors, leaves the result false.
     */
    private boolean upload(JSONArray events) {
        boolean result = false;
        try {
            String url = ServerConfig.getInstance().getServerUrl();
            String payload = events.toString();
            Logger2.debug(StringDecryptor.decrypt2(new byte[]{}, 5), StringDecryptor.decrypt2(new byte[]{}, 161) + payload);
            byte[] encrypt = encrypt(gzip(payload));
            Logger2.debug(XorCipher.xorDecode(new byte[]{}, 124), StringDecryptor.decrypt2(new byte[]{}, 102) + payload.length() + XorCipher.xorDecode(new byte[]{}, 196) + encrypt.length);
            String post = HttpRequester.post(url, encrypt);
            Logger2.debug(StringDecryptor.decrypt2(new byte[]{109, 79, 105, 69, 54, 52, 114, 117, 105, 47, 109, 56, 48, 114, 88, 99, 115, 116, 99, 61, 10}, 205), StringDecryptor.decrypt2(new byte[]{}, 73) + post);
            if (!TextUtils.isEmpty(post)) {
                result = parseResponse(post);
            }
        } catch (Exception e) {
            Logger2.error(XorCipher.xorDecode(new byte[]{}, 206), StringDecryptor.decrypt2(new byte[]{}, 197), e);
        }
        return result;
    }

    /**
     * The buffer is presized to the uncompressed byte length. finish() must run before toByteArray
     * so that the gzip trailer is included. On any exception this returns null, which encrypt
     * checks for.
     */
    private static byte[] gzip(String str) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(str.getBytes(XorCipher.xorDecode(new byte[]{}, 108)).length);
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(str.getBytes(StringDecryptor.decrypt2(new byte[]{}, 132)));
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger2.error(XorCipher.xorDecode(new byte[]{}, 118), XorCipher.xorDecode(new byte[]{}, 93) + e.toString());
            return null;
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(gzipOutputStream);
        }
    }

    /**
     * Stops on null input from a failed gzip. Otherwise the key is the Base64-decoded first entry
     * of the cached id array, so that array must be populated before an upload.
     */
    private byte[] encrypt(byte[] data) {
        if (data == null) {
            Logger2.error(XorCipher.xorDecode(new byte[]{}, 53), StringDecryptor.decrypt2(new byte[]{}, 191));
            return null;
        }
        return CipherUtils.encrypt(data, Base64Util.decode(com.xiaomi.onetrack.crypto.ConfigManager.getInstance().getCachedIds()[0]));
    }
}
