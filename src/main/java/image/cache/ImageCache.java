/*
 * Singleton image loader that downloads images over HTTP, shrinks or recompresses large ones,
 * stores the result as a file in an app-private directory and remembers each key's file path in a
 * 500-entry LRU table. loadBitmap serves a key from disk through a FileLoadTask when a decodable
 * file is recorded. Otherwise it registers the caller in pendingCallbacks, so that further
 * requests for the same key join the one running download. When the download ends, notifyBitmap or
 * notifyFailure posts to the main thread, calls the callbacks waiting on the key and drops the
 * key's entry. The static sampling helpers derive an inSampleSize from a pixel budget.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.base.AdSingletonBase;
import app.messaging.executor.TaskExecutor;
import app.cache.util.HashUtil;
import app.cache.util.LogUtils;
import app.util.MainThread;
import app.text.codec.strings.decode.StringDecoder;
import app.text.codec.strings.decode.TextDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageCache extends AdSingletonBase {
    /**
     * One client is shared by every download this instance starts.
     */
    public OkHttpClient httpClient = new OkHttpClient();
    /**
     * Maps the key as passed to loadBitmap to the absolute path of its cached file. With the
     * default entry size of one, at most 500 keys are kept and the least recently used mapping is
     * evicted, while its file stays on disk.
     */
    public LruCache<String, String> filePaths = new LruCache<>(500);
    /**
     * A key's presence marks a download whose result has not yet been dispatched; the set holds
     * every callback waiting on it.
     */
    public ConcurrentHashMap<String, Set<LoadCallback>> pendingCallbacks = new ConcurrentHashMap();

    /**
     * Fields are initialised at their declarations, so an instance built here still gets its
     * client and both tables.
     */
    @Deprecated
    public ImageCache() {
        new LruCache<>(500);
    }

    /**
     * 获取ImageCache实例
     */
    public static ImageCache defaultInstance() {
        return AdSingletonBase.getInstance(ImageCache.class);
    }

    /**
     * 图片加载回调接口
     */
    public interface LoadCallback {
        /**
         * 图片加载成功时回调
         * @param key 图片的access key
         * @param bitmap 加载的Bitmap实例
         */
        void onBitmapLoaded(String key, Bitmap bitmap);
        
        /**
         * 图片加载失败时回调
         * @param msg 错误信息
         */
        void onLoadFailed(String key, String msg);
    }

    /**
     * Checks three cases in order: a recorded file that still decodes is served by loadFromDisk; a
     * key already downloading gains one more waiting callback; otherwise a new request starts and
     * its result reaches the callbacks through notifyBitmap or notifyFailure.
     */
    public void loadBitmap(Context context, String key, LoadCallback callback) {
        // isCached decodes the whole file to test it, so this check costs a full decode on the
        // calling thread.
        if (isCached(key)) {
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 221), TextDecoder.decode(new byte[]{}, 241) + key);
            loadFromDisk(key, callback);
            return;
        }

        // Another call's download for this key has not dispatched yet, so this callback joins its
        // set and receives the same result.
        if (pendingCallbacks.containsKey(key)) {
            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 88), TextDecoder.decode(new byte[]{}, 90) + key);
            Set<LoadCallback> pending = pendingCallbacks.get(key);
            if (pending == null) {
                pending = new HashSet<>();
            }
            pending.add(callback);
            return;
        }

        // The set is registered before the request is enqueued, so a second call arriving during
        // the download is batched instead of starting another request.
        Set<LoadCallback> pending = new HashSet<>();
        pending.add(callback);
        pendingCallbacks.put(key, pending);

        try {
            String encodedKey = key;
            // lastIndexOf gives -1 when the separator is absent, so adding one yields 0 and the
            // key is used unchanged; with the separator at index 20, lastSlash is 21 and the text
            // from index 21 on is the segment considered for encoding.
            int lastSlash = key.lastIndexOf(TextDecoder.decode(new byte[]{}, 39)) + 1;
            if (lastSlash > 0) {
                String pathPart = key.substring(lastSlash);
                if (needsEncoding(pathPart)) {
                    // Only the request URL is encoded; callbacks, filePaths and the Glide fallback
                    // still use the raw key.
                    pathPart = URLEncoder.encode(pathPart, StringDecoder.decode(new byte[]{}, 251));
                }
                encodedKey = key.substring(0, lastSlash) + pathPart;
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.get();
            // Request.Builder.url throws on a string OkHttp cannot parse, which lands in the outer
            // catch and fails every callback registered for the key.
            requestBuilder.url(encodedKey);
            Request request = requestBuilder.build();

            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 187), TextDecoder.decode(new byte[]{}, 45) + key);
            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 158) + encodedKey);

            // OkHttp runs these callbacks on its own background thread, so the decoding and disk
            // writes below stay off the main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    notifyFailure(key,
                            StringDecoder.decode(new byte[]{}, 150) + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The whole body is buffered in memory because it is decoded more than
                        // once below.
                        byte[] imageData = response.body().bytes();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only pass: fills outWidth and outHeight without allocating
                        // pixels, as calculateInSampleSize needs.
                        options.inJustDecodeBounds = true;

                        ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData);
                        BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();

                        // Counts whole 80 KB blocks minus one: a 50 KB body gives -1, a 200 KB
                        // body gives 1.
                        int compressLevel = imageData.length / (80 * 1024) - 1;
                        // Budget of 262144 pixels with no minimum side: a 2048 by 2048 image gives
                        // sqrt(16) = 4, so inSampleSize is 4.
                        int inSampleSize = calculateInSampleSize(options, -1, 256 * 1024);
                        options.inSampleSize = inSampleSize;
                        if (inSampleSize > 1) {
                            // With sampling the byte count is divided by the square of
                            // inSampleSize: 1600 KB at inSampleSize 4 counts as 100 KB, giving
                            // compressLevel 0.
                            compressLevel = (imageData.length / (inSampleSize * inSampleSize)) / (80 * 1024) - 1;
                        }

                        LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 243), TextDecoder.decode(new byte[]{}, 8) + formatSize((long) imageData.length));
                        if (compressLevel > 1) {
                            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 248), TextDecoder.decode(new byte[]{}, 157) + options.inSampleSize);
                        }

                        // Later decodes with these options, which now carry inSampleSize, must
                        // return real pixels.
                        options.inJustDecodeBounds = false;

                        // Bodies under 81920 bytes that need no sampling are stored byte for byte;
                        // everything else is decoded with sampling and re-encoded by
                        // compressBitmap.
                        if (inSampleSize < 2 && compressLevel < 0) {
                            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 247), TextDecoder.decode(new byte[]{}, 161));
                            saveToDisk(context, key, imageData);
                        } else {
                            inputStream = new ByteArrayInputStream(imageData);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                            if (bitmap != null) {
                                LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 179));
                                // compressBitmap writes the recompressed bytes to disk and records
                                // their path in filePaths, while the callbacks receive this
                                // sampled bitmap.
                                compressBitmap(context, 90, key, bitmap);
                                if (bitmap != null) {
                                    notifyBitmap(key, bitmap);
                                    return;
                                }
                            }
                            notifyFailure(key, StringDecoder.decode(new byte[]{}, 64));
                            return;
                        }

                        LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 243) + filePaths.get(key));
                        File savedFile = new File(filePaths.get(key));
                        LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 58), savedFile.exists() + StringDecoder.decode(new byte[]{}, 99) + filePaths.get(key) + TextDecoder.decode(new byte[]{}, 19) + savedFile.getTotalSpace());

                        Bitmap loadedBitmap = BitmapFactory.decodeFile(filePaths.get(key));
                        if (loadedBitmap == null) {
                            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 40));
                            decodeBitmap(imageData);
                        }

                        // Delivery decodes the buffered bytes at full size, and a non-null result
                        // ends the handler here.
                        inputStream = new ByteArrayInputStream(imageData);
                        loadedBitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        if (loadedBitmap != null) {
                            notifyBitmap(key, loadedBitmap);
                            return;
                        }

                        Bitmap glideBitmap = null;
                        // Last resort: Glide loads the raw key, and future.get blocks this OkHttp
                        // thread until it finishes; any exception from it leaves glideBitmap null
                        // and leads to failure.
                        Future<Bitmap> future = Glide.with(context).asBitmap().load(key).submit();
                        try {
                            glideBitmap = future.get();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (glideBitmap != null) {
                            notifyBitmap(key, glideBitmap);
                        } else {
                            notifyFailure(key, StringDecoder.decode(new byte[]{}, 64));
                        }
                    } catch (Throwable e) {
                        // Any exception thrown while handling the response ends as a failure for
                        // every callback waiting on the key.
                        e.printStackTrace();
                        notifyFailure(key,
                                StringDecoder.decode(new byte[]{}, 102) + e.getMessage());
                    }
                }
            });
        } catch (Throwable e) {
            // Covers errors while building or enqueueing the request; the pending entry already
            // exists, so notifyFailure finds it and clears it.
            notifyFailure(key, StringDecoder.decode(new byte[]{}, 56) + e.getMessage());
        }
    }

    /**
     * Compiles the pattern on every call and uses find, so a match anywhere in the segment is
     * enough.
     */
    public boolean needsEncoding(String path) {
        Pattern pattern = Pattern.compile(TextDecoder.decode(new byte[]{}, 156));
        Matcher matcher = pattern.matcher(path);
        return matcher.find();
    }

    /**
     * True only when a path is recorded and its file still decodes, so a deleted or unreadable
     * file counts as not cached and loadBitmap downloads again. The test bitmap is discarded.
     */
    public final boolean isCached(String key) {
        return (filePaths.get(key) != null &&
                BitmapFactory.decodeFile(filePaths.get(key)) != null);
    }

    /**
     * A missing path is reported on the caller's thread, without going through pendingCallbacks;
     * otherwise decoding moves to a FileLoadTask on the shared TaskExecutor, which reads the path
     * from filePaths again.
     */
    public final void loadFromDisk(String key, LoadCallback callback) {
        if (filePaths == null || filePaths.get(key) == null) {
            callback.onLoadFailed(key, StringDecoder.decode(new byte[]{}, 48));
            return;
        }
        TaskExecutor.getInstance().execute(new FileLoadTask(this, key, callback));
    }

    /**
     * Does nothing when no callbacks wait on the key. Otherwise, on the main thread, each callback
     * receives its own mutable RGB_565 copy, because the source bitmap is recycled after the loop;
     * a null or failed copy turns into onLoadFailed for that callback alone.
     */
    public final void notifyBitmap(final String key, final Bitmap bitmap) {
        if (pendingCallbacks.containsKey(key)) {
            MainThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The set is read when the runnable runs, so callbacks that joined it after
                    // posting are served too.
                    Set<LoadCallback> pending = pendingCallbacks.get(key);
                    if (pending != null && pending.size() > 0) {
                        for (LoadCallback callback : pending) {
                            try {
                                // RGB_565 has no alpha channel, so the copies lose transparency
                                // from PNG sources.
                                Bitmap safeCopy = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (safeCopy != null) {
                                    callback.onBitmapLoaded(key, safeCopy);
                                } else {
                                    callback.onLoadFailed(key, TextDecoder.decode(new byte[]{}, 154));
                                }
                            } catch (Exception e) {
                                callback.onLoadFailed(key, StringDecoder.decode(new byte[]{}, 34));
                            }
                        }
                        // Recycling comes only after every callback has its copy; removing the key
                        // afterwards lets the next loadBitmap for it start over.
                        pending.clear();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    removePending(key);
                }
            });
        }
    }

    /**
     * Same dispatch as notifyBitmap: on the main thread every waiting callback gets msg, then the
     * key is removed; nothing happens when the key is not pending.
     */
    public final void notifyFailure(final String key, final String msg) {
        if (pendingCallbacks.containsKey(key)) {
            MainThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<LoadCallback> pending = pendingCallbacks.get(key);
                    if (pending != null && pending.size() > 0) {
                        for (LoadCallback callback : pending) {
                            callback.onLoadFailed(key, msg);
                        }
                        pending.clear();
                    }
                    removePending(key);
                }
            });
        }
    }

    public final void removePending(String key) {
        pendingCallbacks.remove(key);
    }

    /**
     * Writes the bytes to a file named by HashUtil.hash(key) in a private directory from
     * context.getDir. The key's path is recorded in filePaths only after the write and close
     * succeed. An IOException is logged and leaves the table unchanged.
     */
    public final void saveToDisk(Context context, String key, byte[] imageData) {
        File cacheDir = context.getDir(StringDecoder.decode(new byte[]{}, 121), Context.MODE_PRIVATE);
        // May delete older files in the directory first; see prepareDirectory.
        prepareDirectory(cacheDir);

        try {
            String hashedKey = HashUtil.hash(key);
            File cacheFile = new File(cacheDir.getAbsolutePath(), hashedKey);

            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 84), TextDecoder.decode(new byte[]{}, 32) + cacheFile.getAbsolutePath());

            FileOutputStream outputStream = new FileOutputStream(cacheFile);
            outputStream.write(imageData);

            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 237), TextDecoder.decode(new byte[]{}, 13) + formatSize(cacheFile.length()));

            outputStream.flush();
            outputStream.close();

            filePaths.put(key, cacheFile.getAbsolutePath());

        } catch (IOException e) {
            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 204) + e.getMessage());
        }
    }

    /**
     * Creates the directory when absent. When it exists while filePaths is empty, every file in it
     * is deleted, since lookups go only through filePaths and could not reach those files.
     */
    public final void prepareDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            if (filePaths.size() == 0) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Re-encodes a bitmap toward an 80 KB target, saves the result with saveToDisk and returns the
     * bitmap, which the PNG branch replaces with a smaller decode when it shrinks. Bitmaps with
     * alpha stay PNG; opaque ones become JPEG.
     */
    public final Bitmap compressBitmap(Context context, int quality, String key, Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (bitmap.hasAlpha()) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 133), TextDecoder.decode(new byte[]{}, 20));
                int compressQuality = quality;
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                // PNG is lossless and Android ignores its quality value, so only resampling below
                // can shrink it.
                bitmap.compress(format, compressQuality, byteArrayOutputStream);

                if (byteArrayOutputStream.toByteArray().length > 80 * 1024) {
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 183),
                            StringDecoder.decode(new byte[]{}, 102) + formatFileSize((long) byteArrayOutputStream.toByteArray().length));

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inJustDecodeBounds = true;

                    BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, bitmapOptions);
                    // Budget of 65536 pixels: a 512 by 512 image (262144 pixels) gives sqrt(4) =
                    // 2, halving each side.
                    bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, -1, 64 * 1024);
                    bitmapOptions.inJustDecodeBounds = false;
                    // After this smaller RGB_565 decode the bitmap is compressed once more as PNG,
                    // with no further size check.
                    bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, bitmapOptions);
                    byteArrayOutputStream.reset();
                    bitmap.compress(format, compressQuality, byteArrayOutputStream);
                }
            } else {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 85), TextDecoder.decode(new byte[]{}, 213));
                int compressQuality = quality;
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

                // Step the JPEG quality down by 5 until the output fits in 80 KB
                while (byteArrayOutputStream.toByteArray().length > 80 * 1024 && compressQuality > 5 ||
                        compressQuality == 90) {
                    // The buffer starts empty, so the first pass runs only through the == 90 test;
                    // loadBitmap passes 90.
                    byteArrayOutputStream.reset();
                    bitmap.compress(format, compressQuality, byteArrayOutputStream);
                    // Quality drops after each encode, so the loop test sees the next value:
                    // output still over 80 KB at quality 10 leaves 5 and ends the loop, making 10
                    // the lowest quality tried.
                    compressQuality -= 5;
                }
            }

            // Whatever is in the buffer is saved, even when it is still over 80 KB.
            saveToDisk(context, key, byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Static forwarders to the instance members of the same purpose; FileLoadTask reads the path
     * table through getFilePaths.
     */
    public static void dispatchBitmap(ImageCache cache, String key, Bitmap bitmap) {
        cache.notifyBitmap(key, bitmap);
    }

    public static void dispatchFailure(ImageCache cache, String key, String msg) {
        cache.notifyFailure(key, msg);
    }

    public static void dispatchSaveToDisk(ImageCache cache, Context context, String key, byte[] data) {
        cache.saveToDisk(context, key, data);
    }

    public static ConcurrentHashMap getPendingCallbacks(ImageCache cache) {
        return cache.pendingCallbacks;
    }

    public static void dispatchRemovePending(ImageCache cache, String key) {
        cache.removePending(key);
    }

    /**
     * Full-size decode of a byte array, giving null when BitmapFactory cannot decode it.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        InputStream inputStream = new ByteArrayInputStream(data);
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options)).get();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the live table itself, so readers see later puts and evictions.
     */
    public static LruCache getFilePaths(ImageCache cache) {
        return cache.filePaths;
    }

    public static Bitmap dispatchCompressBitmap(ImageCache cache, Context context, int quality, String key, Bitmap bitmap) {
        return cache.compressBitmap(context, quality, key, bitmap);
    }

    /**
     * Rounds the initial size up to a power of two while it is at most 8, and beyond 8 up to a
     * multiple of 8: 3 becomes 4, 8 stays 8, 9 becomes 16, 17 becomes 24, and a value of 1 or less
     * gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = ((initialSize + 7) / 8) * 8;
        }
        return roundedSize;
    }

    /**
     * With minSideLength -1, which both callers here pass, lowerBound is 128 and either branch
     * returns size, so the result is ceil(sqrt(width*height/maxNumOfPixels)). For example, 3000 by
     * 2000 against 262144 gives ceil(sqrt(22.9)) = 5, which calculateInSampleSize rounds to 8.
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        int size = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));

        if (maxNumOfPixels == -1) {
            size = 1;
        }

        int lowerBound = -1 == minSideLength ? 128 : (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));

        if (lowerBound < size) {
            return size;
        } else {
            return -1 == maxNumOfPixels && -1 == minSideLength ? 1 : -1 == minSideLength ? size : lowerBound;
        }
    }

    /**
     * Picks the range by the thresholds 1024, 1048576 and 1073741824 bytes and divides by the
     * matching power of 1024 before formatting with df: 1536 bytes falls in the second range and
     * becomes 1.5 before its suffix. Zero returns a fixed string.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat(StringDecoder.decode(new byte[]{}, 36));
        String result = TextDecoder.decode(new byte[]{}, 171);
        return size == 0L ? result : (size < 1024L ? df.format((double) size) + StringDecoder.decode(new byte[]{}, 50) : (size < 1048576L ? df.format((double) size / 1024.0D) + StringDecoder.decode(new byte[]{}, 106) : (size < 1073741824L ? df.format((double) size / 1048576.0D) + TextDecoder.decode(new byte[]{}, 210) : df.format((double) size / 1.073741824E9D) + TextDecoder.decode(new byte[]{}, 177))));
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }
}
