/*
 * Builds one query string from a parameter map and signs it with HMAC-SHA1, giving the result as
 * lowercase hex. sign calls buildQuery, so the signer and the checker must sort and join in the
 * same way.
 */
package app.monitor;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signing for the pay channel: parameters sorted by name, signed with HMAC-SHA1 and the app key. */
public class ParamSigner {
    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {b=2, a=1} becomes "a=1&b=2". Values are
        // joined as they are, without encoding.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        // Each byte is printed as two hex digits, so the 20-byte MAC becomes 40 characters, and -1
        // prints as "ff".
        for (byte b : mac.doFinal(buildQuery(params).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
