/*
 * Checks whether a file's decoded image type matches an entry of a fixed MIME type list.
 */
package app.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageUtils {
    public static final String[] supportedMimeTypes = {};

    public static boolean isSupportedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated, and outMimeType stays null for a
        // file that cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        for (String mimeType : supportedMimeTypes) {
            if (TextUtils.equals(options.outMimeType, mimeType)) {
                return true;
            }
        }
        return false;
    }
}
