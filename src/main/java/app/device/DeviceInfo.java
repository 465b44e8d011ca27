/*
 * Gathers device details into JSON and keeps an advertising identifier read from a content
 * provider. buildSystemInfo puts the SDK level, the identifier string from joinDeviceIds, the
 * fixed number 523 and one more decrypted value under decrypted keys. If any put throws, the error
 * is logged and the partly filled object is still returned. getOaid uses the two static fields as
 * a cache: oaid holds the result, and oaidFetchNeeded allows a single provider lookup unless the
 * field is reset from outside.
 */
package app.device;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.ad.util.AdLog;
import app.ad.util.AppConfig;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.AppIdentifiers;

import java.util.List;

import org.json.JSONObject;

/**
 * device info
 */
public class DeviceInfo {
    public static boolean oaidFetchNeeded = true;
    public static String oaid = null;

    /**
     * build system info json obj
     *
     * @param context context
     * @return system info
     */
    public static JSONObject buildSystemInfo(final Context context) {
        final JSONObject result = new JSONObject();
        try {
            result.put(XorCipher.decrypt(new byte[]{}, 130), Build.VERSION.SDK_INT);
            result.put(StringDecryptor.decrypt(new byte[]{}, 76), joinDeviceIds(context));
            result.put(XorCipher.decrypt(new byte[]{}, 49), 523);
            result.put(XorCipher.decrypt(new byte[]{}, 34), StringDecryptor.decrypt(new byte[]{}, 165));
        } catch (Throwable t) {
            AdLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 121),
                    XorCipher.decrypt(new byte[]{}, 214), t);
        }
        // In debug mode the whole built object is logged, including the joined identifiers.
        if (AppConfig.isDebugMode()) {
            final String msg = StringDecryptor.decrypt(new byte[]{}, 225)
                    + result.toString();
            AdLog.info(XorCipher.decrypt(new byte[]{}, 104), msg);
        }
        return result;
    }

    /**
     * @param context context
     */
    public static String getOaid(final Context context) {
        // the provider is queried only once, even if that attempt fails
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        if (!oaidFetchNeeded) {
            return oaid;
        }
        oaidFetchNeeded = false;
        final ContentResolver resolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            final Uri uri = Uri.parse(XorCipher.decrypt(new byte[]{}, 31));
            client = resolver.acquireContentProviderClient(uri);
            final String method = XorCipher.decrypt(new byte[]{}, 69);
            // The provider method is called with an empty argument and an empty bundle. A string
            // extra from the reply is parsed as JSON to get the identifier.
            final Bundle bundle = client.call(method, "", new Bundle());
            final String extra = bundle.getString(StringDecryptor.decrypt(new byte[]{}, 29));
            // A missing or empty extra leaves oaid as it was, which is null or empty at this
            // point.
            if (!TextUtils.isEmpty(extra)) {
                final JSONObject jsonObject = new JSONObject(extra);
                oaid = jsonObject.getString(XorCipher.decrypt(new byte[]{}, 219));
            }
        } catch (final Exception e) {
            AdLog.errorWithThrowable(StringDecryptor.decrypt(new byte[]{}, 30),
                    XorCipher.decrypt(new byte[]{}, 34), e);
        } finally {
            if (null != client) {
                // ContentProviderClient.close() exists from API 24. Older versions free the client
                // with release().
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        return oaid;
    }

    /**
     * @param context context
     */
    public static String joinDeviceIds(final Context context) {
        final List<String> idlist = AppIdentifiers.collectIdentifiers(context);
        // A null or empty list gives null, not an empty string.
        if (idlist == null || idlist.size() <= 0) {
            return null;
        }
        String info = null;
        boolean first = true;
        for (String id : idlist) {
            if (first) {
                first = false;
                info = id;
            } else {
                // Each later id follows a decrypted separator, so ids a, b, c give a+sep+b+sep+c.
                // A null id is added as the text null.
                info += XorCipher.decrypt(new byte[]{}, 33) + id;
            }
        }
        return info;
    }
}
