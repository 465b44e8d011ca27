/*
 * Runnable that hands a loaded bitmap to its task's callback under the task's key, printing any
 * exception the callback throws instead of propagating it.
 */
package image.cache;

import android.graphics.Bitmap;

public class BitmapDelivery implements Runnable {
    public final FileLoadTask task;
    public final Bitmap bitmap;

    public BitmapDelivery(FileLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            task.callback.onBitmapLoaded(task.key, bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
