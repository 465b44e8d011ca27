/*
 * Holds one cached ad: identifiers, links and display fields copied from a BaseAdInfo, the time it
 * was cached, and popup settings kept as raw strings. fromBaseAdInfo builds a record from the ad
 * and its Parameters. The millis getters turn the second-valued strings into milliseconds and fall
 * back to fixed defaults. getPopScene clamps the scene to 0 or 1. AdRecordStore keeps lists of
 * these records as JSON, so the public fields are what gets serialized.
 */
package ad.cache;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.util.AppLog;
import app.ad.util.TimeConstants;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class AdRecord {
    public long id;
    public String packageName;
    public String deeplink;
    public String iconUrl;
    /**
     * Time passed in by the caller of fromBaseAdInfo; AdRecordStore.saveRecords sorts stored
     * records by this value in ascending order.
     */
    public long timestamp;
    public String brand;
    public String upId;
    public String downloadActivityClassName;
    public String popStyle;
    /**
     * Whole seconds as text, read by getPopExposedMillis; nothing checks it when it is set.
     */
    public String popExposedTime;
    public String popExposedIntervalTime;
    /**
     * Whole seconds as text, read by getInstallCacheMillis, which falls back to a full day when
     * this is empty or invalid.
     */
    public String installCacheTime;
    public String validationInfo;
    /**
     * Raw text, validated only when getPopScene reads it.
     */
    public String popScene;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getDownloadActivityClassName() {
        return downloadActivityClassName;
    }

    public void setDownloadActivityClassName(String downloadActivityClassName) {
        this.downloadActivityClassName = downloadActivityClassName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPopStyle() {
        return popStyle;
    }

    public void setPopStyle(String popStyle) {
        this.popStyle = popStyle;
    }

    public void setPopExposedTime(String popExposedTime) {
        this.popExposedTime = popExposedTime;
    }

    public void setPopExposedIntervalTime(String popExposedIntervalTime) {
        this.popExposedIntervalTime = popExposedIntervalTime;
    }

    public void setInstallCacheTime(String installCacheTime) {
        this.installCacheTime = installCacheTime;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }

    // Only 0 and 1 are accepted; anything else falls back to 0
    public int getPopScene() {
        if (TextUtils.isEmpty(this.popScene)) {
            return 0;
        }
        // Starting at -1 means a parse failure needs no return of its own, because the range check
        // below turns it into 0. For example, "1" gives 1, while "2" and "abc" both give 0.
        int scene = -1;
        try {
            scene = Integer.parseInt(this.popScene);
        } catch (Exception e) {
            AppLog.error(XorCipher.xorDecode(new byte[]{}, 43), e.getMessage());
        }
        if (scene < 0 || scene > 1) {
            scene = 0;
        }
        return scene;
    }

    /**
     * Reads popExposedTime as whole seconds and returns it in milliseconds, so "3" gives 3 *
     * SECOND_MS. Empty, unparsable, zero or negative text gives the 5-second default.
     */
    public long getPopExposedMillis() {
        if (!TextUtils.isEmpty(this.popExposedTime)) {
            long millis = -1L;
            try {
                long seconds = Long.parseLong(this.popExposedTime);
                millis = (seconds * TimeConstants.SECOND_MS);
            } catch (Exception e) {
                AppLog.error(XorCipher.xorDecode(new byte[]{}, 208), e.getMessage());
            }
            // millis stays -1 when parsing fails, so this one check rejects both bad text and
            // values of zero or below.
            if (millis > 0) {
                return millis;
            }
        }
        return TimeConstants.SECOND_MS * 5;
    }

    /**
     * Works like getPopExposedMillis, but on popExposedIntervalTime and with a 15-second default.
     */
    public long getPopExposedIntervalMillis() {
        if (!TextUtils.isEmpty(this.popExposedIntervalTime)) {
            long millis = -1L;
            try {
                long seconds = Long.parseLong(this.popExposedIntervalTime);
                millis = (seconds * TimeConstants.SECOND_MS);
            } catch (Exception e) {
                AppLog.error(XorCipher.xorDecode(new byte[]{}, 237), e.getMessage());
            }
            if (millis > 0) {
                return millis;
            }
        }
        return TimeConstants.SECOND_MS * 15;
    }

    /**
     * Works the same way on installCacheTime; the fallback is one DAY_MS instead of a count of
     * seconds.
     */
    public long getInstallCacheMillis() {
        if (!TextUtils.isEmpty(this.installCacheTime)) {
            long millis = -1L;
            try {
                long aLong = Long.parseLong(this.installCacheTime);
                millis = (aLong * TimeConstants.SECOND_MS);
            } catch (Exception e) {
                AppLog.error(StringDecryptor.decrypt(new byte[]{}, 156), e.getMessage());
            }
            if (millis > 0) {
                return millis;
            }
        }
        return TimeConstants.DAY_MS;
    }

    /**
     * Returns null when either the ad or its Parameters is missing, so callers must check the
     * result. The popup fields are copied unchecked and are only validated later by the getters.
     */
    public static AdRecord fromBaseAdInfo(BaseAdInfo baseAdInfo, long timestamp) {
        if (baseAdInfo == null) {
            return null;
        }
        BaseAdInfo.Parameters parameters = baseAdInfo.getParameters();
        if (parameters == null) {
            return null;
        }
        AdRecord record = new AdRecord();
        record.setId(baseAdInfo.getId());
        record.setPackageName(baseAdInfo.getPackageName());
        record.setTimestamp(timestamp);
        record.setBrand(baseAdInfo.getBrand());
        record.setIconUrl(baseAdInfo.getIconUrl());
        record.setDeeplink(baseAdInfo.getDeeplink());
        record.setValidationInfo(baseAdInfo.getValidationInfo());
        record.setUpId(baseAdInfo.getUpId());
        record.setDownloadActivityClassName(baseAdInfo.getDownloadStartActivityClassName());
        record.setPopStyle(parameters.popStyle);
        record.setPopExposedTime(parameters.popExposedTime);
        record.setPopExposedIntervalTime(parameters.popExposedIntervalTime);
        record.setInstallCacheTime(parameters.installCacheTime);
        record.setPopScene(parameters.popScene);
        return record;
    }
}
