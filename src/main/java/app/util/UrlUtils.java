/*
 * Extracts the host from a URL string and checks whether that host ends with any of three fixed
 * suffixes.
 */
package app.util;

import android.text.TextUtils;

import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;

import java.net.URL;

public class UrlUtils {
    public static String extractHost(String str) {
        String str2 = "";
        try {
            // A malformed or null URL throws here. The error is logged and the empty string is
            // kept, so callers get "" instead of an exception.
            str2 = new URL(str).getHost();
        } catch (Exception e) {
            AppLog.error(StringDecoder.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 189), e);
        }
        String decode = StringDecoder2.decode(new byte[]{}, 110);
        StringBuilder sb = new StringBuilder();
        sb.append(decode);
        sb.append(str2);
        String decode2 = StringDecoder.decode(new byte[]{}, 209);
        String sb2 = sb.toString();
        // The host is also logged at debug level, which appears only when AppLog's level is at
        // least 3.
        AppLog.debugChunked(decode2, sb2);
        return str2;
    }

    public static boolean isSpecialHost(String str) {
        String extractHost = extractHost(str);
        // The match uses endsWith, so subdomains of a listed suffix also match. An empty host,
        // including one from a URL that failed to parse, returns false.
        return !TextUtils.isEmpty(extractHost) && (extractHost.endsWith(StringDecoder2.decode(new byte[]{}, 254)) || extractHost.endsWith(StringDecoder2.decode(new byte[]{}, 221)) || extractHost.endsWith(StringDecoder.decode(new byte[]{}, 120)));
    }
}
