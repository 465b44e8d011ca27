package app.sdk.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;
import androidx.lifecycle.LifecycleObserver;
import app.common.text.codec.decode.StringDecoder;
import app.common.text.codec.decode.StringDecoder2;
import ad.manager.AdManager2;
import ad.manager.AdRequest;
import app.sdk.ad.nativead.NativeAdInfo;
import app.sdk.core.base.module.ModuleRegistry;
import app.sdk.core.base.module.survey.QuestionResInfo;
import app.cache.util.LogUtils;
import app.cache.util.PermissionUtils;
import app.cache.util.PrefsStore2;
import ad.bridge.AdBridge;
import ad.bridge.ConfigSnapshot;
import ad.bridge.SdkInitializer;
import app.config.SecureConfig;
import app.net.request.PayOrderManager;
import app.net.request.PlayerConfig;
import app.net.request.RequestManager;
import app.net.request.SdkManager;
import app.net.request.XmlConfig;
import sdk.core.ConfigCallback;
import sdk.core.ConfigHelper;
import app.idcard.validation.IdCardValidator;
import com.deviceinfo.DeviceInfo;
import com.invite.InviteManager;
import com.logging.LogHelper;
import com.adprovider.BaseAdProvider;
import com.nativebridge.NativeBridge;
import com.belmevio.social.SocialManager;
import com.updater.UpdateWindow;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SdkBridge implements LifecycleObserver, AppStateListener{

    public Context context;

    public boolean isInit = false;
    public boolean isKey = false;

    public boolean isRedPacketModuleExist = false;
    private PlayerConfig mPayParams;

    private Map<String, Object> natMap = new HashMap<>();

    public interface ResultCallback {
        void onResult(boolean success, String data);
    }

    public void getUserInfo(int info, final ResultCallback callback) {
        SocialManager.getInstance().updateUserInfo(info, new ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigHelper h) {
                if (callback != null) {
                    if (h != null) {
                        HashMap<String, Object> userInfo = new HashMap<>();
                        h.fillParams(userInfo);
                        throw null;
                    }
                    callback.onResult(false, "");
                }
            }
        });
    }

    public void getUserSysInfo(String data) {
        if (isRedPacketModuleExist) {
            ModuleRegistry.redPacketModule.sendUserSysInfo(data);
        }
    }

    public String getUuid() {
        return DeviceInfo.getUuid();
    }

    public void getVerForNet() {
        QuestionResInfo questionResInfo = ModuleRegistry.questionResInfo;
        if (questionResInfo != null) {
            questionResInfo.refresh();
        }
    }

    public String getVerName() {
        return DeviceInfo.getVersionName();
    }

    public int getVideoLimitOpenNum() {
        return NativeBridge.getVideoLimitNum();
    }

    public void getWeChatInfo(int type) {
        if (isRedPacketModuleExist) {
            ModuleRegistry.redPacketModule.sendWeChatInfo(type);
        }
    }

    /**
     * 获取wifi的ssid.
     */
    public String getWifiSSID() {
        return DeviceInfo.getWifiSsid();
    }

    public String getXyxConfigString() {
        return AdTracker.getInstance().getConfigString();
    }

    public boolean grantedPermission(String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }

    /**
     * 关闭更新弹窗
     */
    public void hideUpdateWin() {
        UpdateWindow.hideUpdateWindow();
    }

    /**
     * 身份证检测.
     * @param idNumber 身份证号.
     * @return true-验证通过，false-验证不通过.
     */
    public boolean identityCardVerification(String idNumber) {
        String validationResult = IdCardValidator.validateIdNumber(idNumber);
        return validationResult.equals(StringDecoder.decodeString(new byte[]{}, 85));
    }

    public void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        boolean shouldUseTestIp = true;
        try {
            shouldUseTestIp = (this.context.getApplicationInfo() != null)
                    && ((this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
        }


        LogUtils.logDebug(StringDecoder2.decodeString(new byte[]{}, 106), StringDecoder2.decodeString(new byte[]{}, 31));
        DeviceInfo.getStoredMarket();
        setIntegralCallBack();
        setAdCallback();
        setJniCallBack();
        setSurveyCallBack();
        setSurveyProductCallBack();

        ConfigSnapshot.Builder builder = new ConfigSnapshot.Builder();
        builder.disableRetry();
        LogUtils.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 199), StringDecoder.decodeString(new byte[]{}, 110) + shouldUseTestIp);
        builder.setDebugMode(shouldUseTestIp);
        builder.disableReport();
        ConfigSnapshot config = builder.build();
        SdkInitializer.initWithConfig(context, config);
        initPay();
        NativeBridge.setSdkInitialized(true);

        AdBridge.sharedInstance().startIfReady();

        initAppLaunch(context);

        initOppoPush(context);
        startSplash();
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void initGameConfig(int isKey) {
        AdBridge.sharedInstance().setRunMode(isKey);
    }

    /**
     * 初始化支付.
     */
    public void initPay() {

        PayOrderManager.getInstance().setGameExitCallback(new Runnable() {
            @Override
            public void run() {
                applicationExit();
            }
        });
        PayOrderManager.getInstance().setPayResultCallback(new SdkManager.PayHandler() {
            @Override
            public void onPayResult(PlayerConfig iSDKPay) {
                int feeId = iSDKPay.getPageIndex();
                String feeName = iSDKPay.getLabel();
                String orderIndex = iSDKPay.getToken();
                mPayParams = iSDKPay;
                switch (iSDKPay.getErrorCode()) {
                    case 0:
                        reportPayResult(orderIndex, iSDKPay.getOffset(), 1, 0);
                        EventBus.getDefault().post(new SdkEvent(11, StringDecoder.decodeString(new byte[]{}, 52), feeId, feeName, orderIndex));
                        break;
                    case 1:
                        reportPayResult(orderIndex, iSDKPay.getOffset(), 2, 0);
                        EventBus.getDefault().post(new SdkEvent(11, StringDecoder2.decodeString(new byte[]{}, 17), feeId, feeName, orderIndex));
                        break;
                    case 2:
                        reportPayResult(orderIndex, iSDKPay.getOffset(), 3, 0);
                        EventBus.getDefault().post(new SdkEvent(11, StringDecoder.decodeString(new byte[]{}, 206), feeId, feeName, orderIndex));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPayError(BaseAdProvider provider) {

            }
        });
        SdkManager.shared().setCertificationHandler(new SdkManager.OrderCallback() {
            @Override
            public void onOrderResult(PlayerConfig iSDKPay) {
                int feeId = iSDKPay.getPageIndex();
                String feeName = iSDKPay.getLabel();
                String orderIndex = iSDKPay.getToken();
                mPayParams = iSDKPay;
                switch (iSDKPay.getErrorCode()) {
                    case 0:
                        reportPayResult(orderIndex, iSDKPay.getOffset(), 1, 1);
                        String ret = PrefsStore2.getString(StringDecoder2.decodeString(new byte[]{}, 111), StringDecoder2.decodeString(new byte[]{}, 109), "");
                        LogUtils.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 60), StringDecoder.decodeString(new byte[]{}, 27) + ret + StringDecoder2.decodeString(new byte[]{}, 63) + orderIndex);
                        if (ret.contains(orderIndex)) {
                            LogUtils.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 56), StringDecoder.decodeString(new byte[]{}, 207));
                            TJChargeResult(orderIndex);
                        } else {
                            EventBus.getDefault().post(new SdkEvent(11, StringDecoder2.decodeString(new byte[]{}, 188), feeId, feeName, orderIndex));
                        }
                        break;
                    case 1:
                        reportPayResult(orderIndex, iSDKPay.getOffset(), 2, 1);
                        EventBus.getDefault().post(new SdkEvent(11, StringDecoder.decodeString(new byte[]{}, 62), feeId, feeName, orderIndex));
                        break;
                    case 2:
                        reportPayResult(orderIndex, iSDKPay.getOffset(), 3, 1);
                        EventBus.getDefault().post(new SdkEvent(11, StringDecoder.decodeString(new byte[]{}, 168), feeId, feeName, orderIndex));
                        break;
                    default:
                        break;
                }
            }
        });

        PayOrderManager.getInstance().setUnshippedCallback(new PayOrderManager.UnshippedCallback() {
            @Override
            public void onUnshippedResult(int itemId, String orderId) {
                EventBus.getDefault().post(new SdkEvent(26, itemId+"" ,orderId));
            }
        });

    }


    /**
     * 广告上报
     */
    public void inviteADReport(int action) {
        InviteManager.reportInviteAd(action);
    }

    /**
     * 绑定微信
     */
    public void inviteBindWX(String openid, String token, String country, String channel) {
        InviteManager.bindWx(openid, token, country, channel);
    }

    /**
     * 获取排行信息
     */
    public void inviteGetRankInfo() {
        InviteManager.getRankInfo();
    }

    public void inviteLogin() {
        InviteManager.login();
    }

    public void invitePassReport(int level) {
        InviteManager.reportPass(level);
    }

    public void inviteShare() {
        InviteManager.share();
    }

    public void inviteVisit() {
        InviteManager.visit();
    }

    public void inviteWithDraw(int money, float ratio) {
        InviteManager.withDraw(money, ratio);
    }

    public boolean isAdBeOpenInLevel(String adType, int level) {
        return NativeBridge.isAdOpenInLevel(adType, level);
    }

    public boolean isAdReady(String adID) {
        if (adID.equals(StringDecoder2.decodeString(new byte[]{}, 232))) {
            return true;
        } else {
            return AdManager2.obtain().canShowAd(adID);
        }
    }

    public boolean isAdTypeExist(String adType) {
        return NativeBridge.isAdTypeSupported(adType);
    }

    public boolean isBillingPointExist(String pointID) {
        boolean isExist = false;
        try {
            Integer.valueOf(pointID);
        } catch (Exception e) {
            return isExist;
        }
        XmlConfig mXmlConfig = PayOrderManager.getInstance().getDefaultFeeInfo();
        if (mXmlConfig != null && mXmlConfig.findItemById(Integer.parseInt(pointID)) != null) {
            isExist = true;
        }
        return isExist;
    }

    public boolean isExistModule(String testStr) {
        if (!testStr.contains(StringDecoder2.decodeString(new byte[]{}, 73))) {
            return false;
        }
        String[] arr = testStr.split(StringDecoder2.decodeString(new byte[]{}, 242));
        boolean isExist = false;
        String fileName = testStr.replaceAll(StringDecoder2.decodeString(new byte[]{}, 165), StringDecoder.decodeString(new byte[]{}, 210));
        String value = "";
        if (arr.length == 2) {
            value = SecureConfig.getSharedInstance().getValueFlag(arr[0] + StringDecoder2.decodeString(new byte[]{}, 203) + arr[1], false);
        } else {
            value = SecureConfig.getSharedInstance().getValueFlag(arr[0] + StringDecoder2.decodeString(new byte[]{}, 239) + arr[1] + StringDecoder2.decodeString(new byte[]{}, 120) + arr[2], true);
        }
        LogUtils.logDebug(StringDecoder2.decodeString(new byte[]{}, 181), fileName + StringDecoder.decodeString(new byte[]{}, 59) + value);
        if (!TextUtils.isEmpty(value) && !value.equals(fileName)) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        try {
            String[] modules = assetManager.list(StringDecoder2.decodeString(new byte[]{}, 11));
            if (modules != null && modules.length > 0) {
                for (String module : modules) {
                    LogUtils.logDebug(StringDecoder2.decodeString(new byte[]{}, 138), StringDecoder2.decodeString(new byte[]{}, 47) + module);
                    boolean matched = module.contains(fileName);
                    isExist = isExist || matched;
                }
            }
            return isExist;
        } catch (IOException e) {
        }
        return false;
    }

    public boolean isKey() {
        return isKey;
    }

    /**
     * 是否可以展示更多游戏
     */
    public boolean isMoreGameBtn() {
        return PayOrderManager.getInstance().isMoreGame();
    }

    public boolean isNewWbVer() {
        return RequestManager.getInstance().isNewVersion();
    }

    /**
     * 支付点存在.
     */
    public boolean isPayReady() {
        XmlConfig mXmlConfig = PayOrderManager.getInstance().getDefaultFeeInfo();
        if (mXmlConfig != null && mXmlConfig.getItemCount() > 1) {
            return true;
        }
        return false;
    }

    public boolean isSameAdParam(AdRequest request) {
        boolean isSameParam = false;
        if (natMap != null && !natMap.isEmpty()) {
            Iterator iterator = natMap.values().iterator();
            while (iterator.hasNext()) {
                NativeAdInfo adInfo = (NativeAdInfo) iterator.next();
                if (adInfo != null && request.getAdSlotId() == adInfo.getRequest().getAdSlotId()) {
                    isSameParam = true;
                    break;
                }
            }
        }
        return isSameParam;
    }

    public boolean isSupportExit() {
        return PayOrderManager.getInstance().isExitGame();
    }

    public boolean isSupportSocialAgent(int type) {
        return SocialManager.getInstance().isSupportSocialAgent(type);
    }

    public void kafkaReport(int logId, String content) {
        LogHelper.report(logId, content);
    }

}
