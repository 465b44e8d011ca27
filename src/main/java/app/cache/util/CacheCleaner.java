/*
 * Empties app storage by deleting whole directory trees. clearAll clears the internal cache, the
 * external cache, two paths built around the package name, the files directory and then each extra
 * path given, in that order. Every clearing method ends in deleteRecursive, which walks children
 * depth-first and removes a directory only after its contents.
 */
package app.cache.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.text.core.common.decode.StringDecoder;
import app.text.core.common.decode.StringDecoder2;

import java.io.File;

public class CacheCleaner {

    // Deletes everything below the directory, logging each file, then the directory itself.
    public static void deleteRecursive(File repoRoot) {
        // A null, missing or non-directory argument is ignored, so a plain file passed to
        // clearPath stays in place.
        if (repoRoot != null && repoRoot.exists() && repoRoot.isDirectory()) {
            for (File child : repoRoot.listFiles()) {
                Log.i(StringDecoder2.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 150) + child.getPath());
                // Each child has its own try, so an exception on one entry is logged and the loop
                // moves on to its siblings.
                try {
                    if (child.isDirectory())
                    {
                        deleteRecursive(child);
                        // A subdirectory deletes itself at the end of the recursive call, so
                        // continue skips the per-file delete and its log.
                        continue;
                    }
                    boolean deleted = child.delete();
                    Log.i(StringDecoder.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 207) + deleted);
                } catch (Exception e){
                    Log.i(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 164) + e.toString());
                }
            }
            // The result is not checked; the delete only succeeds if every child was removed
            // first.
            repoRoot.delete();
        }
    }

    public static void clearAll(Context context, String... paths) {
        clearInternalCache(context);
        clearExternalCache(context);
        clearSdcardAppData(context);
        clearDataDir(context);
        clearFilesDir(context);
        // With no extra paths the varargs array is empty and this loop does nothing.
        for (String path : paths) {
            clearPath(path);
        }
    }

    public static void clearExternalCache(Context context) {
        // The external cache is touched only when the storage state equals this decoded string.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, 114))) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    public static void clearInternalCache(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    public static void clearDataDir(Context context) {
        deleteRecursive(new File(StringDecoder2.decode(new byte[]{}, 223) + context.getPackageName() + StringDecoder.decode(new byte[]{}, 17)));
    }

    public static void clearPath(String path) {
        deleteRecursive(new File(path));
    }

    public static void clearSdcardAppData(Context context) {
        deleteRecursive(new File(StringDecoder.decode(new byte[]{}, 95) + context.getPackageName() + StringDecoder2.decode(new byte[]{}, 193)));
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }
}
