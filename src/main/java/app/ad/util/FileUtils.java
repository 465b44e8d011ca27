/*
 * Resolves directories under the app's internal files dir and its external files dir, creates them
 * when they are absent, and returns their absolute paths.
 */
package app.ad.util;

import android.content.Context;

import app.crypto.strings.XorCipher;

import java.io.File;

/*
* 文件目录工具类
*/
public final class FileUtils {

    /**
     * 获取内部存储空间下“files”文件夹内的子目录路径，不存在时创建
     */
    public static String getFilesSubDir(Context context, String dir) {
        File fileDir = new File(context.getFilesDir(), dir);
        if (!fileDir.exists()) {
            // The result of mkdirs is ignored, so the path is returned whether or not creation
            // succeeded.
            fileDir.mkdirs();
        }
        return fileDir.getAbsolutePath();
    }

    public static String getExternalDir(Context context) {
        // getExternalFilesDir(null) can return null when shared storage is unavailable, and in
        // that case this line throws NullPointerException.
        File serialDir =
                new File(
                        context.getExternalFilesDir(null).getAbsolutePath(),
                        XorCipher.xorDecode(new byte[]{}, 237));
        if (!serialDir.exists()) {
            serialDir.mkdirs();
        }
        return serialDir.getAbsolutePath();
    }
}
