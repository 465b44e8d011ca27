/*
 * Gives out a pair of credential strings read from a small JSON config, using one shared instance
 * that the holder class creates when it is first asked for. getCredentials calls getConfig, which
 * tries the in-memory copy first, then a stored copy decrypted with KeystoreRsaCipher, and only
 * then fetchConfig. fetchConfig makes a new AES key, sends it RSA-encrypted to the configured URL,
 * and decrypts the returned secret with that same key. It then caches the result, stores it
 * encrypted and records the update time. cachedConfig is the state that all these paths share.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.util.AppConfigProvider;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PhoneInfoUtil;

import stringprotect.runtime.text.codec.impl.StringDecoder;
import stringprotect.runtime.text.codec.impl.StringDecoder2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfig {
    /**
     * This is returned when the device is restricted; getCredentials finds none of its keys there,
     * so optString gives "" for both values.
     */
    public static final JSONObject EMPTY_CONFIG = new JSONObject();
    private static final String TAG = StringDecoder.decode(new byte[]{}, 255);
    private static final String CONFIG_NAME = StringDecoder2.decode(new byte[]{}, 44);
    private static final String KEY_FIELD = StringDecoder.decode(new byte[]{}, 13);
    private static final String SECRET_FIELD = StringDecoder2.decode(new byte[]{}, 137);
    /**
     * This stays null until a stored or fetched config is read; fetchConfig only replaces it when
     * both response fields are non-empty.
     */
    private JSONObject cachedConfig = null;
    /**
     * The same array is returned on every call, and getCredentials overwrites both slots each
     * time.
     */
    private String[] credentials = new String[2];
    /**
     * This is captured when the instance is built, so AppContext must already hold a context when
     * getInstance is first called.
     */
    private Context context = AppContext.getContext();

    public static final class InstanceHolder {
        private static final RemoteConfig INSTANCE = new RemoteConfig(null);

        private InstanceHolder() {
        }

        public static RemoteConfig getInstance() {
            return INSTANCE;
        }
    }

    public RemoteConfig(ConfigFlag configFlag) {
        this();
    }

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Debug-only; it picks one of two messages depending on whether either credential is empty.
     */
    private void logCredentials() {
        if (Logger2.debugEnabled) {
            if (TextUtils.isEmpty(this.credentials[0]) || TextUtils.isEmpty(this.credentials[1])) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 111));
            } else {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 114), StringDecoder2.decode(new byte[]{}, 24));
            }
        }
    }

    // Uses the config in memory, then the stored copy, then asks the server.
    private JSONObject getConfig() {
        // A stored copy is moved into cachedConfig so later calls skip decryption; if neither copy
        // exists, fetchConfig runs and may return null, for example on a first run with no
        // network.
        JSONObject config = this.cachedConfig;
        if (config == null) {
            config = loadStoredConfig();
            if (config != null) {
                this.cachedConfig = config;
            }
        }
        return config == null ? fetchConfig() : config;
    }

    private JSONObject loadStoredConfig() {
        try {
            String stored = AppInfo.getEncryptedConfig();
            // An empty stored value gives null without decrypting, and any decrypt or parse error
            // also gives null, so a corrupt stored copy falls through to a server fetch.
            return TextUtils.isEmpty(stored) ? null : new JSONObject(KeystoreRsaCipher.decrypt(this.context, stored));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized so that concurrent callers do not interleave writes to the shared credentials
     * array.
     */
    public synchronized String[] getCredentials() {
        JSONObject config;
        config = getConfig();
        // With a null config, both slots become "" instead of staying at earlier values.
        this.credentials[0] = config != null ? config.optString(StringDecoder2.decode(new byte[]{}, 106)) : "";
        this.credentials[1] = config != null ? config.optString(StringDecoder2.decode(new byte[]{}, 38)) : "";
        logCredentials();
        return this.credentials;
    }

    public JSONObject fetchConfig() {
        try {
            // When restricted, this returns without any network call and leaves cachedConfig
            // unchanged.
            if (PhoneInfoUtil.isRestricted(StringDecoder2.decode(new byte[]{}, 52))) {
                return EMPTY_CONFIG;
            }
            // A new key is made for each request; only its RSA-encrypted form is sent, and the
            // same local key must decrypt the server's reply.
            byte[] aesKey = AesCipher.generateKey();
            String encryptedKey = ByteCodec.encode(RsaEncryptor.encrypt(aesKey));
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, 215), encryptedKey);
            String body = HttpClient.request(AppConfigProvider.getInstance().getConfigUrl(), params, true);
            if (!TextUtils.isEmpty(body)) {
                JSONObject response = new JSONObject(body);
                int code = response.optInt(StringDecoder2.decode(new byte[]{}, 121));
                JSONObject data = response.optJSONObject(StringDecoder2.decode(new byte[]{}, 98));
                // A non-zero code or a missing data object leaves cachedConfig at its earlier
                // value.
                if (code == 0 && data != null) {
                    String encryptedSecret = data.optString(StringDecoder.decode(new byte[]{}, 99));
                    String value = data.optString(StringDecoder2.decode(new byte[]{}, 134));
                    if (!TextUtils.isEmpty(encryptedSecret) && !TextUtils.isEmpty(value)) {
                        String secret = ByteCodec.encode(AesCipher.decrypt(ByteCodec.decode(encryptedSecret), aesKey));
                        JSONObject config = new JSONObject();
                        config.put(StringDecoder2.decode(new byte[]{}, 100), secret);
                        config.put(StringDecoder2.decode(new byte[]{}, 126), value);
                        // The cache is set before the encrypted store, so if
                        // KeystoreRsaCipher.encrypt throws, this process still uses the new
                        // config, and the catch only logs.
                        this.cachedConfig = config;
                        String encrypted = KeystoreRsaCipher.encrypt(this.context, config.toString());
                        AppInfo.setEncryptedConfig(encrypted);
                        AppInfo.setConfigUpdateTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 99), StringDecoder.decode(new byte[]{}, 0) + e.toString());
        }
        // This returns the new config on success; otherwise it returns the previous cached value,
        // which may be null.
        return this.cachedConfig;
    }
}
