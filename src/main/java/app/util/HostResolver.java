/*
 * Resolves three hosts through AppUtils.getMetaData, each trying a plain key first and then a key
 * prefixed with SdkConfig.metaKeyPrefix. resolveHost and resolveCdnHost end with a fixed default,
 * while resolveBackupHost has none and can return an empty or null value.
 */
package app.util;

import android.content.Context;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class HostResolver {
    public HostResolver() {
    }

    public static String resolveHost(Context context) {
        String host = AppUtils.getMetaData(context, XorCipher.decode(new byte[]{}, 254));
        if (android.text.TextUtils.isEmpty(host)) {
            host = AppUtils.getMetaData(context, prefixedKey(StringDecryptor.decrypt(new byte[]{}, 15)));
        }
        if (android.text.TextUtils.isEmpty(host)) {
            host = StringDecryptor.decrypt(new byte[]{}, 77);
        }
        return host;
    }


    /**
     * Unlike the other two resolvers there is no default, so callers must handle an empty or null
     * result.
     */
    public static String resolveBackupHost(Context context) {
        String host = AppUtils.getMetaData(context, StringDecryptor.decrypt(new byte[]{}, 44));
        if (android.text.TextUtils.isEmpty(host)) {
            host = AppUtils.getMetaData(context, prefixedKey(StringDecryptor.decrypt(new byte[]{}, 41)));
        }
        return host;
    }

    /**
     * Shared by all three resolvers to build their fallback keys.
     */
    public static String prefixedKey(String key) {
        return SdkConfig.metaKeyPrefix + key;
    }

    public static String resolveCdnHost(Context context) {
        String host = AppUtils.getMetaData(context, StringDecryptor.decrypt(new byte[]{}, 80));
        if (android.text.TextUtils.isEmpty(host)) {
            host = AppUtils.getMetaData(context, prefixedKey(StringDecryptor.decrypt(new byte[]{}, 101)));
        }
        if (android.text.TextUtils.isEmpty(host)) {
            host = XorCipher.decode(new byte[]{}, 249);

        }
        return host;
    }
}
