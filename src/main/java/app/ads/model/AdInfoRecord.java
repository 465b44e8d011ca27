/*
 * Copies one ad's fields from the SDK's BaseAdInfo, adds the time it was fetched, and turns the
 * popup and install-cache settings into usable numbers. The five settings are kept as the raw
 * strings from the SDK's Parameters. Each getter parses its string on every call, so a malformed
 * value only shows up there. The millisecond getters read the text as a count of seconds and
 * multiply it by TimeUtils.SECOND_MILLIS. They fall back to a fixed default when the text is
 * empty, is not a number, or gives a result that is not above zero. getPopScene accepts only 0 or
 * 1.
 */
package app.ads.model;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.util.TimeUtils;
import app.util.AppLog;

import decoder.strings.StringDecoder;
import decoder.strings.StringDecoder2;

/**
 * 广告信息记录类
 * 用于存储和管理广告的基本信息、下载信息和弹窗配置信息
 */
public class AdInfoRecord {
    
    /** 广告ID */
    public long adId;
    
    /** 应用包名 */
    public String packageName;
    
    /** 信息获取时间 */
    public long fetchTime;
    
    /** 品牌名称 */
    public String brand;
    
    /** 图标URL */
    public String iconUrl;
    
    /** 深度链接 */
    public String deeplink;
    
    /** 验证信息 */
    public String validationInfo;
    
    /** upId */
    public String upId;
    
    /** 下载开始Activity类名 */
    public String downloadStartActivityClassName;
    
    /** 弹窗样式 */
    public String popStyle;
    
    /** 弹窗曝光时间（秒） */
    public String popExposedTime;
    
    /** 弹窗曝光间隔时间（秒） */
    public String popExposedIntervalTime;
    
    /** 安装缓存时间（秒） */
    public String installCacheTime;
    
    /** 弹窗场景，有效值为0或1 */
    public String popScene;

    /**
     * 从BaseAdInfo转换为AdInfoRecord
     * @param adInfo 基础广告信息对象
     * @param fetchTime 获取时间
     * @return AdInfoRecord实例，如果输入无效则返回null
     */
    public static AdInfoRecord fromBaseAdInfo(BaseAdInfo adInfo, long fetchTime) {
        // Returns null both for a null input and for an ad without Parameters, so callers must
        // check the result before using it.
        if (adInfo == null) {
            return null;
        }

        BaseAdInfo.Parameters param = adInfo.getParameters();
        if (param == null) {
            return null;
        }

        AdInfoRecord adInfoRecord = new AdInfoRecord();
        adInfoRecord.setAdId(adInfo.getId());
        adInfoRecord.setPackageName(adInfo.getPackageName());
        adInfoRecord.setFetchTime(fetchTime);
        adInfoRecord.setBrand(adInfo.getBrand());
        adInfoRecord.setIconUrl(adInfo.getIconUrl());
        adInfoRecord.setDeeplink(adInfo.getDeeplink());
        adInfoRecord.setValidationInfo(adInfo.getValidationInfo());
        adInfoRecord.setUpId(adInfo.getUpId());
        adInfoRecord.setDownloadStartActivityClassName(adInfo.getDownloadStartActivityClassName());
        // These five values are copied without parsing; the millisecond getters and getPopScene
        // convert them later and fall back to defaults when they are invalid.
        adInfoRecord.setPopStyle(param.popStyle);
        adInfoRecord.setPopExposedTime(param.popExposedTime);
        adInfoRecord.setPopExposedIntervalTime(param.popExposedIntervalTime);
        adInfoRecord.setInstallCacheTime(param.installCacheTime);
        adInfoRecord.setPopScene(param.popScene);

        return adInfoRecord;
    }

    // Getters and Setters
    
    /**
     * 获取广告ID
     * @return 广告ID
     */
    public long getAdId() {
        return adId;
    }

    /**
     * 设置广告ID
     * @param adId 广告ID
     */
    public void setAdId(long adId) {
        this.adId = adId;
    }

    /**
     * 获取应用包名
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置应用包名
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取信息获取时间
     * @return 获取时间
     */
    public long getFetchTime() {
        return fetchTime;
    }

    /**
     * 设置信息获取时间
     * @param fetchTime 获取时间
     */
    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    /**
     * 获取品牌名称
     * @return 品牌名称
     */
    public String getBrand() {
        return brand;
    }

    /**
     * 设置品牌名称
     * @param brand 品牌名称
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 获取图标URL
     * @return 图标URL
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 设置图标URL
     * @param iconUrl 图标URL
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 获取深度链接
     * @return 深度链接
     */
    public String getDeeplink() {
        return deeplink;
    }

    /**
     * 设置深度链接
     * @param deeplink 深度链接
     */
    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * 获取验证信息
     * @return 验证信息
     */
    public String getValidationInfo() {
        return validationInfo;
    }

    /**
     * 设置验证信息
     * @param validationInfo 验证信息
     */
    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    /**
     * 获取upId
     * @return upId
     */
    public String getUpId() {
        return upId;
    }

    /**
     * 设置upId
     * @param upId upId
     */
    public void setUpId(String upId) {
        this.upId = upId;
    }

    /**
     * 获取下载开始Activity类名
     * @return 下载开始Activity类名
     */
    public String getDownloadStartActivityClassName() {
        return downloadStartActivityClassName;
    }

