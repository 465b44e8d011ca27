/*
 * Keeps one shared DeviceId whose id is read from the key-value store and, when none is stored,
 * derived from device properties and saved back. getDeviceId reads the stored id and, once
 * AdBridge is initialized and the first empty read is over 1500 ms old, calls saveId. saveId keeps
 * a usable stored id, or hashes the given Android id, or falls back to collectIds. That method
 * tries the sources in a fixed order. The fields are shared state between these calls, with
 * idSource feeding getHashedId.
 */
package app.loader;

import android.os.Build;
import android.text.TextUtils;

import com.device.DeviceInfo;

import ad.bridge.AdBridge;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.Base64Codec;
import app.shared.text.codec.strings.StringDecoder;
import app.shared.text.codec.strings.StringDecoder2;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceId {
    /**
     * Id from the last read or derivation; it is also the value each collectIds stage tests to
     * decide whether to run.
     */
    public String deviceId;
    /**
     * Text describing which source produced deviceId; it is stored next to the id and read back by
     * getHashedId.
     */
    public String idSource;
    /**
     * Zero means no empty read has been timed yet; it is set once and never reset, so every call
     * after the 1500 ms window retries.
     */
    public long lastRetryTime;
    /**
     * Counts retries; once above zero, saveId goes on even with an empty Android id.
     */
    public int retryCount;
    public static DeviceId instance = null;

    /**
     * Creates the instance lazily on first call; later calls return the same object and its field
     * state.
     */
    public static DeviceId getInstance() {
        if (instance == null) {
            instance = new DeviceId();
        }
        return instance;
    }

    /**
     * Returns true when the id is non-empty and does not match the rejected-id pattern,
     * i.e. when the id can be used.
     */
    public boolean isInvalidId(String id) {
        boolean result = false;

        if (!TextUtils.isEmpty(id)) {
            String regex = StringDecoder.decode(new byte[]{}, 68);
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(id);
            result = !matcher.matches();
        }
        return result;
    }

    public void update(String androidId) {
        saveId(androidId, false);
    }

    public String getDeviceId() {
        deviceId = KvStore.getString(StringDecoder2.decode(new byte[]{}, 16), "");
        // Retrying needs AdBridge to be initialized. For example, a first empty read at t=10000
        // only records the time, a read at t=11000 (diff 1000) does nothing, and a read at t=12000
        // (diff 2000) retries with saving forced.
        if (TextUtils.isEmpty(deviceId) && AdBridge.sharedInstance().isInitialized()) {
            long now = System.currentTimeMillis();
            if (lastRetryTime == 0) {
                lastRetryTime = now;
            } else {
                long diff = now - lastRetryTime;
                if (diff > 1500) {
                    ++retryCount;
                    saveId(DeviceInfo.getStoredAndroidId(), true);
                }
            }
        }
        return deviceId;
    }

    public void saveId(String androidId, boolean isAlwaysSave) {
        // A usable stored id wins and nothing is recomputed. Note that this read key and the write
        // keys below come from separate decode calls.
        String spPreferenceId = KvStore.getString(StringDecoder.decode(new byte[]{}, 104), "");
        deviceId = spPreferenceId;
        if (isInvalidId(spPreferenceId)) {
            return;
        }

        // On the first call with an empty Android id this only bumps retryCount. After that, an
        // empty id reaches the else-if, because isInvalidId returns false for empty input.
        if ((retryCount > 0 || !TextUtils.isEmpty(androidId))) {
            String logDebugContent = StringDecoder2.decode(new byte[]{}, 48) + androidId;
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 200), logDebugContent);

            if (isInvalidId(androidId)) {
                idSource = StringDecoder2.decode(new byte[]{}, 104);
                // nameUUIDFromBytes builds an MD5-based (type 3) UUID, so the same Android id
                // always yields the same device id. getBytes uses the platform default charset.
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                KvStore.getMMKV().putString(StringDecoder.decode(new byte[]{}, 161), deviceId);
                KvStore.getMMKV().putString(StringDecoder.decode(new byte[]{}, 30), idSource);
            } else if (AdBridge.sharedInstance().getCurrentActivity() != null || isAlwaysSave) {
                collectIds();
            }
        } else {
            ++retryCount;
        }
    }

    /**
     * Tries several device sources in turn until a usable id is found, then stores it.
     */
    public final void collectIds() {
        int sdk = Build.VERSION.SDK_INT;
        // Before Android O this stage runs without checking deviceId, so it replaces whatever
        // saveId left there.
        if (sdk < Build.VERSION_CODES.O) {
            String serial = DeviceInfo.getDeviceIdentifier() + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(serial)) {
                idSource = DeviceInfo.getHardware() + StringDecoder2.decode(new byte[]{}, 188);
                deviceId = UUID.nameUUIDFromBytes(serial.getBytes()).toString();
            }
            String logContent = StringDecoder2.decode(new byte[]{}, 108) + serial;
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 143), logContent);
        }

        // Each later stage runs only while deviceId still fails the usable-id test. The first
        // stage whose UUID passes stops the rest, and a UUID that fails is overwritten by the next
        // stage.
        if (!isInvalidId(deviceId)) {
            String androidId = DeviceInfo.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                idSource = androidId + StringDecoder2.decode(new byte[]{}, 131);
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            }
            String logContent = StringDecoder.decode(new byte[]{}, 202) + androidId;
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 73), logContent);
        }

        if (!isInvalidId(deviceId)) {
            String marketNumber = DeviceInfo.getStoredMarket();
            if (!TextUtils.isEmpty(marketNumber)) {
                idSource = marketNumber + StringDecoder2.decode(new byte[]{}, 184);
                deviceId = UUID.nameUUIDFromBytes(marketNumber.getBytes()).toString();
            }
            String logContent = StringDecoder2.decode(new byte[]{}, 82) + marketNumber;
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 201), logContent);
        }

        if (!isInvalidId(deviceId)) {
            String brand = DeviceInfo.getBrand();
            // This stage applies only when the lowercased brand equals one of two decoded names.
            if (!TextUtils.isEmpty(brand) && (brand.toLowerCase().equals(StringDecoder2.decode(new byte[]{}, 81)) || brand.toLowerCase().equals(StringDecoder.decode(new byte[]{}, 135)))) {
                String serial10 = DeviceInfo.getSystemProperty("") + DeviceInfo.getHardware();
                if (!TextUtils.isEmpty(serial10)) {
                    idSource = DeviceInfo.getHardware() + StringDecoder.decode(new byte[]{}, 103);
                    deviceId = UUID.nameUUIDFromBytes(serial10.getBytes()).toString();
                }
                String logContent = StringDecoder.decode(new byte[]{}, 144) + serial10;
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 24), logContent);
            }
        }

        if (!isInvalidId(deviceId) && sdk >= Build.VERSION_CODES.O) {
            String serial26 = DeviceInfo.getSerialNumber();
            // A serial equal to the decoded constant is skipped. Otherwise the serial is read
            // again and combined with the build id before hashing.
            if (!TextUtils.isEmpty(serial26) && !serial26.equals(StringDecoder.decode(new byte[]{}, 29))) {
                serial26 = DeviceInfo.getSerialNumber() + DeviceInfo.getBuildId();
                if (!TextUtils.isEmpty(serial26)) {
                    idSource = DeviceInfo.getBuildId() + StringDecoder2.decode(new byte[]{}, 176);
                    deviceId = UUID.nameUUIDFromBytes(serial26.getBytes()).toString();
                }
                String logContent = StringDecoder2.decode(new byte[]{}, 38) + serial26;
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 26), logContent);
            }
        }

        if (!isInvalidId(deviceId)) {
            String value = DeviceInfo.getBootTimeOffset() + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(value)) {
                idSource = DeviceInfo.getHardware() + StringDecoder2.decode(new byte[]{}, 144);
                deviceId = UUID.nameUUIDFromBytes(value.getBytes()).toString();
            }
            String logContent = StringDecoder2.decode(new byte[]{}, 43) + value;
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 190), logContent);
        }

        // Last resort: if no stage gave a usable id, deviceId becomes a fixed decoded constant.
        if (!isInvalidId(deviceId)) {
            String logContent = StringDecoder2.decode(new byte[]{}, 191);
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 15), logContent);
            deviceId = StringDecoder.decode(new byte[]{}, 139);
        }

        // Saves the id and its source unless deviceId equals this decoded constant.
        if (!deviceId.equals(StringDecoder.decode(new byte[]{}, 237))) {
            KvStore.getMMKV().putString(StringDecoder.decode(new byte[]{}, 40), deviceId);
            KvStore.getMMKV().putString(StringDecoder.decode(new byte[]{}, 245), idSource);
        }
    }

    public String getHashedId() {
        // Short-circuit evaluation means the stored value is read into idSource only when the
        // in-memory one is empty. If both are empty, a decoded default is used.
        if (TextUtils.isEmpty(idSource) && TextUtils.isEmpty(idSource = KvStore.getMMKV().getString(StringDecoder.decode(new byte[]{}, 143), ""))) {
            idSource = StringDecoder.decode(new byte[]{}, 81);
        }
        // The result is the Base64 encoding of idSource's bytes, not of deviceId.
        String base64Id = Base64Codec.encode(idSource.getBytes());
        String logContent = StringDecoder2.decode(new byte[]{}, 144) + base64Id;
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 75), logContent);
        return base64Id;
    }
}
