/*
 * Returns the absolute paths of subdirectories under the app's internal or external files
 * directory, creating each one first when it is absent.
 */
package app.util;

import android.content.Context;

import codec.strings.StringDecoder;

import java.io.File;

public final class StorageUtils {

    public static String getFilesSubDir(Context context, String str) {
        File file = new File(context.getFilesDir(), str);
        if (!file.exists()) {
            // The result of mkdirs is not checked, so the path is returned whether or not the
            // directory was created.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getExternalFilesSubDir(Context context) {
        // The subdirectory name here is fixed, while getFilesSubDir takes a name from the caller.
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath(), StringDecoder.decode(new byte[]{}, 15));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
