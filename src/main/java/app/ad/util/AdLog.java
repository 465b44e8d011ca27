/*
 * Android logging helper that filters output by a static level. Each tag is built from a fixed
 * label, the method name, an optional prefix and extra text, and the calling thread, and is then
 * written through Log. Plain messages go through printChunks to be split. The throwable variants
 * attach a masked stack trace and log it in one call. All fields are static and shared by every
 * caller.
 */
package app.ad.util;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class AdLog {

    /**
     * Gate for every log method: error needs level >= 0, warn >= 1, info >= 2 and debug >= 3. The
     * default of 1 lets only warnings and errors through.
     */
    public static int level = 1;

    /**
     * Read once at class load, so buildMessage can recognise the main thread by its id.
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();

    public static String logTag = StringDecryptor.decrypt2(new byte[]{}, 163);
    public static String prefix;
    public static volatile String extra;

    public static void setVerbose(boolean verbose) {
        // The value 1000 passes every threshold. Passing false returns to the default of warnings
        // and errors only.
        level = verbose ? 1000 : 1;
    }

    /**
     * Every log method here uses the returned string as the Log tag.
     */
    public static String buildMessage(String methodName) {
        String threadName;
        if (mainThreadId == Thread.currentThread().getId()) {
            threadName = StringDecryptor.decrypt2(new byte[]{}, 164);
        } else {
            // Off the main thread, the thread name is used, or the numeric thread id when the name
            // is empty.
            threadName = TextUtils.isEmpty(Thread.currentThread().getName()) ? String.valueOf(Thread.currentThread().getId()) : Thread.currentThread().getName();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(logTag)
                .append(XorCipher.xorDecode(new byte[]{87}, 122))
                .append(methodName)
                .append(StringDecryptor.decrypt2(new byte[]{}, 111));
        // Prefix and extra are each added only when they are non-empty.
        if (!TextUtils.isEmpty(AdLog.prefix)) {
            builder.append(AdLog.prefix)
                    .append(XorCipher.xorDecode(new byte[]{-99}, 176));
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.append(StringDecryptor.decrypt2(new byte[]{}, 205))
                    .append(extra)
                    .append(StringDecryptor.decrypt2(new byte[]{}, 230))
                    .append(XorCipher.xorDecode(new byte[]{3}, 46));
        }
        builder.append(StringDecryptor.decrypt2(new byte[]{}, 184))
                .append(threadName)
                .append(StringDecryptor.decrypt2(new byte[]{}, 120));
        return builder.toString();
    }

    // Appends the stack trace with IP addresses masked
    public static String withStackTrace(String message, Throwable throwable) {
        String trace = Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(throwable))
                .replaceAll(StringDecryptor.decrypt2(new byte[]{}, 233));
        return message + XorCipher.xorDecode(new byte[]{-16}, 250) + trace;
    }

    public static void info(String tag, String message) {
        if (level >= 2) {
            printChunks(buildMessage(tag), message, 2);
        }
    }

    public static void debug(String tag, String message) {
        if (level >= 3) {
            printChunks(buildMessage(tag), message, 3);
        }
    }

    public static void warn(String tag, String message) {
        if (level >= 1) {
            printChunks(buildMessage(tag), message, 1);
        }
    }

    public static void error(String tag, String message) {
        if (level >= 0) {
            printChunks(buildMessage(tag), message, 0);
        }
    }

    /**
     * Unlike the plain methods, the throwable variants call Log once and do not split the message
     * into chunks.
     */
    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= 3) {
            Log.d(buildMessage(tag), withStackTrace(message, throwable));
        }
    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= 2) {
            Log.i(buildMessage(tag), withStackTrace(message, throwable));
        }
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= 1) {
            Log.w(buildMessage(tag), withStackTrace(message, throwable));
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= 0) {
            Log.e(buildMessage(tag), withStackTrace(message, throwable));
        }
    }

    // Logs the message in pieces of at most 3000 characters
    public static void printChunks(String tag, String message, int logLevel) {
        // A null or empty message logs nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // One extra chunk is always counted. Length 6500 gives 3 chunks: 0-3000, 3000-6000 and
        // 6000-6500. Length 6000 also gives 3, but the third has start == end, so the start < end
        // check skips it.
        int chunkCount = (message.length() / 3000) + 1;
        for (int index = 0; index < chunkCount; index++) {
            int start = index * 3000;
            int end = Math.min(message.length(), (index + 1) * 3000);
            if (start < end) {
                String substring = message.substring(start, end);
                // Level 0 goes to Log.e, 1 to w, 2 to i, 3 to d and 4 to v. Any other value logs
                // nothing.
                if (logLevel != 0) {
                    if (logLevel == 1) {
                        Log.w(tag, substring);
                    } else if (logLevel == 2) {
                        Log.i(tag, substring);
                    } else if (logLevel == 3) {
                        Log.d(tag, substring);
                    } else if (logLevel == 4) {
                        Log.v(tag, substring);
                    }
                } else {
                    Log.e(tag, substring);
                }
            }
        }
    }

    public static void debugJoined(String tag, Object... parts) {
        // The level is checked before concatenating, so suppressed debug output costs no string
        // building. Null parts are skipped, and a null array logs nothing.
        if (level >= 3 && parts != null) {
            StringBuilder builder = new StringBuilder();
            for (Object part : parts) {
                if (part != null) {
                    builder.append(part.toString());
                }
            }
            debug(tag, builder.toString());
        }
    }
}
