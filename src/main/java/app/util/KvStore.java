/*
 * Static key-value store over one MMKV instance, opened by id in multi-process mode, with typed
 * get and put wrappers. init has to run before other calls: it initializes MMKV if no root
 * directory is set, migrates older data once per process, and then runs FirstLaunchTimer.init,
 * which itself reads and writes through this class. Each accessor fetches the instance again
 * through getMMKV.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.tencent.mmkv.MMKV;

/**
 * 键值对数据存储
 */
public final class KvStore {
    /**
     * Set at the end of init. Later init calls skip MMKV setup and migration but still rerun
     * FirstLaunchTimer.init.
     */
    private static boolean initialized = false;
    /**
     * Fixed at class load by unscramble.
     */
    private static final String mmkvId = new String(unscramble(new byte[]{}, 29));

    /**
     * 升级旧版数据
     */
    private static void migrateLegacy(Context context) {
        // mmkv 升级shared_preference
        if (getInt(StringDecryptor.decrypt(new byte[]{}, 35), 0) == 0 && !getBoolean(XorCipher.decrypt(new byte[]{}, 57), false)) {
            // Reached only when one stored int is 0 and a done-flag is false. Depending on another
            // int in the default MMKV, it either copies a single int across or imports a named
            // SharedPreferences file. It then sets the flag, so the migration does not repeat.
            if (MMKV.defaultMMKV().getInt(StringDecryptor.decrypt(new byte[]{}, 109), 0) == 0) {
                int oldValue = MMKV.defaultMMKV().getInt(StringDecryptor.decrypt(new byte[]{}, 31), 0);
                putInt(StringDecryptor.decrypt(new byte[]{}, 95), oldValue);
            } else {
                SharedPreferences sp = context.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, 74), Context.MODE_PRIVATE);
                // Copies the SharedPreferences entries into this store.
                getMMKV().importFromSharedPreferences(sp); // 将sp迁移到 mmkv
            }
            putBoolean(XorCipher.decrypt(new byte[]{}, 28), true);
        }
        // 升级旧版数据结束
    }

    private KvStore() {
    }

    /**
     * Works in place and returns the same array. From the end backwards, each byte is XORed with
     * the byte before it, and then the first byte is XORed with the low byte of seed. For example,
     * {5, 7} with seed 1 gives data[1] = 7^5 = 2 and data[0] = 1^5 = 4, so {4, 2}. An empty array
     * is returned unchanged.
     */
    private static byte[] unscramble(byte[] data, Integer seed) {
        if (data.length == 0) {
            return data; // a hidden string: nothing to decode (as XorCipher.xorDecode)
        }
        for (int i = data.length - 1; i > 0; i--) {
            data[i] = (byte) (data[i] ^ data[i - 1]);
        }
        data[0] = (byte) (seed.byteValue() ^ data[0]);
        return data;
    }

    /**
     * Wipes every key in this store, including those read by the migration check and by
     * FirstLaunchTimer.
     */
    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMMKV().getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().getLong(key, defValue);
    }

    public static MMKV getMMKV() {
        // Fetched again through MMKV on every call, so init must already have set MMKV up.
        return MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    public static String getString(String key, String defValue) {
        return getMMKV().getString(key, defValue);
    }

    public static void init(Context context) {
        if (!initialized) {
            String rootDir = MMKV.getRootDir();
            // MMKV.initialize is skipped when a root directory is already set, for example by
            // other code in the process.
            if (TextUtils.isEmpty(rootDir)) {
                MMKV.initialize(context);
            }
            migrateLegacy(context);
        }
        FirstLaunchTimer.getInstance().init();
        initialized = true;
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }
}
