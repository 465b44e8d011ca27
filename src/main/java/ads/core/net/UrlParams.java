/*
 * Provides string helpers for URL query parameters. hasQueryParams tests whether a URL carries any
 * of several names, and buildQueryString joins name-value pairs into one URL-encoded string.
 * appendParams applies replaceParam once per map entry to rewrite matching text in a URL. No state
 * is shared, and empty inputs come back unchanged.
 */
package ads.core.net;

import android.net.Uri;
import android.text.TextUtils;

import app.net.http.client.HeaderPair;
import app.util.AppLog;

import text.codec.StringDecoder;
import text.codec.TextDecoder;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParams {
    /**
     * Returns true on the first listed name found. It returns false for an empty URL, a null or
     * empty list, a URL that fails to parse, or a URL with no query names.
     */
    public static boolean hasQueryParams(String str, List<String> list) {
        Uri parse;
        if (TextUtils.isEmpty(str) || list == null || list.isEmpty()) {
            return false;
        }
        try {
            parse = Uri.parse(str);
        } catch (Exception ignore) {
            parse = null;
        }
        if (parse == null) {
            return false;
        }
        Set<String> queryParameterNames = parse.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return false;
        }
        for (String next : list) {
            if (queryParameterNames.contains(next)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are applied in map iteration order, each one to the result of the previous, so with
     * a HashMap that order is unspecified. A null or empty str is returned as is.
     */
    public static String appendParams(String str, Map<String, String> map) {
        if (!TextUtils.isEmpty(str)) {
            if (map == null || map.isEmpty()) {
                return str;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    str = replaceParam(str, entry.getKey(), entry.getValue());
                }
            }
        }
        return str;
    }

    /**
     * Pairs with a null value are skipped and a separator follows each pair. A null or empty list
     * gives an empty string. If encoding throws, it logs and returns null, discarding the pairs
     * already built.
     */
    public static String buildQueryString(List<HeaderPair> list) {
        String str = null;
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null) {
            for (HeaderPair next : list) {
                try {
                    if (next.getValue() == null) {
                        continue;
                    }
                    stringBuffer.append(URLEncoder.encode(next.getName(), StringDecoder.decode(new byte[]{}, 44)));
                    stringBuffer.append(TextDecoder.decode(new byte[]{}, 8));
                    stringBuffer.append(URLEncoder.encode(next.getValue(), StringDecoder.decode(new byte[]{}, 163)));
                    stringBuffer.append(TextDecoder.decode(new byte[]{}, 248));
                } catch (Exception e) {
                    AppLog.infoChunked(TextDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 141) + e.toString());
                    AppLog.infoChunked(StringDecoder.decode(new byte[]{}, 155), TextDecoder.decode(new byte[]{}, 189) + next.toString());
                    return str;
                }
            }
        }
        // Drop the trailing separator.
        return (stringBuffer.length() > 0 ? stringBuffer.deleteCharAt(stringBuffer.length() - 1) : stringBuffer).toString();
    }

    /**
     * Trims both str and the name first, but returns the original untrimmed str when either is
     * null, empty or blank. Otherwise the trimmed copy is returned even when nothing matches.
     */
    public static String replaceParam(String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str)) {
            if (TextUtils.isEmpty(str2)) {
                return str;
            }
            String trim = str.trim();
            String trim2 = str2.trim();
            if (TextUtils.isEmpty(trim)) {
                return str;
            }
            if (TextUtils.isEmpty(trim2)) {
                return str;
            }
            // Pattern.quote and Matcher.quoteReplacement make the name and value literal, so
            // characters such as '.' or '$' are not read as regex syntax. replaceAll rewrites
            // every match, and a null value is inserted as the text "null".
            return trim.replaceAll(TextDecoder.decode(new byte[]{}, 140) + Pattern.quote(trim2) + StringDecoder.decode(new byte[]{}, 200),
                    Matcher.quoteReplacement(trim2) + StringDecoder.decode(new byte[]{}, 219) + Matcher.quoteReplacement(String.valueOf(str3)));
        }
        return str;
    }
}
