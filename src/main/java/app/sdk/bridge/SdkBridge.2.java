package app.sdk.bridge;
import android.content.Context;
import androidx.lifecycle.LifecycleObserver;
import com.zalvilix.EventDispatcher;
import com.device.DeviceInfo;
import app.sdk.core.base.context.AppContextHolder;
import app.cache.util.LogUtils;
import app.cache.util.PrefsStore2;
import ii1111Ii.iI1iI1iI.iiii1iI1.callback.RecordCallback;
import ad.bridge.AdBridge;
import app.sdk.pay.manager.PayGiftManager;
import app.core.monitor.model.DeviceRecord;
import app.core.monitor.model.RecordInfo;
import app.text.encoding.strings.decoder.StringDecoder2;
import app.text.encoding.strings.decoder.StringDecoder;
import java.util.HashMap;
import java.util.Map;

public class SdkBridge implements LifecycleObserver, EventTracker {

    public Context context;

    public void TJChargeResult(String orderId) {
        if (AdBridge.sharedInstance().getPendingCallbacks()) {
            AdBridge.sharedInstance().fetchValue(orderId, new RecordCallback() {
                @Override
                public void handle(RecordInfo info, DeviceRecord record) {
                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},77), StringDecoder.decode(new byte[]{},194) + info.toString());
                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},227), StringDecoder2.decode(new byte[]{},201) + record.toString());
                }
            });
        }
        //已上报过的订单，不再重复上报
        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},210), StringDecoder2.decode(new byte[]{},52) + orderId);
        String spOrders = PrefsStore2.getString(StringDecoder.decode(new byte[]{},129), StringDecoder2.decode(new byte[]{},121), "");

        if (spOrders.contains(orderId)) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},144), StringDecoder2.decode(new byte[]{},22) + orderId);
            return;
        }
        spOrders += orderId;
        PrefsStore2.putString2(StringDecoder.decode(new byte[]{},179), StringDecoder.decode(new byte[]{},32), spOrders);
        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},205), StringDecoder.decode(new byte[]{},197) + spOrders);
        HashMap payGiftParam = PayGiftManager.getInstance().getPayGiftParam(orderId,true);

        if (payGiftParam != null && !payGiftParam.isEmpty()) {
            HashMap map = new HashMap<>();
            map.put(StringDecoder2.decode(new byte[]{},194), DeviceInfo.getAppLabel());
            map.put(StringDecoder2.decode(new byte[]{},208), DeviceInfo.getAppKey());

            map.put(StringDecoder.decode(new byte[]{},217), payGiftParam.get(StringDecoder.decode(new byte[]{},97)));

            map.put(StringDecoder2.decode(new byte[]{},71), payGiftParam.get(StringDecoder.decode(new byte[]{},227)));

            map.put(StringDecoder2.decode(new byte[]{},187), "" + payGiftParam.get(StringDecoder2.decode(new byte[]{},44)));

            map.put(StringDecoder.decode(new byte[]{},101), "" + payGiftParam.get(StringDecoder.decode(new byte[]{},124)));

            map.put(StringDecoder2.decode(new byte[]{},161), payGiftParam.get(StringDecoder.decode(new byte[]{},201)));

            map.put(StringDecoder2.decode(new byte[]{},178), payGiftParam.get(StringDecoder2.decode(new byte[]{},110)));

            map.put(StringDecoder2.decode(new byte[]{},176), payGiftParam.get(StringDecoder.decode(new byte[]{},19)));

            map.put(StringDecoder.decode(new byte[]{},116), "" + payGiftParam.get(StringDecoder.decode(new byte[]{},163)));

            map.put(StringDecoder.decode(new byte[]{},141), "" + payGiftParam.get(StringDecoder2.decode(new byte[]{},0)));

            String iexJson = (String) payGiftParam.get(StringDecoder2.decode(new byte[]{},149));
            if (iexJson != null && iexJson.length() > 0) {
                try {
                    Map<String, String> iexMap = PrefsStore2.parseMap(iexJson);
                    map.putAll(iexMap);
                } catch (Exception e) {
                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},205), StringDecoder2.decode(new byte[]{},180) + e.toString());
                }
            }

            EventDispatcher.getInstance().event(AppContextHolder.getInstance().getContext(), StringDecoder.decode(new byte[]{},96), map);
        } else {
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},206), StringDecoder.decode(new byte[]{},144) + orderId);
            HashMap<String, String> param = new HashMap<>();
            param.put(StringDecoder.decode(new byte[]{},169), orderId);
            EventDispatcher.getInstance().event(AppContextHolder.getInstance().getContext(), StringDecoder.decode(new byte[]{},250), param);
        }
    }

    public void TJCustomEvent(String eventId) {
        EventDispatcher.getInstance().event(context, eventId);
    }

    public void TJEventValue(String eventId, HashMap<String, String> attributes, int minuteType) {
        EventDispatcher.getInstance().eventValue(context, eventId, attributes, minuteType);
    }

    public void TJPay(double CurrencyAmount, double AlreadyPaid, int Status) {
        EventDispatcher.getInstance().pay(CurrencyAmount, AlreadyPaid, Status);
    }

    public void TJPayAndBuy(double CurrencyAmount, String Currency, int Status, double AlreadyPaid, int User) {
        EventDispatcher.getInstance().pay(CurrencyAmount, Currency, Status, AlreadyPaid, User);
    }

    public void TJPayResult(String orderId, int status, String itemId, int itemType, String subItemId, int subItemType, String inAppOrderId, String inAppBillingData, int inAppType, String payloadStr, String source, int quantity) {
        HashMap payResultMap = new HashMap<>();
        payResultMap.put(StringDecoder.decode(new byte[]{},205), DeviceInfo.getAppLabel());
        payResultMap.put(StringDecoder.decode(new byte[]{},91), DeviceInfo.getAppKey());
        payResultMap.put(StringDecoder.decode(new byte[]{},225), orderId);
        payResultMap.put(StringDecoder.decode(new byte[]{},163), "" + status);
        payResultMap.put(StringDecoder2.decode(new byte[]{},168), itemId);
        payResultMap.put(StringDecoder2.decode(new byte[]{},208), subItemId);
        payResultMap.put(StringDecoder.decode(new byte[]{},167), "" + itemType);
        payResultMap.put(StringDecoder2.decode(new byte[]{},60), "" + subItemType);
        payResultMap.put(StringDecoder.decode(new byte[]{},173), "" + inAppOrderId);
        payResultMap.put(StringDecoder2.decode(new byte[]{},202), "" + inAppBillingData);
        payResultMap.put(StringDecoder2.decode(new byte[]{},62), "" + inAppType);
        payResultMap.put(StringDecoder2.decode(new byte[]{},91), payloadStr);
        payResultMap.put(StringDecoder.decode(new byte[]{},143), source);
        payResultMap.put(StringDecoder2.decode(new byte[]{},172), "" + quantity);
        payResultMap.put(StringDecoder2.decode(new byte[]{},228), "" + orderId);
        EventDispatcher.getInstance().event(AppContextHolder.getInstance().getContext(), StringDecoder.decode(new byte[]{},4), payResultMap);
    }

}
