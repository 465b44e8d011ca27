package app.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import androidx.lifecycle.LifecycleObserver;

import com.cash.CashConfigLoader;
import com.config.ConfigStore;
import com.nativebridge.NativeBridge;
import com.lynspu.EventBridge;
import com.zalvilix.EventDispatcher;

import app.lib.util.text.decode.StringDecoder;
import app.lib.util.text.decode.StringDecoder2;
import ad.manager.AdManager;
import ad.manager.AdManager2;
import app.sdk.ad.model.NativeAdInfo;
import app.sdk.core.base.module.ModuleRegistry;
import app.sdk.core.base.module.api.IntegralDataHandler;
import app.sdk.core.base.module.api.LaunchAppListener;
import app.cache.util.LogUtils;
import app.cache.util.PermissionUtils;
import ad.bridge.AdBridge;
import app.net.request.PayOrderManager;
import app.sdk.pay.order.ReplenishmentManager;
import app.net.request.SdkManager;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

// Bridge that exposes ad, payment, reporting and permission calls.
public class SdkBridge implements LifecycleObserver, NativeAdListener {
    public Context context;

    public void openYsAdLimitSize(String posId, int x, int y, int adWidth, int adHeight, int isSplinted) {
        Log.i(StringDecoder.decode(new byte[]{}, 116),
                StringDecoder.decode(new byte[]{}, 211) + posId
                + StringDecoder.decode(new byte[]{}, 166) + x + StringDecoder2.decode(new byte[]{}, 165) + y
                + StringDecoder2.decode(new byte[]{}, 19)
                + adWidth + StringDecoder.decode(new byte[]{}, 167)
                + adHeight + StringDecoder2.decode(new byte[]{}, 25) + isSplinted);
        NativeAdInfo adInfo = AdManager.obtain().requestAdByKey(posId);
        if (NativeBridge.isShowing(posId) && adInfo != null) {
            closeAd(posId);
        }
        if (adInfo != null) {
            boolean isAdShow;
            if (isSplinted >= 1) {
                isAdShow = AdManager2.obtain().showAd(posId, x, y, adWidth, adHeight);
            } else {
                isAdShow = AdManager2.obtain().showAd(posId, x, y, 0, adHeight);
            }
            EventBus.getDefault().post(new ItemWriter(20, isAdShow, posId));
            mHandler.sendEmptyMessage(0);
            return;
        }
        String platform = NativeBridge.getPlatform(posId);
        if (StringDecoder.decode(new byte[]{}, 240).equals(platform)
                || StringDecoder2.decode(new byte[]{}, 28).equals(platform)
                || posId.equals(StringDecoder.decode(new byte[]{}, 91))) {
            boolean show = AdManager2.obtain().showAd(posId, x, y, adWidth, adHeight);
            EventBus.getDefault().post(new ItemWriter(20, show, posId));
            mHandler.sendEmptyMessage(0);
            return;
        }
        Log.i(StringDecoder2.decode(new byte[]{}, 135),
                StringDecoder.decode(new byte[]{}, 239) + NativeBridge.getPlatform(posId));
    }

    public void orderPay(int payType) {
        PayOrderManager.getInstance().orderPay(payType);
    }

    public void orderPayWithType(int from, int type, int payType, String payPointId) {
        PayOrderManager.getInstance().orderPay(from, type, payType, payPointId);
    }

    public void profileSignIn(String userID, String provider) {
        EventDispatcher.getInstance().profileSignIn(userID, provider);
    }

    public void profileSignOff() {
        EventDispatcher.getInstance().profileSignOff();
    }

    public void pullLaunchAppList(String appId) {
        LaunchAppListener listener = ModuleRegistry.launchAppListener;
        if (listener != null) {
            listener.pullLaunchAppList(appId);
        }
    }

    public void pvpAdReport(int adType) {
        EventBridge.adReport(adType);
    }

    public void pvpBindWX(String openId, String name, String headImage) {
        EventBridge.bindWX(openId, name, headImage);
    }

    public void pvpGameStart(String gameName) {
        EventBridge.gameStart(gameName);
    }

    public void pvpLogin(String openId, String name, String headImage) {
        EventBridge.login(openId, name, headImage);
    }

    public void pvpReceiveAward(String taskId) {
        EventBridge.receiveAward(taskId);
    }

    public void pvpTicketReport(int type, int ticketNum) {
        EventBridge.ticketReport(type, ticketNum);
    }

    public void pvpWithDraw(String amount) {
        EventBridge.withDraw(amount);
    }

    public void pvpWithDrawList(int currentPage, int pageSize) {
        EventBridge.withDrawList(currentPage, pageSize);
    }

