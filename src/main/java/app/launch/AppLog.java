/*
 * Static logging helper: each public method checks logLevel, builds a tag with formatTag from a
 * prefix, the caller's tag and the thread name, and writes through android.util.Log. printChunked
 * splits messages longer than MAX_LEN characters into several log calls, while errorWithStack
 * masks IP addresses in the stack trace and writes a single entry.
 */
package app.launch;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

// Logging helper that splits long messages into chunks
public class AppLog {

    // Set log level: e=0, w=1, i=2, d=3, v=4
    public static int logLevel = 1;

    /**
     * Chunk size, in characters, used by printChunked.
     */
    protected static final int MAX_LEN = 3000;
    /**
     * Captured once when the class loads; formatTag compares the current thread's id with it to
     * recognise the main thread.
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();
    public static String logPrefix = StringDecryptor.decrypt2(new byte[]{}, 243);

    public static void debug(String tag, String msg) {
        if (logLevel >= 3) {
            printChunked(formatTag(tag), msg, 3);
        }
    }

    public static void printChunked(String tag, String bigMsg, int level) {
        if (TextUtils.isEmpty(bigMsg)) {
            return;
        }
        // The loop runs length/MAX_LEN + 1 times. For 6000 characters, i runs from 0 to 2, and the
        // third chunk has start 6000 equal to end, so the start < end check skips it. For 6500
        // characters, the third chunk covers 6000 to 6500.
        for (int i = 0; i <= bigMsg.length() / MAX_LEN; i++) {
            int start = i * MAX_LEN;
            int end = Math.min(bigMsg.length(), (i + 1) * MAX_LEN);
            if (start < end) {
                String chunk = bigMsg.substring(start, end);
                // Levels outside 0 to 4 print nothing.
                switch (level) {
                    case 0:
                        Log.e(tag, chunk);
                        break;
                    case 1:
                        Log.w(tag, chunk);
                        break;
                    case 2:
                        Log.i(tag, chunk);
                        break;
                    case 3:
                        Log.d(tag, chunk);
                        break;
                    case 4:
                        Log.v(tag, chunk);
                        break;
                }
            }
        }
    }

    public static String formatTag(String tag) {
        // The main thread gets a fixed label; other threads use their name, or their id when the
        // name is empty.
        String tn = (mainThreadId == Thread.currentThread().getId()) ? XorCipher.xorDecode(new byte[]{}, 0) : TextUtils.isEmpty(Thread.currentThread().getName()) ? String.valueOf(Thread.currentThread().getId()) : Thread.currentThread().getName();
        StringBuilder sb = new StringBuilder();
        sb.append(logPrefix);
        sb.append(XorCipher.xorDecode(new byte[]{}, 158));
        sb.append(tag);
        sb.append(XorCipher.xorDecode(new byte[]{}, 79));
        String str = null;
        if (!TextUtils.isEmpty(str)) {
            sb.append(str);
            sb.append(StringDecryptor.decrypt2(new byte[]{}, 56));
        }
        if (!TextUtils.isEmpty(str)) {
            sb.append(StringDecryptor.decrypt2(new byte[]{}, 151));
            sb.append(str);
            sb.append(XorCipher.xorDecode(new byte[]{}, 21));
            sb.append(XorCipher.xorDecode(new byte[]{}, 211));
        }
        sb.append(StringDecryptor.decrypt2(new byte[]{}, 154));
        sb.append(tn);
        sb.append(XorCipher.xorDecode(new byte[]{}, 153));
        return sb.toString();
    }

    public static void debugObjects(String tag, Object... objs) {
        if (logLevel >= 3) {
            StringBuilder sb = new StringBuilder();
            for (Object o : objs) {
                // Null arguments are skipped, and the objects are joined with no separator.
                if (o != null)
                    sb.append(o.toString());
            }
            debug(tag, sb.toString());
        }
    }

    public static void error(String tag, String msg) {
        // logLevel defaults to 1, so errors are logged unless logLevel is set below 0, while debug
        // output needs a level of 3 or more.
        if (logLevel >= 0) {
            printChunked(formatTag(tag), msg, 0);
        }
    }

    public static void errorWithStack(String tag, String msg, Throwable e) {
        if (logLevel >= 0) {
            tag = formatTag(tag);
            // Mask IP addresses in the stack trace
            String maskedTrace = Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(e)).replaceAll(XorCipher.xorDecode(new byte[]{}, 190));
            // Unlike error, this writes a single Log.e call with no chunking.
            Log.e(tag, msg + StringDecryptor.decrypt2(new byte[]{}, 130) + maskedTrace);
        }
    }

}
