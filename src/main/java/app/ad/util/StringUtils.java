/*
 * Null-safe string checks: null and zero length both count as empty, and nullToEmpty turns null
 * into an empty string.
 */
package app.ad.util;

public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String nullToEmpty(String str) {
        return str != null ? str : "";
    }
}