    /**
     * 设置下载开始Activity类名
     * @param downloadStartActivityClassName 下载开始Activity类名
     */
    public void setDownloadStartActivityClassName(String downloadStartActivityClassName) {
        this.downloadStartActivityClassName = downloadStartActivityClassName;
    }

    /**
     * 获取弹窗样式
     * @return 弹窗样式
     */
    public String getPopStyle() {
        return popStyle;
    }

    /**
     * 设置弹窗样式
     * @param popStyle 弹窗样式
     */
    public void setPopStyle(String popStyle) {
        this.popStyle = popStyle;
    }

    /**
     * 设置弹窗曝光时间
     * @param popExposedTime 弹窗曝光时间
     */
    public void setPopExposedTime(String popExposedTime) {
        this.popExposedTime = popExposedTime;
    }

    /**
     * 设置弹窗曝光间隔时间
     * @param popExposedIntervalTime 弹窗曝光间隔时间
     */
    public void setPopExposedIntervalTime(String popExposedIntervalTime) {
        this.popExposedIntervalTime = popExposedIntervalTime;
    }

    /**
     * 设置安装缓存时间
     * @param installCacheTime 安装缓存时间
     */
    public void setInstallCacheTime(String installCacheTime) {
        this.installCacheTime = installCacheTime;
    }

    /**
     * 设置弹窗场景
     * @param popScene 弹窗场景
     */
    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }

    /**
     * 获取安装缓存时间（毫秒）
     * @return 安装缓存时间（毫秒），如果未设置或无效则返回默认值
     */
    public long getInstallCacheTimeMillis() {
        // -1 means not yet parsed. For example, "30" becomes 30 × SECOND_MILLIS. "0" and "-5" give
        // a result that is not above zero. "abc" throws NumberFormatException, which is logged and
        // leaves -1. Both of the last two cases end at the default below.
        long installCacheTimeMillis = -1;
        if (!TextUtils.isEmpty(installCacheTime)) {
            try {
                long installCacheTimeSec = Long.parseLong(installCacheTime);
                // The product is not checked for overflow; a seconds value large enough to wrap to
                // a result that is not above zero also ends at the default.
                installCacheTimeMillis = TimeUtils.SECOND_MILLIS * installCacheTimeSec;
            } catch (Exception e) {
                String msg = e.getMessage();
                AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 236), msg);
            }

            if (installCacheTimeMillis > 0) {
                return installCacheTimeMillis;
            }
        }

        // An empty, null or rejected value gives TimeUtils.DAY_MILLIS.
        return TimeUtils.DAY_MILLIS;
    }

    /**
     * 获取弹窗曝光时间（毫秒）
     * @return 弹窗曝光时间（毫秒），如果未设置或无效则返回默认值5秒
     */
    public long getPopExposedTimeMillis() {
        // Follows the same parse, scale and check steps as getInstallCacheTimeMillis. Only the
        // default differs.
        long popExposedTimeMillis = -1;
        if (!TextUtils.isEmpty(popExposedTime)) {
            try {
                long popExposedTimeSec = Long.parseLong(popExposedTime);
                popExposedTimeMillis = TimeUtils.SECOND_MILLIS * popExposedTimeSec;
            } catch (Exception e) {
                String msg = e.getMessage();
                AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 39), msg);
            }

            if (popExposedTimeMillis > 0) {
                return popExposedTimeMillis;
            }
        }

        // The default is 5 × SECOND_MILLIS. For example, an empty string, "x" or "0" each give
        // this value.
        return TimeUtils.SECOND_MILLIS * 5;
    }

    /**
     * 获取弹窗曝光间隔时间（毫秒）
     * @return 弹窗曝光间隔时间（毫秒），如果未设置或无效则返回默认值15秒
     */
    public long getPopExposedIntervalMillis() {
        // Follows the same steps again. The only difference is the default of 15 seconds below.
        long popExposedIntervalTimeMillis = -1;
        if (!TextUtils.isEmpty(popExposedIntervalTime)) {
            try {
                long popExposedIntervalTimeSec = Long.parseLong(popExposedIntervalTime);
                popExposedIntervalTimeMillis = TimeUtils.SECOND_MILLIS * popExposedIntervalTimeSec;
            } catch (Exception e) {
                String msg = e.getMessage();
                AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 183), msg);
            }

            if (popExposedIntervalTimeMillis > 0) {
                return popExposedIntervalTimeMillis;
            }
        }

        // The default is 15 × SECOND_MILLIS, used when the interval is empty, unparsable or not
        // above zero.
        return TimeUtils.SECOND_MILLIS * 15;
    }

    /**
     * 获取弹窗场景
     * @return 弹窗场景值（0或1），如果未设置或无效则返回0
     */
    public int getPopScene() {
        // Null or empty text maps straight to 0 without trying to parse it.
        if (TextUtils.isEmpty(popScene)) {
            return 0;
        }
        // The -1 sentinel lies outside the accepted range, so a parse failure falls through to 0.
        // For example, "1" gives 1, while "2", "-1" and "abc" all give 0.
        int popSceneInt = -1;
        try {
            popSceneInt = Integer.parseInt(popScene);
        } catch (Exception e) {
            String msg = e.getMessage();
            AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 32), msg);
        }
        if (popSceneInt >= 0 && popSceneInt <= 1) {
            return popSceneInt;
        }
        return 0;
    }
}
