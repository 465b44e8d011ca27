/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a string, or
 * null when a step fails. post sends raw bytes with identifying headers. postForm and get both go
 * through request, which uses encodeParams to build a form-encoded parameter string, optionally
 * signed by signParams, and puts it in the query string or the body depending on the method.
 * isReachable probes a URL, follows redirects by hand and maps status classes to a boolean. Each
 * call opens its own connection and closes its streams and connection in finally, so calls share
 * no state.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Log;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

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
import java.util.List;
import java.util.Map;

public class HttpRequester {
    /**
     * Values are in milliseconds; the methods below pass the same literals directly rather than
     * reading these fields.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 15000;
    private static final String TEXT_137 = StringDecryptor.decode(new byte[]{}, 137);
    private static final String TEXT_198 = StringDecryptor.decode(new byte[]{}, 198);
    private static final String TEXT_34 = XorCipher.xorDecode(new byte[]{}, 34);
    private static final String TEXT_162 = XorCipher.xorDecode(new byte[]{}, 162);
    private static final String TEXT_69 = StringDecryptor.decode(new byte[]{}, 69);
    private static final int MAX_REDIRECTS = 3;
    private static final String FORM_REQUEST_METHOD = StringDecryptor.decode(new byte[]{}, 199);
    public static final String TEXT_151 = XorCipher.xorDecode(new byte[]{}, 151);
    public static final String TEXT_213 = XorCipher.xorDecode(new byte[]{}, 213);
    public static final String QUERY_REQUEST_METHOD = StringDecryptor.decode(new byte[]{}, 107);
    public static final String TEXT_231 = StringDecryptor.decode(new byte[]{}, 231);
    public static final String TEXT_17 = StringDecryptor.decode(new byte[]{}, 17);
    private static String LOG_TAG = StringDecryptor.decode(new byte[]{}, 16);

    /**
     * Only static methods exist, so instances are never created.
     */
    private HttpRequester() {
    }