    public boolean redeemEnable() {
        boolean isEnable = false;
        String configValue;
        if (!(ModuleRegistry.integralHandler == null
                || TextUtils.isEmpty(configValue = ConfigStore.fetchConfig(StringDecoder.decode(new byte[]{}, 220))))) {
            isEnable = configValue.equals(StringDecoder2.decode(new byte[]{}, 12));
        }
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 51), StringDecoder2.decode(new byte[]{}, 20) + isEnable);
        return isEnable;
    }

    public void replenishmentPayOrder() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 39));
        ReplenishmentManager.getInstance().replenishOrders();
    }

    public void reportAbTestAction(String abTestId) {
        String flagKey = AdBridge.sharedInstance().fetchValue(abTestId);
        LogUtils.info(StringDecoder.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 41) + flagKey);
        if (flagKey != null && !flagKey.isEmpty()) {
            HashMap<String, Object> map = new HashMap();
            map.put(StringDecoder2.decode(new byte[]{}, 153), flagKey);
            EventDispatcher.getInstance().trackCommonParameter(map);
        }
    }

    public void reportBalance(int balance, int isLeave) {
        CashConfigLoader.reportBalance(balance, isLeave);
    }

    public void reportIntegral(String sourcesName) {
        IntegralDataHandler handler = ModuleRegistry.integralHandler;
        if (handler != null) {
            handler.report(sourcesName);
        }
    }

    public void reportPayResult(String orderId, int result, int payType, int yuanAmount) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 145));
        if (orderId == null || orderId.length() <= 0) {
            LogUtils.info(StringDecoder2.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 89));
            HashMap orderMap = PayOrderManager.getInstance().getOrderTempInfo();
            LogUtils.debug(StringDecoder2.decode(new byte[]{}, 107), StringDecoder2.decode(new byte[]{}, 72) + ((String) orderMap.get(StringDecoder.decode(new byte[]{}, 95))));
            if (orderMap == null || orderMap.isEmpty()) {
                LogUtils.info(StringDecoder2.decode(new byte[]{}, 121), StringDecoder2.decode(new byte[]{}, 149));
                return;
            }
            LogUtils.info(StringDecoder2.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 159));
            orderMap.put(StringDecoder2.decode(new byte[]{}, 189), String.valueOf(System.currentTimeMillis()));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(result);
            stringBuilder.append("");
            TjPayCharge(orderMap, stringBuilder.toString(), payType, "", yuanAmount);
            PayOrderManager.getInstance().clearOrderTempInfo();
            return;
        }
        boolean z = payType == 2 || payType == 3;
        HashMap result2orderMap = PayOrderManager.getInstance().getPayGiftParam(orderId, z);
        if (result2orderMap == null || result2orderMap.isEmpty() || result2orderMap.containsKey(StringDecoder.decode(new byte[]{}, 48))) {
            if (!(result2orderMap == null || result2orderMap.isEmpty() || !result2orderMap.containsKey(StringDecoder2.decode(new byte[]{}, 218)))) {
                LogUtils.info(StringDecoder2.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{}, 67));
            }
            LogUtils.info(StringDecoder2.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 2));
            return;
        }
        LogUtils.info(StringDecoder2.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 239));
        result2orderMap.put(StringDecoder.decode(new byte[]{}, 36), yuanAmount+"");
        result2orderMap.put(StringDecoder.decode(new byte[]{}, 61), payType+"");
        LogUtils.info(StringDecoder.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 146));
        result2orderMap.put(StringDecoder2.decode(new byte[]{}, 186), StringDecoder2.decode(new byte[]{}, 119));
        if (payType == 1) {
            PayOrderManager.getInstance().putPayMap(orderId, result2orderMap);
        }
        StringBuilder out_trade_no = new StringBuilder();
        out_trade_no.append(result);
        out_trade_no.append("");
        TjPayCharge(result2orderMap, out_trade_no.toString(), payType, orderId, yuanAmount);
    }

    public void reportUserData(String adName) {
        if (adName != "") {
            adName = adName.replace(StringDecoder2.decode(new byte[]{}, 211), StringDecoder2.decode(new byte[]{}, 30));
        }
        AdBridge.sharedInstance().setAccount(adName);
    }

    public void reportUserGameInfo(String deviceIdType, String deviceId, int userLevel, String entityTpye, String userCity, String intro, int userRewardNum, int spentAmount, String vipLevel) {
        SdkManager.shared().notifyPayInfo(deviceIdType, deviceId, userLevel, entityTpye, userCity, intro, userRewardNum, spentAmount, vipLevel);
    }

    public void requestPermissions(String permissions) {
        String[] permissionList = permissions.split(StringDecoder2.decode(new byte[]{}, 106));
        PermissionUtils.requestPermissions(AdManager.obtain().getCurrentActivity(), permissionList);
    }

    public void requestXyxConfig(String xyxPlatformID) {
        XyxConfigManager.getInstance().requestConfig(context, xyxPlatformID);
    }

    public void setAccountId(String account) {
        EventDispatcher.getInstance().setAccountId(account);
    }

}
