/*
 * Worker task that turns a cached image file back into a bitmap. doWork looks up the key's file
 * path through ImageCache.getFilePaths and, if that file exists, decodes it. It then posts a
 * BitmapDelivery to the main-thread handler. A missing file, or any exception while decoding, is
 * reported through the callback's onLoadFailed instead.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.messaging.executor.BaseTask;
import app.cache.util.LogUtils;
import app.util.MainThread;
import app.text.codec.strings.decode.StringDecoder;
import app.text.codec.strings.decode.TextDecoder;

import java.io.File;

public class FileLoadTask extends BaseTask {
    public final ImageCache cache;
    public final String key;
    public final ImageCache.LoadCallback callback;

    public FileLoadTask(ImageCache cache, String key, ImageCache.LoadCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        File cachedFile = new File((String) ImageCache.getFilePaths(cache).get(this.key));
        if (cachedFile.exists()) {
            try {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 30) + ((String) ImageCache.getFilePaths(cache).get(this.key)));
                // Full-size decode with no sampling options, so callers receive the dimensions
                // stored in the file.
                Bitmap bitmap = BitmapFactory.decodeFile((String) ImageCache.getFilePaths(cache).get(this.key));
                LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 65), TextDecoder.decode(new byte[]{}, 59) + (bitmap == null));
                LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 138), TextDecoder.decode(new byte[]{}, 216) + bitmap.getByteCount() + TextDecoder.decode(new byte[]{}, 53) + ImageCache.formatSize((long) bitmap.getByteCount()));
                if (bitmap != null) {
                    // Only success is posted to the main thread; both onLoadFailed calls here run
                    // on whatever thread executes doWork.
                    MainThread.getHandler().post(new BitmapDelivery(this, bitmap));
                }
            } catch (Throwable throwable) {
                this.callback.onLoadFailed(this.key, TextDecoder.decode(new byte[]{}, 152));
                throwable.printStackTrace();
            }
        } else {
            this.callback.onLoadFailed(this.key, StringDecoder.decode(new byte[]{}, 201));
        }
    }
}
