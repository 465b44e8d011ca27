/*
 * Derives a per-device identifier by hashing hardware-derived strings into name-based UUIDs, and
 * keeps the result in an MMKV key-value store. getUuid reads the stored value. Once the SDK is
 * initialized and more than 1500 ms have passed since the first empty read, it calls
 * updateDeviceId with a candidate id and force set. updateDeviceId either hashes the supplied
 * candidate directly or falls back to generateId, which walks a chain of sources. All methods
 * share and mutate the fields of one lazily created instance.
 */
package app.device.id;

import android.os.Build;
import android.text.TextUtils;

import com.deviceinfo.DeviceInfo;
import com.tencent.mmkv.MMKV;

import adsdk.activity.SdkBridge;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.ConfigManager;
import app.util.KvStore;
import app.util.LogUtils;

import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceIdentity {
    public static DeviceIdentity instance;
    public String idTag;
    /**
     * Once above zero, updateDeviceId proceeds even when the candidate is empty. It is raised by
     * an empty first call there and by each delayed retry in getUuid.
     */
    public int retryCount;
    public String uuid;
    /**
     * Stays zero until getUuid first sees an empty stored uuid while the SDK is initialized; later
     * reads measure the 1500 ms wait from it.
     */
    public long firstRequestTime;

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();
        }
        return instance;
    }

    // Tries each hardware source in turn until an id passes the check, then stores it.
    public final void generateId() {
        if (Build.VERSION.SDK_INT < 26) {
            String rawId = DeviceInfo.getSerialFallback() + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(rawId)) {
                idTag = DeviceInfo.getHardware() + StringDecryptor.decrypt2(new byte[]{}, 216);
                // nameUUIDFromBytes yields an MD5-based UUID, so the same raw string always
                // produces the same id.
                uuid = UUID.nameUUIDFromBytes(rawId.getBytes()).toString();
            }
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 183), XorCipher.xorDecode(new byte[]{}, 156) + rawId);
        }

        // Each later stage runs only while isInvalid(uuid) is false, meaning uuid is null, empty,
        // or fully matches the pattern. A uuid that fails the pattern skips the remaining stages
        // and is the one stored.
        if (!isInvalid(uuid)) {
            String cachedInfo = DeviceInfo.getCachedDeviceInfo();
            if (!TextUtils.isEmpty(cachedInfo)) {
                idTag = cachedInfo + XorCipher.xorDecode(new byte[]{}, 24);
                uuid = UUID.nameUUIDFromBytes(cachedInfo.getBytes()).toString();
            }
            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 28), StringDecryptor.decrypt2(new byte[]{}, 245) + cachedInfo);
        }

        if (!isInvalid(uuid)) {
            String androidId = DeviceInfo.getStoredAndroidIdValue();
            if (!TextUtils.isEmpty(androidId)) {
                idTag = androidId + StringDecryptor.decrypt2(new byte[]{}, 89);
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            }
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 212), StringDecryptor.decrypt2(new byte[]{}, 109) + androidId);
        }

        if (!isInvalid(uuid)) {
            String brand = DeviceInfo.getBrand();
            if (!TextUtils.isEmpty(brand)) {
                // Only brands equal, after lowercasing, to one of two fixed values use the
                // system-property-plus-hardware source.
                boolean firstMatch = brand.toLowerCase().equals(XorCipher.xorDecode(new byte[]{}, 83));
                boolean secondMatch = brand.toLowerCase().equals(StringDecryptor.decrypt2(new byte[]{}, 31));
                if (firstMatch || secondMatch) {
                    String deviceInfo = DeviceInfo.getSystemProperty("") + DeviceInfo.getHardware();
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        idTag = DeviceInfo.getHardware() + StringDecryptor.decrypt2(new byte[]{}, 96);
                        uuid = UUID.nameUUIDFromBytes(deviceInfo.getBytes()).toString();
                    }
                    LogUtils.log(XorCipher.xorDecode(new byte[]{}, 165), XorCipher.xorDecode(new byte[]{}, 231) + deviceInfo);
                }
            }
        }

        if (!isInvalid(uuid)) {
            // The serial source is used only on API 26 and above, and one fixed serial value is
            // skipped.
            if (Build.VERSION.SDK_INT >= 26) {
                String serialNum = DeviceInfo.getDeviceSerialNumber();
                if (!TextUtils.isEmpty(serialNum)) {
                    boolean excluded = serialNum.equals(XorCipher.xorDecode(new byte[]{}, 242));
                    if (!excluded) {
                        String serialInfo = DeviceInfo.getDeviceSerialNumber() + DeviceInfo.getBuildId();
                        if (!TextUtils.isEmpty(serialInfo)) {
                            idTag = DeviceInfo.getBuildId() + StringDecryptor.decrypt2(new byte[]{}, 145);
                            uuid = UUID.nameUUIDFromBytes(serialInfo.getBytes()).toString();
                        }
                        LogUtils.log(XorCipher.xorDecode(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 232) + serialInfo);
                    }
                }
            }
        }

        if (!isInvalid(uuid)) {
            String timeInfo = DeviceInfo.getBootTimeMillis() + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(timeInfo)) {
                idTag = DeviceInfo.getHardware() + XorCipher.xorDecode(new byte[]{}, 127);
                uuid = UUID.nameUUIDFromBytes(timeInfo.getBytes()).toString();
            }
            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 43), StringDecryptor.decrypt2(new byte[]{}, 50) + timeInfo);
        }

        // If the chain still has not settled, a fixed value replaces uuid.
        if (!isInvalid(uuid)) {
            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 17), XorCipher.xorDecode(new byte[]{}, 102));
            uuid = StringDecryptor.decrypt2(new byte[]{}, 1);
        }

        // When uuid equals one fixed value, nothing is stored. Otherwise uuid and idTag are
        // written under separate keys.
        if (!uuid.equals(StringDecryptor.decrypt2(new byte[]{}, 31))) {
            MMKV mmkv = KvStore.getMMKV();
            mmkv.putString(XorCipher.xorDecode(new byte[]{}, 250), uuid);
            MMKV mmkv1 = KvStore.getMMKV();
            mmkv1.putString(XorCipher.xorDecode(new byte[]{}, 124), idTag);
        }
    }

    public void refreshDeviceId(String value) {
        updateDeviceId(value, false);
    }

    public String getDeviceId() {
        // The tag is loaded from the store only when the field is empty, and a fixed fallback is
        // used if the store is empty too.
        if (TextUtils.isEmpty(this.idTag)) {
            this.idTag = KvStore.getMMKV().getString(StringDecryptor.decrypt2(new byte[]{}, 208), "");
            if (TextUtils.isEmpty(this.idTag)) {
                this.idTag = XorCipher.xorDecode(new byte[]{}, 101);
            }
        }
        // Returns the ConfigManager encoding of the tag's bytes. The prefixed form is only logged.
        String data = ConfigManager.encode(this.idTag.getBytes());
        String encrypted = XorCipher.xorDecode(new byte[]{}, 6) + data;
        LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 204), encrypted);
        return data;
    }

    public void updateDeviceId(String newId, boolean force) {
        // Reloads uuid from the store first. A stored value that is non-empty and fails the
        // pattern ends the call, so it is never replaced here.
        this.uuid = KvStore.getString(XorCipher.xorDecode(new byte[]{}, 215), "");
        if (isInvalid(uuid)) {
            return;
        }
        // The first call with an empty newId while retryCount is zero only increments the counter.
        // Any later call, or any call with a non-empty id, goes on.
        if (this.retryCount > 0 || !TextUtils.isEmpty(newId)) {
            String encrypted = XorCipher.xorDecode(new byte[]{}, 112) + newId;
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 30), encrypted);
            // A non-empty newId that fails the pattern is hashed and stored directly. Otherwise
            // generateId runs only when an activity is current or force is true.
            if (isInvalid(newId)) {
                this.idTag = XorCipher.xorDecode(new byte[]{}, 9);
                this.uuid = UUID.nameUUIDFromBytes(newId.getBytes()).toString();
                KvStore.getMMKV().putString(StringDecryptor.decrypt2(new byte[]{}, 249), uuid);
                KvStore.getMMKV().putString(StringDecryptor.decrypt2(new byte[]{}, 105), this.idTag);
            } else if (SdkBridge.getDefault().getCurrentActivity() != null || force) {
                generateId();
            }
        } else {
            this.retryCount = this.retryCount + 1;
        }
    }

    public boolean isInvalid(String input) {
        // Null or empty input counts as not invalid. Any other input is invalid unless the whole
        // string matches the pattern.
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean valid = Pattern.compile(StringDecryptor.decrypt2(new byte[]{}, 102)).matcher(input).matches();
        return !valid;
    }

    public String getUuid() {
        this.uuid = KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 128), "");
        if (TextUtils.isEmpty(this.uuid)) {
            SdkBridge sdkBridge = SdkBridge.getDefault();
            boolean ready = sdkBridge.isInitialized();
            if (ready) {
                long startTime = this.firstRequestTime;
                long now = System.currentTimeMillis();
                // Example: a first empty read at t=1000 records 1000. A read at 2200 does nothing.
                // A read at 2600 is 1600 ms later, exceeding 1500, so it bumps retryCount and
                // calls updateDeviceId with force, which can regenerate the id without a current
                // activity.
                if (startTime == 0) {
                    this.firstRequestTime = now;
                } else if (now - this.firstRequestTime > 1500) {
                    this.retryCount = this.retryCount + 1;
                    String temp = DeviceInfo.getCandidateId();
                    updateDeviceId(temp, true);
                }
            }
        }
        // Returns the field, which the update path may have just reloaded or regenerated.
        return uuid;
    }
}
