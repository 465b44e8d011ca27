/*
 * String helpers that accept null and treat null and zero length alike as empty.
 */
package app.util;

public final class StringUtils {
    public static String nullToEmpty(String s) {
        String result;
        if (s == null) {
            result = "";
        } else {
            result = s;
        }
        return result;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(String s) {
        // A string of only whitespace is not empty here.
        return s == null || s.length() == 0;
    }
}
