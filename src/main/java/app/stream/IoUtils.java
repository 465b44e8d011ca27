/*
 * Reads a whole stream into a byte array, and closes streams by logging close errors instead of
 * throwing them. readAll closes the input it was given in every case, whether reading succeeds or
 * fails.
 */
package app.stream;

import app.ad.util.AdLog;
import app.crypto.strings.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * helper.
 */
public final class IoUtils {
    public static byte[] readAll(final InputStream inputStream) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8 * 1024];
        try {
            int read;
            // Reads chunks of up to 8 KiB and stops at the first read that returns 0 or -1.
            while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
                stream.write(buffer, 0, read);
            }
            return stream.toByteArray();
        } catch (final Exception ex) {
            AdLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 96),
                    StringDecryptor.decrypt(new byte[]{}, 219), ex);
            // Any read error is logged and gives null, so the caller gets no partial data and no
            // exception.
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(stream);
        }
    }

    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Exception ex) {
            AdLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 253),
                    StringDecryptor.decrypt(new byte[]{}, 242), ex);
        }
    }
}
