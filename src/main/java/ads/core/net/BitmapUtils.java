/*
 * Converts dp values to pixels and lazily builds one BitmapFactory.Options shared by every caller
 * that decodes bitmaps.
 */
package ads.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapUtils {
    public static int dpToPx(Context context, int i) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
        return Math.round((((float) i) * context.getResources().getDisplayMetrics().density));
    }

    public static BitmapFactory.Options decodeOptions = null;

    /**
     * RGB_565 uses 2 bytes per pixel, and on API 19 and below images decode at half width and
     * height.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            if (Build.VERSION.SDK_INT <= 19) {
                decodeOptions.inSampleSize = 2;
            }
        }
        return decodeOptions;
    }
}
