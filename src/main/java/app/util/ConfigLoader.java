/*
 * Builds a request URL from a function name and an optional query, taking the base either from
 * customBaseUrl or from a per-channel asset file. buildUrl stores the Context in the shared static
 * appContext, which assetExists, readAsset, getCachedChannel and loadConfig all read, so buildUrl
 * or buildUrlForMode must run before them. loadConfig hashes the channel plus a fixed suffix into
 * an asset name, reads and decodes that asset, parses it as JSON and decrypts one field with a key
 * hashed from another field and the channel. When that config result is empty, buildUrl falls back
 * to baseUrl.
 */
package app.util;

import android.content.Context;

import org.json.JSONObject;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class ConfigLoader {
    /**
     * Set on every buildUrl call; assetExists needs it non-null because its getAssets call sits
     * outside the try, while readAsset catches the failure and returns "".
     */
    public static Context appContext;
    public static String baseUrl = StringDecryptor.decrypt(new byte[]{}, 76);
    /**
     * When non-empty, buildUrl copies it into baseUrl and skips loadConfig entirely.
     */
    public static String customBaseUrl = "";

    static {
        XorCipher.decode(new byte[]{}, 88);
        XorCipher.decode(new byte[]{}, 33);
        StringDecryptor.decrypt(new byte[]{}, 53);
    }

    public ConfigLoader() {
    }

    /**
     * Overwrites the shared baseUrl with one of two values chosen by isDebug; a non-empty
     * customBaseUrl still replaces it inside buildUrl.
     */
    public static String buildUrlForMode(Context context, boolean isDebug, String event, String query) {
        if (isDebug) {
            baseUrl = XorCipher.decode(new byte[]{}, 179);
        } else {
            baseUrl = XorCipher.decode(new byte[]{}, 166);
        }
        return buildUrl(context, event, query);
    }
    public static String buildUrl(Context context, String fn, String query) {
        appContext = context;
        // An empty or null fn returns "" without loading config, though appContext has already
        // been set.
        if (android.text.TextUtils.isEmpty(fn)) {
            android.util.Log.d(XorCipher.decode(new byte[]{}, 48), StringDecryptor.decrypt(new byte[]{}, 60));
            return "";
        }
        String configUrl = "";
        if (!android.text.TextUtils.isEmpty(customBaseUrl)) {
            baseUrl = customBaseUrl;
        } else {
            configUrl = loadConfig();
        }

        android.util.Log.d(XorCipher.decode(new byte[]{}, 206), XorCipher.decode(new byte[]{}, 133) + configUrl);
        // finalQuery is never null from here, so the later isEmpty and substring calls cannot meet
        // null.
        String finalQuery = query == null ? "" : query;

        String url = null;

        // A non-empty query that lacks the expected leading text gets a fixed prefix; a null or
        // empty query stays "".
        if (!android.text.TextUtils.isEmpty(query) && !query.startsWith(StringDecryptor.decrypt(new byte[]{}, 99))) {
            finalQuery = StringDecryptor.decrypt(new byte[]{}, 121) + query;
        }

        // Appends the suffix only when fn lacks it, so a fn that already ends with it is left
        // unchanged.
        if (!fn.endsWith(StringDecryptor.decrypt(new byte[]{}, 242))) {
            fn += XorCipher.decode(new byte[]{}, 106);
        }

        // With no config URL the stored baseUrl follows fn; otherwise the config URL does.
        if (android.text.TextUtils.isEmpty(configUrl)) {
            url = XorCipher.decode(new byte[]{}, 55) + fn + baseUrl + finalQuery;
        } else {
            // When the config URL ends with the checked text and a query exists, the first
            // character of finalQuery is dropped, e.g. a five-character finalQuery contributes
            // only its last four characters.
            if (configUrl.endsWith(StringDecryptor.decrypt(new byte[]{}, 141)) && !finalQuery.isEmpty()) {
                url = XorCipher.decode(new byte[]{}, 89) + fn + configUrl + finalQuery.substring(1, finalQuery.length());
            } else {
                url = StringDecryptor.decrypt(new byte[]{}, 180) + fn + configUrl + finalQuery;
            }
        }

        android.util.Log.d(XorCipher.decode(new byte[]{}, 55), StringDecryptor.decrypt(new byte[]{}, 58) + url);
        return url;
    }
    /**
     * Compares each name in the asset root listing with the trimmed fn; an IOException is printed
     * and any other exception is swallowed, and both cases give false.
     */
    public static boolean assetExists(String fn) {
        android.content.res.AssetManager am = appContext.getAssets();
        try {
            String[] list = am.list("");
            int i = 0;
            while (i < list.length) {
                if (list[i].equals(fn.trim())) {
                    return true;
                }
                ++i;
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return false;
    }

    // Reverses the chained XOR over the array in place; the first byte is unmasked with the key.
    public static byte[] unmask(byte[] data, Integer key) {
        // Runs from the last index down to 1 so each byte is XORed with its still-masked
        // predecessor, e.g. masked {5, 6} becomes {5, 3} before the first byte is handled.
        for (int i = data.length - 1; i > 0; i--) {
            data[i] ^= data[i - 1];
        }
        byte first = data[0];
        data[0] = (byte) (key.byteValue() ^ first);
        return data;
    }

    /**
     * Sizes the buffer from available() and reads once, decoding with a fixed charset name; any
     * exception is printed and leaves the result as "".
     */
    public static String readAsset(String fn) {
        String contents = "";
        try {
            java.io.InputStream is = appContext.getAssets().open(fn);

            final int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            contents = new String(buffer, XorCipher.decode(new byte[]{}, 79));

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }
    /**
     * Tries two AppUtils.getMetaData keys in order, the second built from an unmasked prefix plus
     * a suffix, and returns a fixed default when both give an empty or null value.
     */
    public static String getCachedChannel() {
        String str = StringDecryptor.decrypt(new byte[]{}, 108);
        String channel = AppUtils.getMetaData(appContext, str);
        if (android.text.TextUtils.isEmpty(channel)) {
            byte[] bArr = {};
            unmask(bArr, 112);
            String prefix = new String(bArr);
            channel = AppUtils.getMetaData(appContext, prefix + StringDecryptor.decrypt(new byte[]{}, 126));
        }
        if (android.text.TextUtils.isEmpty(channel)) {
            return XorCipher.decode(new byte[]{}, 228);
        }
        return channel;
    }
    public static String loadConfig() {
        // The asset name is the HashUtils.digestHex of the channel plus a fixed suffix;
        // getCachedChannel is looked up again for the log and for the decryption key.
        String keystr = getCachedChannel() + StringDecryptor.decrypt(new byte[]{}, 61);
        String key = HashUtils.digestHex(keystr);
        android.util.Log.d(XorCipher.decode(new byte[]{}, 120), StringDecryptor.decrypt(new byte[]{}, 115) + getCachedChannel());
        android.util.Log.d(XorCipher.decode(new byte[]{}, 176), XorCipher.decode(new byte[]{}, 193) + key);
        // A missing asset returns "", which makes buildUrl use baseUrl.
        if (!assetExists(key)) {
            android.util.Log.d(XorCipher.decode(new byte[]{}, 78), XorCipher.decode(new byte[]{}, 98));
            return "";
        } else {
            android.util.Log.d(XorCipher.decode(new byte[]{}, 15), XorCipher.decode(new byte[]{}, 28));
        }
        // The asset text passes through AdCacheManager.decode before JSON parsing, and an empty
        // result returns "".
        String contents = AdCacheManager.decode(readAsset(key));
        if (android.text.TextUtils.isEmpty(contents)) {
            android.util.Log.d(XorCipher.decode(new byte[]{}, 34), XorCipher.decode(new byte[]{}, 214));
            return "";
        }
        try {
            JSONObject jo = new JSONObject(contents);
            // Absent JSON fields read as "" through optString, so decryption still runs with an
            // empty value or an empty-based key.
            return EmptyStub.decrypt(jo.optString(XorCipher.decode(new byte[]{}, 79), ""), HashUtils.digestHex(jo.optString(XorCipher.decode(new byte[]{}, 83), "") + StringDecryptor.decrypt(new byte[]{}, 57) + getCachedChannel()));
        } catch (Exception e) {
            // Any parse or decrypt exception is logged and falls through to return "".
            android.util.Log.d(StringDecryptor.decrypt(new byte[]{}, 52), XorCipher.decode(new byte[]{}, 53));
            e.printStackTrace();
        }
        return "";
    }
}
