/*
 * Computes a request signature by joining an app ID, token, deduplicated and sorted URL-encoded
 * parameters and a key, then hashing the text with Md5Utils.
 */
package ads.core.net;

import android.text.TextUtils;

import app.net.http.client.HeaderPair;
import app.util.Md5Utils;

import text.codec.StringDecoder;
import text.codec.TextDecoder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignedUrlBuilder {

    // MD5 over the header, the parameters sorted by name (last value per name wins) and the key.
    public static String buildSignedQuery(String appId, String token, List<HeaderPair> params, String key) {
        StringBuilder headBulder = new StringBuilder();
        StringBuilder bodyBulder = new StringBuilder();

        // With null params the whole header, including appId and token, is skipped, so only the
        // trailing separator and key are hashed.
        if (params != null) {
            headBulder.append(StringDecoder.decode(new byte[]{}, 61));
            headBulder.append(TextDecoder.decode(new byte[]{}, 239));
            headBulder.append(appId);
            headBulder.append(TextDecoder.decode(new byte[]{}, 203));
            headBulder.append(token);
            headBulder.append(TextDecoder.decode(new byte[]{}, 174));
            Map<String, HeaderPair> map = new HashMap<String, HeaderPair>();
            List<String> paramNameSorted = new ArrayList<String>();
            // Null pairs and pairs with empty names are dropped. A repeated name keeps its first
            // slot in the list while map.put overwrites its value, so (b,1),(a,2),(b,3) yields a=2
            // then b=3.
            for (HeaderPair headerPair : params) {
                if (headerPair == null || TextUtils.isEmpty(headerPair.getName())) {
                    continue;
                }
                String name = headerPair.getName();
                if (!map.containsKey(name)) {
                    paramNameSorted.add(name);
                }
                map.put(name, headerPair);
            }
            // String natural order compares UTF-16 code units, so uppercase names sort before
            // lowercase ones.
            Collections.sort(paramNameSorted);
            for (String name : paramNameSorted) {
                if (bodyBulder.length() > 0) {
                    bodyBulder.append(TextDecoder.decode(new byte[]{}, 64));
                }
                // URLEncoder.encode(String) uses the platform default charset.
                bodyBulder.append(URLEncoder.encode(name));
                bodyBulder.append(StringDecoder.decode(new byte[]{}, 182));
                bodyBulder.append(URLEncoder.encode(map.get(name).getValue()));
            }
        }
        // The separator and key are appended even when params is null or empty.
        bodyBulder.append(TextDecoder.decode(new byte[]{}, 40));
        bodyBulder.append(key);
        headBulder.append(bodyBulder);
        String signature = Md5Utils.md5(headBulder.toString());
        return signature;
    }

}
