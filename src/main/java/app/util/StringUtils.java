package app.util;

public final class StringUtils {
    public static String nullToEmpty(String s) {
        String s2;
        if (s == null) {
            s2 = "";
        } else {
            s2 = s;
        }
        return s2;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
