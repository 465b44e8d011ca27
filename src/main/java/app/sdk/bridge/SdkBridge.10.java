package app.sdk.bridge;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import androidx.lifecycle.LifecycleObserver;
import com.nativebridge.NativeBridge;
import com.zalvilix.EventDispatcher;

import app.common.util.text.codec.StringDecoder;
import app.common.util.text.codec.StringDecoder2;
import ad.manager.AdManager2;
import app.sdk.core.module.order.ModuleRegistry;
import app.sdk.core.module.order.handler.OrderDataHandler;
import app.sdk.core.module.order.handler.OrderDataHandlerV3;
import app.cache.util.LogUtils;
import app.cache.util.PrefsStore2;
import app.cache.util.ThreadUtils;
import ad.bridge.AdBridge;
import app.crash.report.ApiClient;
import app.sdk.pay.order.FeeInfo;
import app.net.request.PayOrderManager;
import app.net.request.PlayerConfig;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SdkBridge implements LifecycleObserver, EventTracker {
    public Context context;
    private PlayerConfig mPayParams;
    public int bannerCount = 0;


    public void showPayFailDialog() {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (this.mPayParams != null) {
                    PayOrderManager.getInstance().showPayFailDialog(context, mPayParams);
                }
            });
        }

    }

    public void orderPay(String data) {
        try {
            byte[] encoded = new byte[]{120, 113, 102, 75, 114, 43, 75, 68, 55, 89, 122, 114, 106, 118, 119, 61, 10};
            LogUtils.logDebugMessage(StringDecoder.decode(encoded, 129), StringDecoder.decode(new byte[]{}, 144) + data);
            HashMap map = PrefsStore2.parseMap(data);
            // fall back to the default pay type when none is given
            if (!map.containsKey(StringDecoder.decode(new byte[]{}, 6))) {
                map.put(StringDecoder2.decode(new byte[]{}, 200), "" + getDefaultPayType());
            }
            if (Objects.equals(map.get(StringDecoder2.decode(new byte[]{}, 233)), StringDecoder.decode(new byte[]{}, 254))) {
                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 193));
                PayOrderManager.getInstance().orderPay(1, map);
            } else {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 215));
                PayOrderManager.getInstance().orderPay(0, map);
            }
        } catch (Exception e) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 49), StringDecoder2.decode(new byte[]{}, 157) + e.toString());
        }

    }

    public void openAd(String id, int status, int style, int sceneId, int location) {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 58), StringDecoder2.decode(new byte[]{}, 13) + id);
        if (NativeBridge.needsClose(id)) {
            closeAd(id);
        }
        if (id.equals(StringDecoder.decode(new byte[]{}, 143))) {
            // only the first banner request is handed to the handler
            if (bannerCount <= 0) {
                bannerCount++;
                mHandler.sendEmptyMessage(1);
                return;
            }
        }
        boolean bol = AdManager2.obtain().showInterstitial(id, status, sceneId, location);
        EventBus.getDefault().post(new SdkEvent(20, bol, id));
        mHandler.sendEmptyMessage(0);
    }


    public void closeBanner() {
    }

    public void openMiniProgram(String id, String data) {
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    public interface ExitCallback {
        void onExit();
    }

    public void updateOrderState(String id) {
        OrderDataHandler orderDataHandler = ModuleRegistry.orderDataHandler;
        if (orderDataHandler != null) {
            orderDataHandler.updateState(id);
        }
    }

    public void updateOrderStateV3(String id) {
        OrderDataHandlerV3 orderDataHandlerV3 = ModuleRegistry.orderDataHandlerV3;
        if (orderDataHandlerV3 != null) {
            orderDataHandlerV3.updateState(id);
        }
    }


    public int getButtonType(int buttonId) {
        return 0;
    }

    public void sumbitRankData(String pid, int score, int totalSteps, int totalTime, int endTime) {

    }

    public void useCDKey(String key) {
        ApiClient.requestAsync(key, new ApiClient.ResultCallback() {

            @Override
            public void onResult(ApiClient.ApiResult result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(StringDecoder2.decode(new byte[]{}, 225), StringDecoder2.decode(new byte[]{}, 49));
                        showToast(result.token);
                        Object[] args = new Object[]{result.url, result.message, result.token};
                        EventBus.getDefault().post(new SdkEvent(14, args));
                    }
                });
            }
        });
    }

    public void xyxAdClickExposure(boolean key, String idx) {
        AdTracker.getInstance().trackExposure(key, idx);
    }

    public void updateADCfg() {
        AdBridge.sharedInstance().clearCache();
    }

    public String wordFilter(String input) {
        return AdBridge.sharedInstance().translateKey(input);
    }

    public void wordFilterUpdate() {
        AdBridge.sharedInstance().prefetchAds();
    }

    public void openFeedback(String idx) {
        AdBridge.sharedInstance().sendReport(idx);
    }

    public void notifyNotification(int cfgId, String text, long uid, int type, HashMap<String, String> data) {
    }

    public void gameSystemReport(int requestId, String appKey, int action, int duration, int source, String statusCode, String platformId, String sign) {
        if (statusCode != null) {
            statusCode = statusCode.replace(StringDecoder.decode(new byte[]{}, 57), StringDecoder2.decode(new byte[]{}, 206));
        }
        if (platformId != null) {
            platformId = platformId.replace(StringDecoder.decode(new byte[]{}, 173), StringDecoder2.decode(new byte[]{}, 143));
        }
        if (sign != null) {
            sign = sign.replace(StringDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 192));
        }
        AdBridge.sharedInstance().forwardAdEvent(requestId, appKey, action, duration, source, statusCode, platformId, sign);
    }


    public void gameSystemLogin(int requestId, String appKey, String token, String openId, String status, int action, int duration, int source, int verifyMode, String appId, String timeStr, String extra, String signature) {
        if (appId != null) {
            appId = appId.replace(StringDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 193));
        }
        AdBridge.sharedInstance().forwardLogEvent(requestId, appKey, token, openId, status, action, duration, source, verifyMode, appId, timeStr, extra, signature);
    }

    public void orderPay(int orderId, int level) {
        PayOrderManager.getInstance().orderPay(orderId, level);
    }

    public void orderPay(int orderId, String type) {
        PayOrderManager.getInstance().orderPay(orderId, type);
    }

    public void orderPay(int orderId, int level, String type) {
        PayOrderManager.getInstance().orderPay(orderId, level, type);
    }

    public void orderPay(int orderId, int level, int payType, String type) {
        PayOrderManager.getInstance().orderPay(orderId, level, payType, type);
    }

    public void orderPay(int orderId, int level, String title, String desc, int quantity,
                         String orderType, String mediaId, String mediaOrderId) {

        Runnable r = () -> {
            SdkBridge.getInstance().orderPay(orderId, level, title, desc, quantity, orderType, mediaId, mediaOrderId,
                    StringDecoder.decode(new byte[]{}, 121));
        };
        ThreadUtils.runOnMainThread(r);
    }

    public void orderPay(int orderId, int level, String title, String desc, int quantity,
                         String orderType, String mediaId, String mediaOrderId, String extra) {
        FeeInfo defaultFeeInfo = PayOrderManager.getInstance().getDefaultFeeInfo();
        if (defaultFeeInfo != null) {
            FeeInfo.FeeItem feeItem = defaultFeeInfo.getFeeItem(orderId);
            if (feeItem != null) {
                int amount = feeItem.getAmount();
                int defaultPayType = getDefaultPayType();
                PayOrderManager.getInstance().orderPay(orderId, amount, defaultPayType, title, desc, quantity, orderType, mediaId, mediaOrderId, extra);
            }
        }
    }

    public void orderPay(HashMap<String, String> param) {
        if (!param.containsKey(StringDecoder2.decode(new byte[]{}, 234))) {
            param.put(StringDecoder2.decode(new byte[]{}, 218), "" + getDefaultPayType());
        }
        PayOrderManager.getInstance().orderPay(0, param);
    }

    public void orderPay(int orderId, HashMap<String, String> param) {
        if (!param.containsKey(StringDecoder.decode(new byte[]{}, 201))) {
            param.put(StringDecoder2.decode(new byte[]{}, 154), "" + getDefaultPayType());
        }
        PayOrderManager.getInstance().orderPay(orderId, param);
    }

    public void orderPay(boolean status, String paramsStr) {
        try {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 19) + paramsStr);
            HashMap map = PrefsStore2.parseMap(paramsStr);
            if (!map.containsKey(StringDecoder.decode(new byte[]{}, 163))) {
                map.put(StringDecoder2.decode(new byte[]{}, 248), "" + getDefaultPayType());
            }
            if (status) {
                PayOrderManager.getInstance().orderPay(1, map);
            } else {
                PayOrderManager.getInstance().orderPay(0, map);
            }

        } catch (Exception e) {
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 41), StringDecoder2.decode(new byte[]{}, 225) + e.toString());
        }
    }

    public int getGiftCtrlFlagUse(int i) {
        return -1;
    }

    public void bonus(String t, int i, double u, int v) {
        EventDispatcher.getInstance().bonus(t, i, u, v);
    }

    public void use(String t, int i, double u) {
        EventDispatcher.getInstance().use(t, i, u);
    }

    public void startLevel(String t) {
        EventDispatcher.getInstance().startLevel(t);
    }


    public void TJCustomEvent(String eventName, String eventParams) {
        EventDispatcher.getInstance().event(this.context, eventName, eventParams);
    }

    public void TJCustomEvent(String eventName, HashMap<String, String> eventParams) {
        EventDispatcher.getInstance().event(this.context, eventName, eventParams);
    }

}