    /**
     * Writes data unchanged as the body, with headers for a cached id, the current time, the
     * network type and the client tag, and decodes the reply with a fixed charset; data must be
     * non-null because its length is logged first.
     */
    public static String post(String url, byte[] data) throws IOException {
        Log.d(LOG_TAG, StringDecryptor.decode(new byte[]{}, 14) + url + XorCipher.xorDecode(new byte[]{}, 117) + data.length);
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecryptor.decode(new byte[]{}, 180));
            connection.setRequestProperty(StringDecryptor.decode(new byte[]{}, 122), StringDecryptor.decode(new byte[]{}, 105));
            // Index 1 needs the cached id array to have at least two elements; a shorter array
            // throws ArrayIndexOutOfBoundsException, which is not caught here and leaves the
            // method.
            String appInfo = ConfigManager.getInstance().getCachedIds()[1];
            connection.setRequestProperty(XorCipher.xorDecode(new byte[]{}, 208), appInfo);
            connection.setRequestProperty(XorCipher.xorDecode(new byte[]{}, 222), Long.toString(System.currentTimeMillis()));
            connection.setRequestProperty(StringDecryptor.decode(new byte[]{}, 127), NetworkUtils.getNetType(AppContext.getContext()).toString());
            connection.setRequestProperty(XorCipher.xorDecode(new byte[]{}, 35), AppContext.getClientTag());
            connection.setRequestProperty(XorCipher.xorDecode(new byte[]{}, 131), XorCipher.xorDecode(new byte[]{}, 104));
            Log.d(LOG_TAG, StringDecryptor.decode(new byte[]{}, 217) + appInfo);
            // The body must be written and flushed before getResponseCode, because that call sends
            // the request and the output stream can no longer be used afterwards.
            os = connection.getOutputStream();
            os.write(data, 0, data.length);
            os.flush();
            // For error statuses (400 and up) getInputStream throws IOException, so such replies
            // end in the catch below; the code itself is only logged.
            int code = connection.getResponseCode();
            is = connection.getInputStream();
            byte[] b = IoUtils.readBytes(is);
            Log.d(LOG_TAG, String.format(StringDecryptor.decode(new byte[]{}, 49), url, Integer.valueOf(code)));
            return new String(b, XorCipher.xorDecode(new byte[]{}, 45));
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format(StringDecryptor.decode(new byte[]{}, 117), url, e.getMessage()));
            // Failures are logged with the url and message and reported as null, so callers must
            // check for null rather than rely on the declared exception.
            return null;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(connection);
        }
    }

    public static String postForm(String url, Map<String, String> params) throws IOException {
        // Signing is on by default, so a sign parameter is added to the form.
        return postForm(url, params, true);
    }

    public static String postForm(String url, Map<String, String> params, boolean withSign) throws IOException {
        // Passes the same decoded method string that FORM_REQUEST_METHOD holds, so request takes
        // its form-body path.
        return request(StringDecryptor.decode(new byte[]{}, 199), url, params, withSign);
    }

    // Redirects are followed by hand; after three of them the url counts as reachable.
    public static boolean isReachable(String url) {
        // A null or empty url is not probed and counts as reachable.
        if (TextUtils.isEmpty(url)) {
            Log.d(LOG_TAG, StringDecryptor.decode(new byte[]{}, 33));
            return true;
        }
        HttpURLConnection connection = null;
        int redirectCount = 0;
        int statusCode = 0;
        String tmpUrl = url;
        try {
            while (true) {
                // Trace: the first reply is 301, which raises the count to 1; 302 raises it to 2
                // and 302 raises it to 3. A fourth request is still sent, and if it also answers
                // 3xx this check returns true.
                if (redirectCount >= 3) {
                    Log.d(LOG_TAG, XorCipher.xorDecode(new byte[]{}, 44));
                    return true;
                }
                // statusCode starts at 0, so the first pass requests the original url without
                // counting a redirect.
                if (statusCode / 100 == 3) {
                    redirectCount++;
                    // The next target comes from a header of the previous reply; if that header is
                    // absent, new URL(null) throws and the general catch returns false.
                    tmpUrl = connection.getHeaderField(XorCipher.xorDecode(new byte[]{}, 14));
                    Log.d(LOG_TAG, XorCipher.xorDecode(new byte[]{}, 224) + tmpUrl);
                }
                connection = (HttpURLConnection) new URL(tmpUrl).openConnection();
                // Automatic following is off so that each hop is counted against the limit above.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(StringDecryptor.decode(new byte[]{}, 172));
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                statusCode = connection.getResponseCode();
                Log.d(LOG_TAG, StringDecryptor.decode(new byte[]{}, 65) + tmpUrl + XorCipher.xorDecode(new byte[]{}, 81) + statusCode);
                // Any class other than 3xx and 5xx means the server answered; for example 200 and
                // 404 both return true.
                if (statusCode / 100 != 5 && statusCode / 100 != 3) {
                    return true;
                }
                // A 5xx status, for example 503, means unreachable.
                if (statusCode / 100 != 3) {
                    return false;
                }
            }
        } catch (ProtocolException e) {
            // Only a ProtocolException whose message contains a certain decoded text counts as
            // reachable; any other message, or none, gives false.
            if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains(StringDecryptor.decode(new byte[]{}, 11))) {
                return false;
            }
            Log.d(LOG_TAG, StringDecryptor.decode(new byte[]{}, 133));
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, StringDecryptor.decode(new byte[]{}, 114) + e.getMessage());
            return false;
        } finally {
            try {
                // The extra try keeps any failure while closing from replacing the result already
                // returned.
                IoUtils.closeQuietly(connection);
            } catch (Exception ignored) {
            }
        }
    }

    public static String get(String url) throws IOException {
        // With null params request builds no content, so the url is opened unchanged.
        return get(url, (Map<String, String>) null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        // Signing is on by default when params are given.
        return get(url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean withSign) throws IOException {
        return request(StringDecryptor.decode(new byte[]{}, 215), url, params, withSign);
    }

    /**
     * Builds the parameter string once and, depending on method, appends it to the url or writes
     * it as a form body; any exception is logged and turned into null.
     */
    private static String request(String method, String url, Map<String, String> params, boolean withSign) {
        String tmpUrl = url;
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            // Null params give null content, which skips both the query-string and body branches.
            String content = params == null ? null : encodeParams(params, withSign);
            // Compares against the same decoded text that QUERY_REQUEST_METHOD holds; only then is
            // the content appended to the url after a decoded separator.
            if (StringDecryptor.decode(new byte[]{}, 107).equals(method) && content != null) {
                tmpUrl = tmpUrl + StringDecryptor.decode(new byte[]{}, 214) + content;
            }
            connection = (HttpURLConnection) new URL(tmpUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (StringDecryptor.decode(new byte[]{}, 92).equals(method)) {
                connection.setRequestMethod(XorCipher.xorDecode(new byte[]{}, 30));
            } else if (StringDecryptor.decode(new byte[]{}, 52).equals(method) && content != null) {
                connection.setRequestMethod(StringDecryptor.decode(new byte[]{}, 44));
                connection.setRequestProperty(XorCipher.xorDecode(new byte[]{}, 101), XorCipher.xorDecode(new byte[]{}, 204));
                connection.setDoOutput(true);
                byte[] outputInBytes = content.getBytes(StringDecryptor.decode(new byte[]{}, 174));
                os = connection.getOutputStream();
                os.write(outputInBytes, 0, outputInBytes.length);
                os.flush();
            }
            // As in post, an error status makes getInputStream throw, and the catch returns null.
            int statusCode = connection.getResponseCode();
            is = connection.getInputStream();
            byte[] bodyInBytes = IoUtils.readBytes(is);
            Log.d(LOG_TAG, String.format(XorCipher.xorDecode(new byte[]{}, 45), url, Integer.valueOf(statusCode)));
            return new String(bodyInBytes, StringDecryptor.decode(new byte[]{}, 181));
        } catch (Exception e) {
            Log.e(LOG_TAG, XorCipher.xorDecode(new byte[]{}, 106), e);
            return null;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(connection);
        }
    }

    /**
     * Joins the entries into key=value pairs with a separator placed only between pairs,
     * URL-encoding keys and values, then adds a sign pair when withSign is set.
     */
    private static String encodeParams(Map<String, String> params, boolean withSign) {
        StringBuilder paramBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null or empty key are dropped, which signParams also does.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    if (paramBuilder.length() > 0) {
                        paramBuilder.append(StringDecryptor.decode(new byte[]{}, 64));
                    }
                    paramBuilder.append(URLEncoder.encode(entry.getKey(), StringDecryptor.decode(new byte[]{}, 204)));
                    paramBuilder.append(XorCipher.xorDecode(new byte[]{}, 112));
                    // A null value is replaced by a decoded default before encoding.
                    paramBuilder.append(URLEncoder.encode(entry.getValue() == null ? StringDecryptor.decode(new byte[]{}, 234) : entry.getValue(), StringDecryptor.decode(new byte[]{}, 153)));
                }
            }
            if (withSign) {
                // The sign is computed from the original map, not from the encoded string built
                // above.
                String sign = signParams(params);
                if (paramBuilder.length() > 0) {
                    paramBuilder.append(StringDecryptor.decode(new byte[]{}, 66));
                }
                paramBuilder.append(URLEncoder.encode(XorCipher.xorDecode(new byte[]{}, 107), XorCipher.xorDecode(new byte[]{}, 72)));
                paramBuilder.append(XorCipher.xorDecode(new byte[]{}, 204));
                paramBuilder.append(URLEncoder.encode(sign, StringDecryptor.decode(new byte[]{}, 74)));
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the pairs built so far are still returned, so the result can
            // be partial.
            Log.e(LOG_TAG, XorCipher.xorDecode(new byte[]{}, 251));
        }
        return paramBuilder.toString();
    }

    // Sorted keys and their values are concatenated, suffixed and hashed.
    public static String signParams(Map<String, String> params) {
        // Example: {b=2, a=1} sorts to a, b and gives the message "a1b2", followed by a fixed
        // suffix; the result is the MD5 hex of that text.
        StringBuilder message = new StringBuilder();
        // For null params only the suffix is hashed.
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    message.append(key);
                    // A null value is appended as the text "null", unlike encodeParams, which
                    // substitutes its default.
                    message.append(params.get(key));
                }
            }
        }
        message.append(XorCipher.xorDecode(new byte[]{}, 154));
        return DigestUtils.md5Hex(message.toString());
    }
}
