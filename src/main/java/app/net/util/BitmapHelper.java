/*
 * Supplies lazily created shared bitmap decode options and converts dp values to pixels using the
 * display density.
 */
package app.net.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapHelper {
    public static BitmapFactory.Options options;

    /**
     * Lazy creation is not synchronized, and every caller gets the same Options object, so one
     * caller's change affects all. On KitKat and earlier, inSampleSize 2 halves each decoded
     * dimension.
     */
    public static BitmapFactory.Options getOptions() {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                options.inSampleSize = 2;
            }
        }
        return options;
    }

    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * scale);
    }
}
