/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as a string, or null
 * once a failure has been caught and logged. The get and post overloads all lead to request, which
 * builds a URL-encoded query from a parameter map through buildQuery and, when asked, adds a
 * signature from signParams. postBytes instead writes a raw byte body with extra headers taken
 * from RemoteConfig and AppContext. isUrlReachable probes a URL and follows redirects itself.
 * Every method is static, shares only the timeout constants and log tag, and opens and closes its
 * own connection.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger2;

import textcodec.runtime.support.strings.decoder.StringDecoder;
import textcodec.runtime.support.strings.decoder.StringDecoder2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpClient {
    private static String TAG = StringDecoder2.decode(new byte[] {}, 65);
    /**
     * Passed to setConnectTimeout, so the value is in milliseconds: ten seconds to connect.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    /**
     * Passed to setReadTimeout in milliseconds, so each read may wait up to fifteen seconds.
     */
    public static final int READ_TIMEOUT = 15000;
    /**
     * In isUrlReachable this allows three followed redirects, which means four requests in total,
     * before the URL is counted as reachable.
     */
    private static final int MAX_REDIRECTS = 3;
    private static final String KEY_I = StringDecoder.decode(new byte[] {}, 15);
    private static final String KEY_J = StringDecoder2.decode(new byte[] {}, 146);
    private static final String KEY_K = StringDecoder.decode(new byte[] {}, 226);
    private static final String KEY_L = StringDecoder.decode(new byte[] {}, 27);
    private static final String KEY_M = StringDecoder.decode(new byte[] {}, 36);
    private static final String KEY_N = StringDecoder2.decode(new byte[] {}, 18);

    public static final String METHOD_POST = StringDecoder2.decode(new byte[] {}, 147);
    public static final String METHOD_GET = StringDecoder2.decode(new byte[] {}, 13);

    public static final String CONTENT_TYPE = StringDecoder.decode(new byte[] {}, 183);
    public static final String HEADER_USER_AGENT = StringDecoder.decode(new byte[] {}, 47);
    public static final String HEADER_REQUEST_ID = StringDecoder.decode(new byte[] {}, 100);

    /**
     * A private constructor, so the class is used only through its static methods.
     */
    private HttpClient() {

    }

    public static String postBytes(String url, byte[] data) throws IOException {
        // data must not be null, because data.length is read here, before the try block, and a
        // null array throws NullPointerException that is not caught.
        Logger2.debug(TAG, StringDecoder2.decode(new byte[] {}, 40) +
                url + StringDecoder2.decode(new byte[] {}, 52) + data.length);
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            URL obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod(StringDecoder.decode(new byte[] {}, 102));
            conn.setRequestProperty(
                    StringDecoder2.decode(new byte[] {}, 238),
                    StringDecoder2.decode(new byte[] {}, 139));
            // The header value is the second element of the credentials array from RemoteConfig,
            // and the same value is logged after the headers are set.
            String requestId = RemoteConfig.getInstance().getCredentials()[1];
            conn.setRequestProperty(StringDecoder.decode(new byte[] {}, 174),
                    requestId);
            conn.setRequestProperty(StringDecoder.decode(new byte[] {}, 194),
                    Long.toString(System.currentTimeMillis()));
            conn.setRequestProperty(StringDecoder2.decode(new byte[] {}, 235),
                    NetworkUtils.getNetType(AppContext.getContext()).toString());
            conn.setRequestProperty(StringDecoder.decode(new byte[] {}, 27),
                    AppContext.getAppInfo());
            conn.setRequestProperty(StringDecoder2.decode(new byte[] {}, 92),
                    StringDecoder.decode(new byte[] {}, 228));
            Logger2.debug(TAG, StringDecoder2.decode(new byte[] {}, 213) +
                    requestId);
            os = conn.getOutputStream();
            os.write(data, 0, data.length);
            os.flush();
            // The status code is only logged; for an error status, getInputStream throws
            // IOException, which the catch below turns into a null return.
            int code = conn.getResponseCode();
            is = conn.getInputStream();
            byte[] bb = ByteEncoder.toByteArray(is);
            Logger2.debug(TAG, String.format(StringDecoder.decode(new byte[] {}, 178),
                    url, code));
            return new String(bb, StringDecoder2.decode(new byte[] {}, 83));
        } catch (IOException ex) {
            Logger2.error(TAG, String.format(StringDecoder.decode(new byte[] {}, 200),
                    url, ex.getMessage()));
        } finally {
            // The streams and the connection are closed in the finally block, so they are released
            // whether the call returns a body or null.
            ByteEncoder.closeQuietly(is);
            ByteEncoder.closeQuietly(os);
            ByteEncoder.closeQuietly(conn);
        }
        return null;
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        // Signing is on by default, so the query built from params carries the extra signature
        // pair.
        return post(url, params, true);
    }

    public static String post(String url, Map<String, String> params, boolean sign) throws IOException {
        return request(StringDecoder2.decode(new byte[] {}, 112), url, params, sign);
    }

    public static boolean isUrlReachable(String url) {
        // An empty or null URL is reported as reachable without any request being made.
        if (TextUtils.isEmpty(url)) {
            Logger2.debug(TAG, StringDecoder.decode(new byte[] {}, 238));
            return true;
        }
        HttpURLConnection connection = null;
        int rCode = 0, redirectCount = 0;
        String currentUrl = url;
        boolean canConnect = false;
        try {
            // Redirects are followed by hand; reaching the limit counts as reachable.
            while (true) {
                if (redirectCount >= MAX_REDIRECTS) {
                    Logger2.debug(TAG, StringDecoder.decode(new byte[] {}, 12));
                    canConnect = true;
                    break;
                }
                // A 3xx code from the previous pass moves the probe to the redirect target, which
                // is read from a header of that previous connection. Trace: 301, 302, 301, 301
                // raises redirectCount to 3, and the next pass then returns true.
                if (rCode / 100 == 3) {
                    redirectCount += 1;
                    currentUrl = connection.getHeaderField(StringDecoder2.
                            decode(new byte[] {}, 129));
                    Logger2.debug(TAG, StringDecoder.decode(new byte[] {}, 36) + currentUrl);
                }
                connection = (HttpURLConnection) new URL(currentUrl).openConnection();
                // Automatic redirects are turned off, so that every hop is counted against
                // MAX_REDIRECTS here.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(StringDecoder.decode(new byte[] {}, 117));
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                rCode = connection.getResponseCode();
                Logger2.debug(TAG, StringDecoder2.decode(new byte[] {}, 20) + currentUrl +
                        StringDecoder.decode(new byte[] {}, 211) + rCode);
                // Only 5xx ends as unreachable; 2xx and 4xx codes, and any other code, count as
                // reachable, since the server did answer.
                if (rCode / 100 == 5 || rCode / 100 == 3) {
                    if (rCode / 100 == 3) {
                        continue;
                    }
                    canConnect = false;
                    break;
                } else {
                    canConnect = true;
                    break;
                }
            }
        } catch (ProtocolException ex) {
            // A ProtocolException whose message holds a certain substring still counts as
            // reachable. Any other ProtocolException, and every other exception, leaves canConnect
            // false.
            if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().
                    contains(StringDecoder2.decode(new byte[] {}, 190))) {
                Logger2.debug(TAG, StringDecoder.decode(new byte[] {}, 151));
                canConnect = true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, StringDecoder2.decode(new byte[] {}, 93) +
                    e.getMessage());
        } finally {
            try {
                ByteEncoder.closeQuietly(connection);
            } catch (Exception ignored) {
            }
        }
        return canConnect;
    }

    public static String get(String url) throws IOException {
        // With no params and no signing, no query is built, and the URL is requested exactly as
        // given.
        return get(url, null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        // Like post, this overload signs by default.
        return get(url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean sign) throws IOException {
        return request(StringDecoder.decode(new byte[] {}, 97), url, params, sign);
    }

    private static String request(String method, String url, Map<String, String> params, boolean sign) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        String finalUrl = url;
        try {
            // A null map gives a null query, so neither branch below attaches any parameters.
            String query = params == null ? null : buildQuery(params, sign);
            // For one method name the query goes onto the URL after a separator string. For
            // another method name, set below, it is written as the request body with a
            // content-type header.
            if (StringDecoder2.decode(new byte[] {}, 221).equals(method) && query != null) {
                finalUrl = finalUrl + StringDecoder2.decode(new byte[] {}, 109) + query;
            }
            URL obj = new URL(finalUrl);
            conn = (HttpURLConnection) obj.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (StringDecoder.decode(new byte[] {}, 118).equals(method)) {
                conn.setRequestMethod(StringDecoder2.decode(new byte[] {}, 224));
            } else if (StringDecoder.decode(new byte[] {}, 176).equals(method) && query != null) {
                conn.setRequestMethod(StringDecoder.decode(new byte[] {}, 241));
                conn.setRequestProperty(StringDecoder.decode(new byte[] {}, 54),
                        StringDecoder2.decode(new byte[] {}, 237));
                conn.setDoOutput(true);
                byte[] bb = query.getBytes(StringDecoder2.decode(new byte[] {}, 2));
                os = conn.getOutputStream();
                os.write(bb, 0, bb.length);
                os.flush();
            }
            // All exceptions are caught below, so the declared throws clauses of the public
            // wrappers never come into play, and a failure, including an error status, returns
            // null.
            int code = conn.getResponseCode();
            is = conn.getInputStream();
            byte[] bb = ByteEncoder.toByteArray(is);
            // The log shows the URL that was passed in, not finalUrl with the query attached.
            Logger2.debug(TAG, String.format(StringDecoder2.decode(new byte[] {}, 7), url, code));
            return new String(bb, StringDecoder2.decode(new byte[] {}, 10));
        } catch (Exception ex) {
            Logger2.error(TAG, StringDecoder.decode(new byte[] {}, 10), ex);
        } finally {
            ByteEncoder.closeQuietly(is);
            ByteEncoder.closeQuietly(os);
            ByteEncoder.closeQuietly(conn);
        }
        return null;
    }

    private static String buildQuery(Map<String, String> params, boolean sign) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Entries with a null or empty key are dropped, and signParams skips the same
                // keys, so the pairs that are sent match the pairs that are hashed.
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                // The separator is added only between pairs, so the result has no leading
                // separator.
                if (sb.length() > 0) {
                    sb.append(StringDecoder.decode(new byte[] {}, 72));
                }
                sb.append(URLEncoder.encode(entry.getKey(), StringDecoder.decode(new byte[] {}, 129)));
                sb.append(StringDecoder2.decode(new byte[] {}, 146));
                String value = entry.getValue();
                // A null value is replaced by a fixed string before encoding, while signParams
                // appends a null value as the text "null".
                sb.append(URLEncoder.encode(value == null ?
                        StringDecoder2.decode(new byte[] {}, 101) : value, StringDecoder2.decode(new byte[] {}, 4)));
            }
            // The signature is computed over the original map, not over the encoded query, and is
            // added last as one more encoded pair.
            if (sign) {
                String signStr = signParams(params);
                if (sb.length() > 0) {
                    sb.append(StringDecoder.decode(new byte[] {}, 35));
                }
                sb.append(URLEncoder.encode(StringDecoder2.decode(new byte[] {}, 189),
                        StringDecoder2.decode(new byte[] {}, 93)));
                sb.append(StringDecoder.decode(new byte[] {}, 32));
                sb.append(URLEncoder.encode(signStr, StringDecoder2.decode(new byte[] {}, 213)));
            }
        } catch (UnsupportedEncodingException ex) {
            Logger2.error(TAG, StringDecoder2.decode(new byte[] {}, 25));
        }
        return sb.toString();
    }

    // Hashes the non-empty keys in sorted order, each followed by its value, plus a fixed suffix.
    public static String signParams(Map<String, String> params) {
        // A null map still yields a digest, taken over the fixed suffix alone.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            // Keys are sorted in String natural order, which is case-sensitive: "B" sorts before
            // "a". For example, {b=2, a=1} hashes "a1b2" followed by the suffix, whatever the
            // iteration order of the map.
            Collections.sort(keys);
            for (String p : keys) {
                if (TextUtils.isEmpty(p)) {
                    continue;
                }
                sb.append(p);
                sb.append(params.get(p));
            }
        }
        sb.append(StringDecoder2.decode(new byte[] {}, 67));
        // The hex digest is returned in upper case, so a receiver that recomputes it must compare
        // it in that form.
        return HashUtils.digestHexUpper(sb.toString());
    }
}
