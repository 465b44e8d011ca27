/*
 * Checks for, reads and bulk-reads files bundled in the app's assets through the context's
 * AssetManager. read calls exists first, and exists lists the parent asset folder and looks for an
 * exact name match, so a missing file gives an empty string rather than an exception. readEntries
 * lists one folder and returns the UTF-8 text of every entry it can open. I/O failures are printed
 * and swallowed, so callers see "" or a shorter list, never an error.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.base.AdSingletonBase;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源文件
 */
public class AssetReader extends AdSingletonBase {

    /**
     * Returns false for a null or empty path without touching the AssetManager.
     */
    public static boolean exists(String assetPath, Context context) {
        if (TextUtils.isEmpty(assetPath)) {
            return false;
        } else {
            AssetManager assetManager = context.getAssets();
            try {
                String[] files;
                // assetPath is reused to hold the folder part. It stays "" (the asset root) unless
                // the path is split below.
                String fileName = assetPath;
                assetPath = "";
                // 拆分为目录与文件名
                if (fileName.lastIndexOf(StringDecryptor.decrypt(new byte[]{}, 4)) > 0) {
                    // The split happens only when the last separator is past index 0. A path with
                    // no separator, or one only at the start, is matched whole against the root
                    // listing.
                    assetPath = fileName.substring(0, fileName.lastIndexOf(StringDecryptor.decrypt(new byte[]{}, 183)));
                    fileName = fileName.substring(fileName.lastIndexOf(XorCipher.decrypt(new byte[]{72}, 103)) + 1, fileName.length());
                }
                // A null listing and a listing with no exact, case-sensitive match both give
                // false.
                if ((files = assetManager.list(assetPath)) != null) {
                    for (String f : files) {
                        if (f.equals(fileName)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns "" when exists fails or reading throws, so an empty asset and a missing asset look
     * the same to the caller.
     */
    public static String read(String assetName, Context context) {
        if (exists(assetName, context)) {
            try {
                InputStream is = context.getAssets().open(assetName);
                // The buffer is sized from available() and filled by a single read call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String assetContent = null;
                // From KITKAT on, the StandardCharsets constant is used. Older releases look the
                // charset up by name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    assetContent = new String(buffer, StandardCharsets.UTF_8);
                } else {
                    assetContent = new String(buffer, Charset.forName(StringDecryptor.decrypt(new byte[]{}, 113)));
                }
                return assetContent;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /** Texts of the files in the asset folder {@code dir} (the plug-in lists: one XML text per file). */
    public static List<String> readEntries(Context context, String dir) {
        // The result lists texts in the order the folder listing returns names. A failed listing
        // yields an empty list.
        List<String> entries = new ArrayList<String>();
        try {
            String[] files = context.getAssets().list(dir);
            // A null listing is treated as an empty folder.
            for (String name : files == null ? new String[0] : files) {
                // Names are joined to dir with "/", except when dir is empty (the asset root). If
                // an entry cannot be opened, as with a sub-folder, the inner catch skips it and
                // the loop goes on.
                try (InputStream is = context.getAssets().open(TextUtils.isEmpty(dir) ? name : dir + "/" + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Copies in chunks of up to 4096 bytes until read returns 0 or -1.
                    for (int n; (n = is.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    entries.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // a sub-folder, not a file
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entries;
    }
}
