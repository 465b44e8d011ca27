/*
 * Singleton entry point for loading feed ads. loadNativeAd rejects a null context or request,
 * stamps the request's start time, and checks that a device identifier is available through the
 * SDK's custom controller. Only then does it hand the request to EventManager. When a listener is
 * given, each rejection is reported through nativeAdDidFail with a null first argument.
 */
package ads.jad.core;

import android.content.Context;
import android.text.TextUtils;

import ads.jad.sdk.core.custom.CustomController;
import ads.jad.sdk.core.model.AdRequest;
import ads.jad.sdk.core.model.error.AdError;
import ads.jad.sdk.core.nativead.listener.NativeAdListener;
import ads.jad.sdk.core.util.JadLogger;

/**
 * 信息流广告加载管理器
 */
public class JadNativeAdManager {
    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static JadNativeAdManager instance = new JadNativeAdManager();
    }

    public static JadNativeAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public JadNativeAdManager() {
    }

    /**
     * 校验OAID 或 IMEI
     */
    public final boolean isDeviceIdValid() {
        // Starts true, so a missing controller only logs an error and still lets loading go on.
        boolean flag = true;
        // 防止 OAID 和 IMEI 同时为空
        CustomController customController = JadSdk.getCustomController();
        if (customController == null) {
            JadLogger.error("JadCustomController can not be null !");
        } else {
            String oaid = customController.getOaid();
            boolean isDisableImei = customController.isImeiDisabled();
            String imei = customController.getImei();
            if (TextUtils.isEmpty(oaid)) {
                JadLogger.error("oaid can not be null !");
                JadLogger.debug("");
            } else {
                JadLogger.debug("");
            }
            // The IMEI check passes when the controller disables IMEI or when the IMEI is
            // non-empty.
            if (isDisableImei || !TextUtils.isEmpty(imei)) {
                JadLogger.debug("");
            } else {
                JadLogger.error("imei can not be null !");
                JadLogger.debug("");
            }

            // Fails only when all three hold: no OAID, IMEI not disabled, and no IMEI. For
            // example, an empty OAID with IMEI disabled still returns true.
            if (TextUtils.isEmpty(oaid) && !isDisableImei && TextUtils.isEmpty(imei)) {
                flag = false;
            }

        }
        return flag;
    }

    /**
     * 信息流广告加载
     *
     * @param activity              上下文
     * @param adSlot                广告位请求参数
     * @param nativeAdListener      信息流广告加载回调监听器
     */
    public void loadNativeAd(Context activity, AdRequest adSlot, NativeAdListener nativeAdListener) {
        if (activity == null || adSlot == null) {
            JadLogger.error("input params error activity is null or slot is null");
            if (nativeAdListener != null) {
                nativeAdListener.nativeAdDidFail(null,
                        new AdError("input params error: activity is null or slot is null"));
            }
            return;
        }

        // 记录开始加载广告的时间
        adSlot.setStartTime(System.currentTimeMillis());

        // The start time is set before this check, so it is recorded even for requests rejected
        // here; code 20045 marks missing device IDs.
        if (!isDeviceIdValid()) {
            if (nativeAdListener != null) {
                nativeAdListener.nativeAdDidFail(null, new AdError(20045, "oaid or imei is not set!"));
            }
            return;
        }

        // Only requests that pass both checks reach EventManager.
        EventManager.getInstance().loadNativeAd(activity, adSlot, nativeAdListener);
    }
}
