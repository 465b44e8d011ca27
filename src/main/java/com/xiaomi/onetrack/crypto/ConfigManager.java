/*
 * Obtains a pair of configuration values, keeps them in memory and in app preferences, and hands
 * them out as a two-element string array. getCachedIds asks getOrLoadConfig, which tries the
 * in-memory JSON first, then the preferences copy decrypted through KeyStoreHelper, and only then
 * fetchConfig. fetchConfig sends a random key, RSA-encrypted and Base64-encoded, to the server
 * endpoint, decrypts one value of the reply with that key and stores it with a second value as the
 * new config. cachedConfig is the shared state that all three paths read and write.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.AppPrefs;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.CompatUtils;
import com.xiaomi.onetrack.util.ServerConfig;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.network.HttpRequester;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    private static final String KEY_PREF_NAME = XorCipher.xorDecode(new byte[]{}, 118);
    private static final String KEY_DEVICE_ID = XorCipher.xorDecode(new byte[]{}, 32);
    private static final String KEY_SECRET    = XorCipher.xorDecode(new byte[]{}, 133);
    private static final String KEY_TAG       = StringDecryptor.decrypt2(new byte[]{}, 102);

    /**
     * Returned by fetchConfig when CompatUtils.checkFlag passes; it is never put into
     * cachedConfig, so every later call tries disk and network again.
     */
    public static final JSONObject emptyJson = new JSONObject();
    /**
     * The same array object is filled on every getCachedIds call, so all callers hold one instance
     * that the next call rewrites.
     */
    private String[] cachedIds;
    private JSONObject cachedConfig;
    private Context appContext;
    private ConfigManager(){
        this.cachedIds = new String[2];
        this.cachedConfig = null;
        // Captured once when the single instance is built, and used for the KeyStore encryption
        // and decryption of the stored config.
        appContext = AppContext.getContext();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void logCachedState() {
        if (Logger2.debugEnabled) {
            // If either slot is empty, the first pair of log strings is chosen; only two non-empty
            // slots select the second pair.
            if (TextUtils.isEmpty(cachedIds[0]) || TextUtils.isEmpty(cachedIds[1])) {
                Logger2.log(XorCipher.xorDecode(new byte[]{}, 180), XorCipher.xorDecode(new byte[]{}, 19));
            } else {
                Logger2.log(StringDecryptor.decrypt2(new byte[]{}, 73), StringDecryptor.decrypt2(new byte[]{}, 36));
            }
        }
    }

    private JSONObject getOrLoadConfig() {
        JSONObject json = this.cachedConfig;
        if (json != null) {
            return json;
        }

        JSONObject configFromPrefs = readConfigFromDisk();
        if (configFromPrefs != null) {
            this.cachedConfig = configFromPrefs;
        }

        // Can be null when preferences hold nothing usable and fetchConfig stores nothing;
        // fetchConfig sets cachedConfig itself on success.
        return (configFromPrefs != null) ? configFromPrefs : fetchConfig();
    }

    private JSONObject readConfigFromDisk() {
        try {
            String encryptConfig = AppPrefs.readConfigText();
            if (TextUtils.isEmpty(encryptConfig)) {
                return null;
            }
            // Any failure here, whether KeyStore decryption or malformed JSON, lands in the catch
            // and yields null, so the caller falls back to a network fetch.
            String  config = KeyStoreHelper.decryptWithKeyStore(this.appContext, (encryptConfig));
            return new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized String[] getCachedIds() {
        JSONObject currentConfig = getOrLoadConfig();

        // A null config gives "" in both slots, and emptyJson from the flag check also gives ""
        // through optString, so that case returns {"", ""}.
        this.cachedIds[0] = (currentConfig != null) ? currentConfig.optString(StringDecryptor.decrypt2(new byte[]{}, 170)) : "";
        this.cachedIds[1] = (currentConfig != null) ?   currentConfig.optString(StringDecryptor.decrypt2(new byte[]{}, 46))  : "";

        logCachedState();
        return this.cachedIds;
    }

    public JSONObject fetchConfig() {
        // Step 1. 生成随机密钥
        // Step 2. 使用默认公钥对生成的随机密钥进行加密
        // Step 3. 调用 API
        // Step 4. API 返回使用生成密钥加密的数据
        // Step 5. 使用生成密钥解密 4 中返回的数据
        // Step 6. 检查返回值和有效性
        // Step 7. 缓存配置信息以供使用

        JSONObject json;

        try {
            final byte[] flagBytes = {113, 56, 54, 116, 51, 55, 114, 79, 104, 101, 67, 90, 49, 76, 88, 98, 117, 116, 50, 52, 121, 103, 61, 61, 10};
            // Returns before any key generation or network call, leaving cachedConfig untouched.
            if (CompatUtils.checkFlag(StringDecryptor.decrypt2(flagBytes, 248))) {
                return emptyJson;
            }

            //Step 1.生成随机密钥
            byte[] key = CipherUtils.generateKey();
            // The raw key stays local; the server only receives it RSA-encrypted and
            // Base64-encoded, and it is needed again below to decrypt the reply.
            byte[] RSAEncrypt = RsaEncryptor.encryptWithDefaultKey(key);
            String base64RSAKey = Base64Util.encodeBase64(RSAEncrypt);
            Map<String, String> paramsMap = new HashMap<>();
            final String RSA_KEY_FLAG = XorCipher.xorDecode(new byte[]{}, 43);
            final String RESPONSE_CODE_FLAG=StringDecryptor.decrypt2(new byte[]{}, 190);
            final String RESPONSE_RESULT_FLAG=StringDecryptor.decrypt2(new byte[]{}, 11);
            paramsMap.put(RSA_KEY_FLAG, base64RSAKey);
            String httpGet = HttpRequester.postForm(ServerConfig.getInstance().getEndpoint(), paramsMap, true);
            if (!TextUtils.isEmpty(httpGet)) {
                json = new JSONObject(httpGet);
                int returnCodeValue = json.optInt(RESPONSE_CODE_FLAG);
                JSONObject jsonConf = json.optJSONObject(RESPONSE_RESULT_FLAG);
                // Any non-zero code or missing result object leaves cachedConfig as it was, and
                // that earlier value, possibly null, is returned.
                if (returnCodeValue == 0 && jsonConf != null) {
                    final String PUB_KEY_FLAG = XorCipher.xorDecode(new byte[]{}, 244);
                    final String PRI_KEY_FLAG = StringDecryptor.decrypt2(new byte[]{}, 217);
                    String publicKey = jsonConf.optString(PUB_KEY_FLAG);
                    String privateKey = jsonConf.optString(PRI_KEY_FLAG);
                    // Step 7: 缓存配置
                    if (!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(privateKey)) {
                        // Only the first reply value is decrypted with the local key and
                        // re-encoded as Base64; the second is stored exactly as received.
                        byte[] decrypt = CipherUtils.decrypt(Base64Util.decodeBase64(publicKey), key);
                        String decodeKey = Base64Util.encodeBase64(decrypt);

                        JSONObject configObj = new JSONObject();
                        configObj.put(StringDecryptor.decrypt2(new byte[]{}, 122), decodeKey);
                        configObj.put(XorCipher.xorDecode(new byte[]{}, 109), privateKey);
                        this.cachedConfig = configObj;
                        // cachedConfig is set before this write, so if encryption or the write
                        // throws, the catch logs it and the new config is still returned from
                        // memory.
                        AppPrefs.writeConfigText(KeyStoreHelper.encryptWithKeyStore(appContext, (configObj.toString())));
                        AppPrefs.saveTimestamp(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(StringDecryptor.decrypt2(new byte[]{}, 43), StringDecryptor.decrypt2(new byte[]{}, 19) + e.toString());
        }

        return this.cachedConfig;
    }


    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once even with concurrent callers, creating exactly one ConfigManager.
     */
    public static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder( ) {

        }

        public static ConfigManager getInstance( ) {
            return INSTANCE;
        }

    }

}
