/*
 * Extracts a URL's host with java.net.URL and tests whether it ends with any of three decoded
 * suffixes.
 */
package app.ad.util;

import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.net.URL;

public class UrlUtils {

    public static String extractHost(String url) {
        String host = "";
        // Malformed or null input is logged and leaves host as the empty string, so the caller
        // gets "" instead of an exception.
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {
            AdLog.errorWithThrowable(
                    StringDecryptor.decrypt2(new byte[]{}, 96),
                    StringDecryptor.decrypt2(new byte[]{}, 244),
                    e);
        }
        // The host is logged at debug level on every call, including when parsing failed.
        AdLog.debug(
                StringDecryptor.decrypt2(new byte[]{}, 155),
                StringDecryptor.decrypt2(new byte[]{}, 84) + host);
        return host;
    }

    public static boolean isVendorHost(String url) {
        String host = extractHost(url);
        // A URL that cannot be parsed, or one without a host, never matches.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // 判断host是否以任一指定后缀结尾
        return host.endsWith(XorCipher.xorDecode(new byte[]{}, 225)) ||
               host.endsWith(XorCipher.xorDecode(new byte[]{}, 201)) ||
               host.endsWith(StringDecryptor.decrypt2(new byte[]{}, 145));
    }
}
