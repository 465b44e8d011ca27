/*
 * Wraps android.util.Log with a level gate and a tag built from a prefix, the caller's tag, the
 * thread, and an optional user tag and id. A message of priority p is written only when logLevel
 * >= p, from 0 for error to 3 for debug. The default of 1 passes errors and warnings, and
 * setDebugEnabled(true) raises it to 1000 so every level passes. The chunked variants split long
 * text through logChunked. The Throwable variants append a stack trace whose IP addresses
 * formatMessage replaces.
 */
package app.util;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;

public class AppLog {
    public static String userTag;
    /**
     * Being volatile, a value set on one thread is seen by buildTag on every logging thread.
     */
    public static volatile String userId;

    public static String logPrefix;

    /**
     * Captured once when the class loads, and buildTag compares it with the current thread's id to
     * label main-thread calls.
     */
    public static long mainThreadId;

    /**
     * setDebugEnabled only ever sets 1000 or 1, so a value such as 2, which passes info but not
     * debug, comes only from assigning the field directly.
     */
    public static int logLevel = 1;

    static {
        mainThreadId = Looper.getMainLooper().getThread().getId();
        logPrefix = StringDecoder.decode(new byte[]{}, 62);
    }

    public static void debugChunked(String str, String str2) {
        if (logLevel >= 3) {
            logChunked(buildTag(str), str2, 3);
        }
    }

    public static String buildTag(String str) {
        // The thread label is a fixed string on the main thread. On other threads it is the
        // thread's name, or the numeric thread id when the name is empty.
        String str2 = mainThreadId == Thread.currentThread().getId() ? StringDecoder2.decode(new byte[]{}, 34) : TextUtils.isEmpty(Thread.currentThread().getName()) ? String.valueOf(Thread.currentThread().getId()) : Thread.currentThread().getName();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(logPrefix);
        sb2.append(StringDecoder.decode(new byte[]{}, 90));
        sb2.append(str);
        sb2.append(StringDecoder.decode(new byte[]{}, 252));
        // The user tag and user id segments appear only when non-empty, so the shape of the tag
        // depends on which of these fields are set.
        if (!TextUtils.isEmpty(userTag)) {
            sb2.append(userTag);
            sb2.append(StringDecoder2.decode(new byte[]{}, 143));
        }
        if (!TextUtils.isEmpty(userId)) {
            sb2.append(StringDecoder.decode(new byte[]{}, 151));
            sb2.append(userId);
            sb2.append(StringDecoder.decode(new byte[]{}, 14));
            sb2.append(StringDecoder.decode(new byte[]{}, 96));
        }
        sb2.append(StringDecoder2.decode(new byte[]{}, 249));
        sb2.append(str2);
        sb2.append(StringDecoder.decode(new byte[]{}, 142));
        return sb2.toString();
    }

    public static void setDebugEnabled(boolean z) {
        logLevel = z ? 1000 : 1;
    }

    public static void infoChunked(String str, String str2) {
        if (logLevel >= 2) {
            logChunked(buildTag(str), str2, 2);
        }
    }

    public static void warnChunked(String str, String str2) {
        if (logLevel >= 1) {
            logChunked(buildTag(str), str2, 1);
        }
    }

    public static void errorChunked(String str, String str2) {
        if (logLevel >= 0) {
            logChunked(buildTag(str), str2, 0);
        }
    }

    public static void debugValues(String str, Object... objArr) {
        // A null array logs nothing, and null elements are skipped. The remaining elements are
        // joined with no separator, so ("a", null, 5) logs "a5".
        if (logLevel >= 3 && objArr != null) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : objArr) {
                if (obj != null) {
                    sb.append(obj.toString());
                }
            }
            debugChunked(str, sb.toString());
        }
    }

    // Writes the message in slices of 3000 characters; priority 0=error, 1=warn, 2=info, 3=debug, 4=verbose.
    public static void logChunked(String str, String str2, int i) {
        if (!TextUtils.isEmpty(str2)) {
            // For example, 6500 characters give 3 slices: [0,3000), [3000,6000) and [6000,6500).
            // An exact multiple such as 6000 also gives a count of 3, but the third slice would be
            // empty, and the i3 < min check skips it.
            int length = (str2.length() / 3000) + 1;
            for (int i2 = 0; i2 < length; i2++) {
                int i3 = i2 * 3000;
                int min = Math.min(str2.length(), (i2 + 1) * 3000);
                if (i3 < min) {
                    String substring = str2.substring(i3, min);
                    // A priority outside 0 to 4 writes nothing.
                    if (i != 0) {
                        if (i != 1) {
                            if (i != 2) {
                                if (i != 3) {
                                    if (i == 4) {
                                        Log.v(str, substring);
                                    }
                                } else {
                                    Log.d(str, substring);
                                }
                            } else {
                                Log.i(str, substring);
                            }
                        } else {
                            Log.w(str, substring);
                        }
                    } else {
                        Log.e(str, substring);
                    }
                }
            }
        }
    }

    // Appends the throwable's stack trace with IP addresses masked.
    public static String formatMessage(String str, Throwable th) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(StringDecoder2.decode(new byte[]{}, 115));
        sb.append(Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(th)).replaceAll(StringDecoder.decode(new byte[]{}, 37)));
        return sb.toString();
    }

    public static void error(String str, String str2, Throwable th) {
        if (logLevel >= 0) {
            // Unlike the chunked methods, this passes the whole message to Log in one call, with
            // no slicing.
            Log.e(buildTag(str), formatMessage(str2, th));
        }
    }

    public static void warn(String str, String str2, Throwable th) {
        if (logLevel >= 1) {
            Log.w(buildTag(str), formatMessage(str2, th));
        }
    }

    public static void info(String str, String str2, Throwable th) {
        if (logLevel >= 2) {
            Log.i(buildTag(str), formatMessage(str2, th));
        }
    }

    public static void debug(String str, String str2, Throwable th) {
        if (logLevel >= 3) {
            Log.d(buildTag(str), formatMessage(str2, th));
        }
    }
}
