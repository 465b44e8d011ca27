/*
 * Stream helpers. readAll drains an InputStream into a byte array and closes the stream whether or
 * not reading succeeds. closeQuietly closes a stream, ignores null, and swallows exceptions.
 * toHexString renders bytes as lowercase hex, two characters per byte.
 */
package com.xiaomi.ad.common.io;

import guard.strings.runtime.codec.impl.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class StreamUtils {
    public static byte[] readAll(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, buffer.length);
                // A read count of 0 or -1 ends the loop and returns the bytes gathered so far. Any
                // exception returns null instead, and the finally block closes both streams on
                // either path.
                if (read <= 0) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception unused) {
            }
        }
    }

    public static String toHexString(byte[] bytes) {
        // A null array gives an empty string, not null.
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 maps negative bytes into 0–255, so -1 becomes "ff" instead of
            // "ffffffff". A one-digit value such as 0x0a gives "a", which the loop below left-pads
            // until it has two characters.
            String hexString = Integer.toHexString(b & 255);
            while (hexString.length() < 2) {
                hexString = StringDecoder.decode(new byte[]{},
                        219) + hexString;
            }
            sb.append(hexString);
        }
        return sb.toString();
    }
}
