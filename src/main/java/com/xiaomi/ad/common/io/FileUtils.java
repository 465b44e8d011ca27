/*
 * Small file helpers that close their streams through StreamUtils.closeQuietly. They report
 * failure through the return value (false or null) and do not throw. writeString appends a fixed
 * suffix to the text and passes the bytes to writeBytes. writeBytes overwrites the target file and
 * deletes it if the write fails.
 */
package com.xiaomi.ad.common.io;

import android.util.Log;

import guard.strings.runtime.codec.impl.StringCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    public static boolean writeString(String content, File file) {
        if (content == null) {
            return false;
        }
        return writeBytes((content + StringCipher.decode(new byte[]{}, 216)).getBytes(), file);
    }

    /**
     * The buffer is sized from available(), and a single read fills it. The result is the whole
     * file only when available() reports the full length and that one read fills the buffer. An
     * empty file gives an empty string, and an IOException leaves the result null.
     */
    public static String readString(File file) {
        if (file == null) {
            return null;
        }
        String result = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
        }
        return result;
    }

    /**
     * Opening FileOutputStream without append truncates any existing content. Null bytes return
     * false before the file is touched.
     */
    public static boolean writeBytes(byte[] bytes, File file) {
        if (bytes == null) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            Log.e(StringCipher.decode(new byte[]{}, 116), StringCipher.decode(new byte[]{},
                    122), e);
            // Opening the stream already truncated the file, so deleting it means a failed write
            // leaves no partial file behind.
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }
}
