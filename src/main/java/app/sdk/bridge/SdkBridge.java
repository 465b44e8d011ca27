/*
 * Acts as the bridge between the game and the SDK services: the game calls its public methods,
 * which mostly forward to ad, pay, analytics, cash, invite and social managers. Results go back to
 * the game as SdkEvent or ConfigEntry objects posted on EventBus. The instance is a lazy singleton
 * and needs a Context from initContext before init runs; init is triggered from onResume and
 * registers the callbacks before the SDK starts. A Handler drives three timers that many methods
 * share: a 30-second ad release loop, a first-banner show and a six-second key countdown, which
 * the lifecycle callbacks pause, resume and clear. natMap caches native ad objects between the
 * methods that load, show, match and close native ads.
 */
package app.sdk.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.lifecycle.LifecycleObserver;
import ad.manager.AdManager2;
import ad.manager.XmlAssetConfig;
import ad.bridge.AdBridge;
import app.crash.report.ApiClient;
import app.messaging.MessageHub;
import app.net.request.PlayerConfig;
import com.web.WebActivity;
import app.cache.util.LogUtils;
import app.sdk.core.base.module.api.LaunchAppListener;
import app.sdk.core.base.module.ModuleRegistry;
import app.sdk.core.base.module.api.ItemUpdater;
import app.common.text.codec.decode.StringDecoder;
import app.common.text.codec.decode.StringDecoder2;
import java.util.HashMap;
import java.util.Map;
import com.zalvilix.EventDispatcher;
import com.device.DeviceInfo;
import app.cache.util.PrefsStore2;
import ii1111Ii.iI1iI1iI.iiii1iI1.callback.RecordCallback;
import app.bridge2.OrderPay;
import app.core.monitor.model.DeviceRecord;
import app.core.monitor.model.RecordInfo;
import android.app.ActivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import app.common.util.text.codec.TextCodec;
import app.common.util.text.codec.TextDecoder;
import ad.manager.AdRequest;
import ad.manager.AdManager;
import app.sdk.ad.nativead.NativeAdRecord;
import app.sdk.compliance.service.HolidayNotice;
import app.sdk.compliance.service.RealNameAuth;
import app.sdk.core.base.util.JsonUtil;
import com.adposition.AdPositionConfig;
import com.config.RemoteConfig;
import com.exposure.ExposureReporter;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import com.cash.CashConfigLoader;
import com.nativebridge.NativeBridge;
import com.invite.InviteManager;
import com.sdk.nativelib.NativeLibrary;
import ad.manager.NativeAdManager;
import app.sdk.ads.nativead.NativeAdInfo;
import app.sdk.core.util.display.DimensionUtils;
import app.util.KvStore;
import app.config.remote.SplashAdManager;
import app.net.request.XmlConfig;
import java.io.BufferedInputStream;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import app.sdk.core.base.module.survey.QuestionResInfo;
import app.cache.util.PermissionUtils;
import ad.bridge.ConfigSnapshot;
import ad.bridge.SdkInitializer;
import app.config.SecureConfig;
import app.net.request.RequestManager;
import app.bridge2.SdkManager;
import app.bridge.ConfigListener;
import app.bridge.SdkConfig;
import app.idcard.validation.IdCardValidator;
import com.logging.LogHelper;
import com.adprovider.BaseAdProvider;
import com.belmevio.social.SocialManager;
import com.updater.UpdateWindow;
import java.io.IOException;
import java.util.Iterator;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import com.cash.CashApi;
import app.sdk.core.base.module.api.ActivityModule;
import app.sdk.core.base.module.api.OrderDataHandlerV3;
import app.sdk.core.base.module.api.IntegralDataHandler;
import app.sdk.core.base.module.api.OrderDataHandler;
import app.sdk.core.base.module.api.RedPacketModule;
import android.net.Uri;
import com.syririo.WebViewActivity2;
import com.ss.jlycj.mi.R;
import app.data.report.ErrorReporter;
import app.sdk.core.base.module.api.AuthModule;
import app.sdk.core.base.module.api.NotificationModule;
import app.util.MainThread;
import app.cache.util.ThreadUtils;
import org.json.JSONException;
import com.lynspu.EventBridge;
import app.common.text.codec.strings.StringDecrypter;
import app.sdk.ad.manager.AdState;
import app.sdk.ad.manager.EventTracker;
import android.widget.Toast;
import java.util.Objects;
import android.os.Vibrator;
import app.sdk.core.base.module.api.IntegralCallback;
import app.sdk.core.base.module.api.OrderCallback;
import app.sdk.core.base.module.api.OrderCallbackV3;
import app.sdk.core.base.module.api.QuestionCallback;
import app.idcard.validation.NoticeDialogManager;
import com.monitor.MonitorBridge;
import app.util.AssetReader;

@SuppressWarnings({"unused", "deprecation"})
public class SdkBridge implements LifecycleObserver, Hook {
    // Holds the instance that getInstance hands out; it is public, so other code can also read or
    // replace it directly.
    public static SdkBridge gameManager;
    // Set only by initContext. init, toasts, vibration, asset listing, dialogs and activity
    // launches read it, so initContext has to run before those methods are used.
    public Context context;
    // Guards init so its body runs once. It is set to true before any work starts, so a failure
    // part way through is not retried on the next resume.
    public boolean isInit = false;
    //当前所在场景名
    public String sceneName;
    // Last value passed to setNodeInfo and returned by getAutoNodeInfo; null until setNodeInfo is
    // called.
    public String nodeInfo;
    //广告显示数量统计
    public int bannerCount = 0;
    public final String TAG = StringDecoder2.decode(new byte[]{}, 145);

    // Created by openCDKeyDialog on first use and reused afterwards, so every call shows the same
    // dialog object.
    private InputDialog mCDKeyDialog;
    // Last PlayerConfig delivered by either pay callback in initPay. isPaid and showPayFailDialog
    // read it, so both refer only to the most recent pay outcome.
    private PlayerConfig mPayParams;
    private final String TASK_DATA = StringDecoder2.decode(new byte[]{}, 59);

    // True while a banner requested through openAd(String) is waiting. adConfigLoaded consumes it
    // by reopening the banner once the ad config arrives, and closeAd clears it for one ad form.
    private boolean isOpenBanner;

    // Creates the instance on the first call and returns that same object on every later call.
    public static SdkBridge getInstance() {
        if (gameManager == null) {
            gameManager = new SdkBridge();
        }
        return gameManager;
    }

    // Reports whether the CD-key service is usable, as ApiClient.isAvailable decides;
    // openCDKeyDialog and useCDKey rely on that service.
    public boolean CDKeyIsSupport() {
        return ApiClient.isAvailable();
    }

    // Becomes true when the countdown in mHandler message 3 reaches zero and is never set back to
    // false in this class; isKey() exposes it.
    public boolean isKey = false;
    // Set by setExitCallBack and run by applicationExit just before the process exits.
    private ExitCallback exitCallBack = null;
    // Starts WebActivity with the url as an extra only when context is an Activity; any other
    // context only logs the url, because this path adds no new-task flag.
    public void OpenWebGLGame(String url) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 111), url);
            context.startActivity(intent);
        } else {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 66), StringDecoder2.decode(new byte[]{}, 75) + url);
        }
    }

    //倒计时参数
    public int keyTime = 6;
    // Made true by the countdown in mHandler or set after a delay by setKeyEnable; getKeyEnable
    // returns it.
    public boolean keyEnabled = false;
    /**
     * 摇红包content是否存在
     */
    public boolean isRedPacketModuleExist = false;

    // Hook that applicationExit runs after the tasks and the activity are finished and before
    // System.exit, the last point where game code can react.
    public interface ExitCallback {
        void onExit();
    }

    // Waits 3000 ms on MessageHub before initialising the item updater module, so that step runs
    // after init has returned and the SDK has started; nothing happens when no such module is
    // registered.
    private void initOppoPush(Context context) {
        MessageHub.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 219));
                ItemUpdater itemUpdater = ModuleRegistry.itemUpdater;
                if (itemUpdater != null) {
                    itemUpdater.init(context);
                }
            }
        }, 3000);
    }

    // Initialises the launch-app listener module with the context when one is registered;
    // pullLaunchAppList later uses the same module.
    private void initAppLaunch(Context context) {
        LaunchAppListener launchListener = ModuleRegistry.launchAppListener;
        if (launchListener != null) {
            launchListener.init(context);
        }
    }

    // Shows the splash ad on AdBridge's current activity only when XmlAssetConfig.tryActivate
    // returns true; init calls this as its last step.
    private void startSplash() {
        if (XmlAssetConfig.instance().tryActivate()) {
            LaunchController.getInstance().showSplashAd(AdBridge.sharedInstance().getActivity());
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Removing any pending 0 first keeps a single release loop alive when several
                    // callers, such as openYsAd and showMsgAD, send message 0 close together.
                    mHandler.removeMessages(0);
                    AdManager2.obtain().release();
                    // Re-arms itself every 30 000 ms, so once started the release repeats until
                    // onPause or onDestroy removes message 0.
                    mHandler.sendEmptyMessageDelayed(0, 1000 * 30);
                    break;
                case 1: // the first banner request of openAd with parameters
                    // The banner name is looked up when the message is handled, not when it was
                    // sent; the show result goes to the game as event 20 together with the name.
                    String banner = AdManager2.obtain().bannerName();
                    EventBus.getDefault().post(new SdkEvent(20, AdManager2.obtain().showAdByName(banner), banner));
                    break;
                case 2:
                    // One-shot release that does not reschedule, unlike case 0. openAd sends it
                    // after showing an ad started an activity, and setAdCallback queues it 3 s
                    // after registration.
                    mHandler.removeMessages(2);
                    AdManager2.obtain().release();
                    break;
                case 3://倒计时
                    mHandler.removeMessages(3);
                    // Ticks once a second starting from 6, logging 5, 4, 3, 2, 1 and then 0. At 0
                    // the branch below clamps the value and sets both flags, so the key unlocks on
                    // the sixth tick, about six seconds of resumed time after the first tick was
                    // scheduled.
                    keyTime--;
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 89) + keyTime + StringDecoder2.decode(new byte[]{}, 85) + keyEnabled);
                    if (keyTime <= 0) {
                        // Clamping keeps keyTime at 0, so the keyTime > 0 checks in onPause and
                        // onResume stop touching the countdown once it has finished.
                        keyTime = 0;
                        isKey = true;
                        keyEnabled = true;
                    } else {
                        // Rescheduling only while time remains ends the loop by itself. onPause
                        // removes the pending tick and onResume sends a fresh one, so paused time
                        // is not counted.
                        mHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Name and time of the last accepted openAd(String) call, used to drop repeats of the same
    // name within one second.
    private EventRecord mOpenAdRecord;

    // Launch parameters set by setDeeplinkParams. The map is held as given, so later changes the
    // caller makes to it show through getLaunchOption and getDeeplinkParams.
    private HashMap<String, String> mDeeplinkParams;


    // Called from the NativeBridge listener's onLoaded in setAdCallback. A banner asked for before
    // the config existed is retried here once; isOpenBanner is cleared before openAd runs, and
    // openAd may set it again through its own name check.
    private void adConfigLoaded() {
        //广告配置已加载，释放广告控制器
        AdManager2.obtain().release();
        if (isOpenBanner) {
            isOpenBanner = false;
            openAd(StringDecoder2.decode(new byte[]{}, 235));
        }
    }

    // Native ad objects keyed by ad name. getNativeData and showMsgAD put entries, closeMSGAD
    // reads them, isSameAdParam scans them, and the ad listeners remove an entry when its ad is
    // shown or changes state.
    private Map<String, Object> natMap = new HashMap<String, Object>();


    // Reports a completed charge once per order id. It first fetches optional diagnostics from
    // AdBridge, then checks the ids already stored in preferences, then sends either a detailed
    // event built from the order's gift parameters or a short event carrying only the order id.
    public void TJChargeResult(String orderId) {
        // Extra records are fetched only when AdBridge reports pending callbacks; the callback
        // only logs them and has no effect on the report below.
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
        // The stored value holds every reported id appended with no separator; it is an empty
        // string when nothing has been stored yet.
        String spOrders = PrefsStore2.getString(StringDecoder.decode(new byte[]{},129), StringDecoder2.decode(new byte[]{},121), "");

        // When the order id is found in that joined string, the method ends without sending any
        // event.
        if (spOrders.contains(orderId)) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},144), StringDecoder2.decode(new byte[]{},22) + orderId);
            return;
        }
        // The id is saved before the event is built, so a failure while building the event still
        // leaves the order marked as reported.
        spOrders += orderId;
        PrefsStore2.putString2(StringDecoder.decode(new byte[]{},179), StringDecoder.decode(new byte[]{},32), spOrders);
        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},205), StringDecoder.decode(new byte[]{},197) + spOrders);
        // This path always passes true to getPayGiftParam, whereas reportPayResult passes true
        // only for pay types 2 and 3.
        HashMap payGiftParam = OrderPay.getInstance().getPayGiftParam(orderId,true);

        if (payGiftParam != null && !payGiftParam.isEmpty()) {
            HashMap map = new HashMap<>();
            map.put(StringDecoder2.decode(new byte[]{},194), DeviceInfo.getAppLabel());
            map.put(StringDecoder2.decode(new byte[]{},208), DeviceInfo.getAppKey());

            map.put(StringDecoder.decode(new byte[]{},217), payGiftParam.get(StringDecoder.decode(new byte[]{},97)));

            map.put(StringDecoder2.decode(new byte[]{},71), payGiftParam.get(StringDecoder.decode(new byte[]{},227)));

            // Values concatenated with an empty string always become text: a missing key gives the
            // text null, while the puts without the prefix store a real null.
            map.put(StringDecoder2.decode(new byte[]{},187), "" + payGiftParam.get(StringDecoder2.decode(new byte[]{},44)));

            map.put(StringDecoder.decode(new byte[]{},101), "" + payGiftParam.get(StringDecoder.decode(new byte[]{},124)));

            map.put(StringDecoder2.decode(new byte[]{},161), payGiftParam.get(StringDecoder.decode(new byte[]{},201)));

            map.put(StringDecoder2.decode(new byte[]{},178), payGiftParam.get(StringDecoder2.decode(new byte[]{},110)));

            map.put(StringDecoder2.decode(new byte[]{},176), payGiftParam.get(StringDecoder.decode(new byte[]{},19)));

            map.put(StringDecoder.decode(new byte[]{},116), "" + payGiftParam.get(StringDecoder.decode(new byte[]{},163)));

            map.put(StringDecoder.decode(new byte[]{},141), "" + payGiftParam.get(StringDecoder2.decode(new byte[]{},0)));

            // Extra fields arrive as a JSON string. After parsing, putAll lets them overwrite any
            // field set above under the same key, and a parse failure is only logged, so the event
            // is still sent.
            String iexJson = (String) payGiftParam.get(StringDecoder2.decode(new byte[]{},149));
            if (iexJson != null && iexJson.length() > 0) {
                try {
                    Map<String, String> iexMap = PrefsStore2.parseMap(iexJson);
                    map.putAll(iexMap);
                } catch (Exception e) {
                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},205), StringDecoder2.decode(new byte[]{},180) + e.toString());
                }
            }

            // Sent with AdBridge's context, not the context field that TJCustomEvent uses.
            EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecoder.decode(new byte[]{},96), map);
        } else {
            // Without gift parameters only the order id is reported, under a different event name.
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},206), StringDecoder.decode(new byte[]{},144) + orderId);
            HashMap<String, String> param = new HashMap<>();
            param.put(StringDecoder.decode(new byte[]{},169), orderId);
            EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecoder.decode(new byte[]{},250), param);
        }
    }

    // Uses the context field, so initContext must have run before this call.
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

    // Flattens one pay outcome into a single event map. Numbers and the two in-app strings are
    // turned into text with an empty-string prefix, so status 1 becomes the text 1 and a null
    // inAppOrderId becomes the text null. itemId, subItemId, payloadStr and source are stored
    // exactly as passed.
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
        // The order id is stored a second time under another key, this time forced to text.
        payResultMap.put(StringDecoder2.decode(new byte[]{},228), "" + orderId);
        EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecoder.decode(new byte[]{},4), payResultMap);
    }






    public void exposure(String event, String extend) {
        ExposureReporter.report(event, extend);
    }


    //支付打点
    public void TjPayCharge(HashMap<String, String> data, String eventKey, int amount, String chargeId, int used) {
        // Builds the charge event from the order data map: first the application and client ids,
        // then selected fields of data, then the caller's arguments. Fields with the empty-string
        // prefix turn a missing entry into the text null instead of null. reportPayResult passes
        // its payType as amount and its yuanAmount as used.
        HashMap<String, Object> params = new HashMap<>();

        params.put(TextDecoder.decode(new byte[]{}, 45), DeviceInfo.getApplicationId());
        params.put(TextCodec.decode(new byte[]{}, 11), DeviceInfo.getClientId());
        params.put(TextDecoder.decode(new byte[]{}, 73), data.get(TextCodec.decode(new byte[]{}, 206)));
        params.put(TextDecoder.decode(new byte[]{}, 44), data.get(TextDecoder.decode(new byte[]{}, 136)));
        params.put(TextCodec.decode(new byte[]{}, 156), data.get(TextCodec.decode(new byte[]{}, 4)));
        params.put(TextCodec.decode(new byte[]{}, 248), data.get(TextCodec.decode(new byte[]{}, 165)));
        params.put(TextCodec.decode(new byte[]{}, 167), "" + data.get(TextDecoder.decode(new byte[]{}, 126)));
        params.put(TextDecoder.decode(new byte[]{}, 247), "" + data.get(TextDecoder.decode(new byte[]{}, 148)));
        params.put(TextCodec.decode(new byte[]{}, 72), "" + data.get(TextDecoder.decode(new byte[]{}, 115)));
        params.put(TextDecoder.decode(new byte[]{}, 8), "" + eventKey);
        params.put(TextDecoder.decode(new byte[]{}, 119), "" + amount);
        params.put(TextDecoder.decode(new byte[]{}, 108), chargeId);
        params.put(TextDecoder.decode(new byte[]{}, 155), data.get(TextDecoder.decode(new byte[]{}, 84)));
        params.put(TextDecoder.decode(new byte[]{}, 0), "" + used);
        // An optional JSON string in data carries extra fields. JsonUtil.toMap turns it into a
        // map, and putAll lets those fields replace any set above; a parse error is logged and the
        // event is still sent.
        String wStoreName = data.get(TextDecoder.decode(new byte[]{}, 43));
        if (null != wStoreName && wStoreName.length() > 0) {

            try {
                Map<String, Object> jsonMap = JsonUtil.toMap(wStoreName);

                params.putAll(jsonMap);
            } catch (Exception e) {
                LogUtils.show(TextCodec.decode(new byte[]{}, 249), TextDecoder.decode(new byte[]{}, 220) + e.toString());
            }
        }
        EventDispatcher.getInstance()
                .event(AdBridge.sharedInstance().getContext(),
                        TextCodec.decode(new byte[]{}, 209), params);
    }


    // Clears the pending-banner flag for one ad form and closes the ad through AdManager. For two
    // forms it also resets bannerCount and drops a queued message 1, so the next banner request in
    // openAd(String, int, int, int, int) takes the first-request path again. adform must not be
    // null, because equals is called on it.
    public void closeAd(String adform) {
        if (adform.equals(TextDecoder.decode(new byte[]{}, 218))) {
            isOpenBanner = false;
        }
        LogUtils.debug(TextDecoder.decode(new byte[]{}, 16), TextDecoder.decode(new byte[]{}, 231) + isOpenBanner);
        AdManager.getInstance().closeAd(adform);

        if (adform.equals(TextCodec.decode(new byte[]{}, 231)) || adform.equals(TextCodec.decode(new byte[]{}, 123))) {
            bannerCount = 0;
            mHandler.removeMessages(1);
        }
    }




    // Closes a cached native ad by name. It returns at once when natMap is empty or has no entry
    // for the name; the close itself runs on the main thread through ThreadUtils.
    public void closeMSGAD(String advertPkg) {
        if (natMap == null || natMap.isEmpty()) {
            return;
        }
        NativeAdRecord rec = (NativeAdRecord) natMap.get(advertPkg);
        if (rec != null) {
            final AdRequest ad = rec.getAd();
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().closeNativeAd(ad);
                }
            });
        }
    }


    public void checkOrderId(String orderId) {
        OrderPay.getInstance().checkOrderId(orderId);
    }


    public void closeAccount() {
        AdBridge.sharedInstance().closeAccount();
    }



    public String getAndroidId() {
        return DeviceInfo.getDeviceIdentifier();

    }

    // Shows the holiday notice when HolidayNotice returns an instance. Any Throwable is caught and
    // logged, so this call never throws back to the game.
    public void gameHolidays() {
        try {
            HolidayNotice mgr = HolidayNotice.getInstance();
            Log.v(TextDecoder.decode(new byte[]{}, 179), TextDecoder.decode(new byte[]{}, 63));
            if (mgr != null) {
                mgr.show();

            } else {
                LogUtils.show(TextDecoder.decode(new byte[]{}, 78), TextDecoder.decode(new byte[]{}, 76));
            }
        } catch (Throwable e) {
            LogUtils.show(TextDecoder.decode(new byte[]{}, 133), TextCodec.decode(new byte[]{}, 205));
        }
    }


    public void buy(String productId, int zzGycurrency, double orderactualAmount) {
        EventDispatcher.getInstance().buy(productId, zzGycurrency, orderactualAmount);
    }


    // Returns whatever OrderPay.consumeOrderLocked gives for the product id.
    public String consumePayOrder(String productId) {
        return OrderPay.getInstance().consumeOrderLocked(productId);
    }

    public String getAppid() {
        return DeviceInfo.getApplicationId();
    }

    public String getAppKey() {
        return DeviceInfo.getAppId();
    }

    public String getAppName() {
        return DeviceInfo.getAppDisplayName();
    }

    // Returns 0 when the config value is empty or equals one fixed text, and 1 for any other
    // value; for example, a missing key gives 0.
    public int authState() {
        String name = RemoteConfig.fetchConfig(TextDecoder.decode(new byte[]{}, 148));
        if (TextUtils.isEmpty(name) || name.equals(TextCodec.decode(new byte[]{}, 239))) {
            return 0;
        }
        return 1;

    }

    // Starts real-name verification when RealNameAuth returns an instance. Only the message
    // reaches the game, as event 24; resultStatus is not forwarded. Any Throwable is caught and
    // logged.
    public void certification(String name, String idcard) {
        try {
            RealNameAuth auth = RealNameAuth.getInstance();
            if (auth != null) {
                auth.verify(name, idcard, new RealNameAuth.VerifyCallback() {
                    @Override
                    public void onResult(String message, int resultStatus) {
                        EventBus.getDefault().post(new SdkEvent(24, message));
                    }
                });
            } else {
                LogUtils.show(TextDecoder.decode(new byte[]{}, 63), TextCodec.decode(new byte[]{}, 232));
            }
        } catch (Throwable e) {
            LogUtils.show(TextDecoder.decode(new byte[]{}, 160), TextDecoder.decode(new byte[]{}, 73));
        }

    }

    public void bonus(double diamond, int coins) {
        EventDispatcher.getInstance().bonus(diamond, coins);
    }


    public void cashMoney(
            int failCategory,
            String info,
            String sdkinfo,
            float cash,
            int gtype
    ) {

        CashConfigLoader.requestCash(failCategory, info, sdkinfo, cash, gtype);
    }


    public void failLevel(String level, String cause) {
        EventDispatcher.getInstance().failLevel(level, cause);
    }

    public void finishLevel(String levelName, String levelContext) {
        EventDispatcher.getInstance().finishLevel(levelName, levelContext);
    }


    public void downloadApp(final String pkg) {
        AdBridge.sharedInstance().downloadApp(pkg);
    }


    public void gameSystemBind(String account,
                               String phone_num,
                               String authCode,
                               String pwd,
                               String conPwd,
                               int type) {
        AdBridge.sharedInstance().bindAccount(account, phone_num, authCode, pwd, conPwd, type);
    }

    // Turns options into JSON and applies one text replacement to it, then hands every field to
    // AdBridge.login; a null options map becomes an empty string.
    public void gameSystemLogin(int opType,
                                String account,
                                String password,
                                String token,
                                String extra,
                                int photoItem,
                                int uid,
                                int sex,
                                int auto,
                                HashMap<String, String> options,
                                String adform,
                                String callback, String errorCallback) {
        String pscode = (options != null) ? new JSONObject(options).toString().replace(TextCodec.decode(new byte[]{}, 243), TextCodec.decode(new byte[]{}, 48)) : "";
        final AdBridge ins = AdBridge.sharedInstance();
        ins.login(opType, account, password, token, extra, photoItem, uid, sex, auto, pscode, adform, callback, errorCallback);


    }



    // Serialises options to JSON with one replacement, as gameSystemLogin does, applies one
    // replacement each to adform and type_id, then hands every field to AdBridge.report.
    public void gameSystemReport(int opCode,
                                 String type,
                                 int rid,
                                 int sid,
                                 int level,
                                 HashMap<String, String> options,
                                 String adform,
                                 String type_id) {

        String opt = (options != null) ? new JSONObject(options).toString().replace(TextDecoder.decode(new byte[]{}, 243), TextCodec.decode(new byte[]{}, 7)) : "";

        if (adform != "") {
            adform = adform.replace(TextDecoder.decode(new byte[]{}, 212), TextDecoder.decode(new byte[]{}, 42));
        }
        if (type_id != "") {
            type_id = type_id.replace(TextDecoder.decode(new byte[]{}, 36), TextCodec.decode(new byte[]{}, 236));
        }

        final AdBridge adapter = AdBridge.sharedInstance();
        adapter.report(opCode, type, rid, sid, level, opt, adform, type_id);
    }


    // Reads an asset file as text through AssetReader, using AdBridge's context.
    public String getAssetsFileData(String path) {
        return AssetReader.read(path, AdBridge.sharedInstance().getContext());
    }

    public String getAdPositionParam(String adPosition, String jsonStr) {
        return AdPositionConfig.getAdPositionParam(adPosition, jsonStr);
    }


    public void closeAutoPos(String autoPosition) {
        AdPositionConfig.closeAutoPosition(autoPosition);
    }

    // Tears the app down in a fixed order. It finishes and removes every app task (only on API 21
    // and above, where getAppTasks exists), finishes the current activity if it is still running,
    // runs the exit callback, then ends the process with System.exit(0). Nothing after System.exit
    // runs, so the callback is the last hook.
    public void applicationExit() {
        Activity activity = AdBridge.sharedInstance().getCurrentActivity();
        // With no current activity there is no ActivityManager, so the task step is skipped and
        // only the callback and the exit run.
        ActivityManager am = activity != null ? (ActivityManager) activity.getSystemService(TextCodec.decode(new byte[]{}, 219)) : null;
        if (am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask task : appTasks) {
                    LogUtils.log(TextCodec.decode(new byte[]{}, 106), TextCodec.decode(new byte[]{}, 238) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (null != exitCallBack) {
            exitCallBack.onExit();
        }
        System.exit(0);
    }




    /*
     * 获取签名
     * */
    public String getSignature() {
        // Reads the signature through the native library. Any Exception is logged and turned into
        // an empty string, so an empty result means the signature could not be read.
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 232));
        try{
            String signature = NativeLibrary.readSignature();
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 213), StringDecoder2.decode(new byte[]{}, 116) + signature);
            return signature;
        }catch (Exception e){
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 251) + e.toString());
            return "";
        }
    }

    /*
     * 获取设备唯一标识
     * */
    public String getImei(){
        return DeviceInfo.getPreferredDeviceId();
    }
    /*
    * 获取Oaid
    * */
    public String getOaid(){
        return DeviceInfo.getStoredAndroidId();
    }

    /*
    * 获取IMSI
    * */
    public String getImsi(){
        return DeviceInfo.getCachedDeviceKey();
    }


    /**
     * 获取包名
     */
    public String getPkgName(){
        return DeviceInfo.getPackageName();
    }
    /**
     * 获取项目ID
     */
    public String getPrjid(){
        return DeviceInfo.getAppKey();
    }


    /*
     * 获取渠道号
     */
    public String getChannel(){
        // Returns the channel from DeviceInfo unless it contains one marker text, in which case a
        // fixed replacement channel is returned. The channel must not be null, because contains is
        // called on it.
        String channel = DeviceInfo.getChannel();
        if(channel.contains(StringDecoder2.decode(new byte[]{}, 175))){
            return (StringDecoder2.decode(new byte[]{}, 41));
        }
        return channel;
    }

    /*
     * 获取dnid
     * */
    public String getDnid(){
        return DeviceInfo.getLibraryVersion();
    }

    /*
     * 获取购买渠道号
     */
    public String getBuyChannel(){
        return DeviceInfo.getStoredSpecialId();
    }
    /*
     * 获取购买userID
     */
    public String getBuyUserId(){
        return DeviceInfo.getStoredValueC();
    }
    /*
     * 获取更新信息
     */
    public String getUpdateInfo(){
        return NativeBridge.getToken();
    }
    /*
     * 获取原生广告信息
     */
    public String getNativeData(String adName) {
        // Loads native ad info for adName and returns four of its values (platform name, ad id, ad
        // type, ad name) as JSON. It also caches the info in natMap so isSameAdParam, closeMSGAD
        // and showMsgAD can find it. When nothing loads, it returns an empty string and caches
        // nothing.
        Map<String, Object> nativeInfo = new HashMap<String, Object>();
        final NativeAdInfo info = NativeAdManager.getInstance().loadNativeAdInfo(adName);
        if (info != null) {
            final AdRequest request = info.getRequest();
            nativeInfo.put(StringDecoder.decode(new byte[]{}, 193), request.getPlatformName());
            nativeInfo.put(StringDecoder2.decode(new byte[]{}, 30), info.getAdId());
            nativeInfo.put(StringDecoder2.decode(new byte[]{}, 168), info.getAdType());
            nativeInfo.put(StringDecoder2.decode(new byte[]{}, 90), info.getAdName());
            JSONObject jsonObject = new JSONObject(nativeInfo);
            natMap.put(adName, info);
            return jsonObject.toString();
        } else {
            return "";
        }
    }



    /*
     * 获取默认支付类型
     */
    public int getDefaultPayType() {
        return OrderPay.getInstance().getDefaultPayType();
    }

    /*
     * 获取默认计费信息
     */
    public String getDefaultFeeInfo() {
        // Returns the raw XML of the default fee config, or an empty string when OrderPay has
        // none.
        XmlConfig feeInfo = OrderPay.getInstance().getDefaultFeeInfo();

        if (feeInfo != null) {
            return feeInfo.getRawXml();
        } else {
            return "";
        }
    }

    /*
     * 获取默认计费信息中指定计费点信息
     */
    public String getDefaultFeeItem(int id) {
        // Makes two lookups, and either one that finds nothing ends in an empty string: first the
        // default fee config, then the item with this id inside it. A found item is returned
        // through describe().
        XmlConfig feeInfo = OrderPay.getInstance().getDefaultFeeInfo();

        if (feeInfo != null) {
            XmlConfig.Item item = feeInfo.findItemById(id);
            if (item != null) {
                return item.describe();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /*
     * 根据agentId获取计费点信息
     */
    public String getFeeInfoByType(int agentId) {
        // Works like getDefaultFeeInfo, but for the fee config of one agent id.
        XmlConfig feeInfo = OrderPay.getInstance().getFeeInfo(agentId);
        if (feeInfo != null) {
            return feeInfo.getRawXml();
        } else {
            return "";
        }
    }

    /*
    * 根据agentId获取指定计费点信息
    */
    public String getFeeItemByTypeAndId(int agentId,int id) {
        // Works like getDefaultFeeItem, but searches the fee config of the given agent id.
        XmlConfig feeInfo = OrderPay.getInstance().getFeeInfo(agentId);

        if (feeInfo != null) {
            XmlConfig.Item item = feeInfo.findItemById(id);
            if (item != null) {
                return item.describe();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    /*
     * 获取隐藏广告标记，默认为0
     */
    public int getHideAdFlag(){
        // Returns the stored hide-ad flag; 0 when nothing has been stored.
        return PrefsStore2.getInt(StringDecoder2.decode(new byte[]{}, 115),StringDecoder2.decode(new byte[]{}, 228),0);
    }
    /*
     * 获取配置值
     */
    public String getConfigValue(String key) {
        return AdBridge.sharedInstance().resolveValue(key);
    }

    /*
    * 获取Vigame配置值
    */
    public String getConfigVigameValue(String key){
        return SplashAdManager.getInstance().getStringValue(key);
    }
    /*
     * 获取黑名单配置
     */
    public void getBlackConfig(String key) {
        AdBridge.sharedInstance().trackPage(key);
    }

    /*
     * 获取邮件配置
     */
    public void getMailConfig(String key) {
        AdBridge.sharedInstance().setSdkOption(key);
    }

    /*
     * 获取红包开关
     */
    public String getRedPacketSwitch() {
        return RemoteConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 144));
    }

    /*
   * 获取提现开关标志
   */
    public void getCashConfig() {
        CashConfigLoader.loadConfig();
    }

    /*
       * 获取消耗订单开关
       */
    public boolean getConsumeOrderSwitch(){
        // The switch is on unless the config value equals one fixed text.
        return !SplashAdManager.getInstance().getStringValue(StringDecoder.decode(new byte[]{}, 91)).
                equals(StringDecoder2.decode(new byte[]{}, 48));
    }
    /*
       * 获取未发货订单列表
       */
    public String getUnshippedOrderList(){
        return OrderPay.getInstance().getUnshippedOrderList();
    }
    /*
       * 在线程中获取未发货订单列表
       * */
    public void getUnshippedOrderListInThread(){
         OrderPay.getInstance().getUnshippedOrderListInThread();
    }


    /*
     * 获取红包群消息
     */
    public void getHbGroupMsg(int code, String roomId) {
        // Does nothing unless onCreate found and initialised the red packet module and so set
        // isRedPacketModuleExist; getChatList, getUserSysInfo and getWeChatInfo use the same
        // guard.
        if (isRedPacketModuleExist) {
            ModuleRegistry.redPacketModule.sendGroupMsg(code, roomId);
        }
    }


    /*
     * 获取聊天列表
     */
    public void getChatList() {
        if (isRedPacketModuleExist) {
            ModuleRegistry.redPacketModule.loadChatList();
        }
    }


    /*
     * 获取自定义开关
     */
    public String getCustomSwitch(String key) {
        return RemoteConfig.fetchConfig(key);
    }



    /**
     * 获取任务参与信息
     */
    public String getTasksActvitys(){
        // Returns the stored task participation text, or an empty string when nothing is stored.
        return  KvStore.getString(StringDecoder.decode(new byte[]{}, 128),"");
    }

    /*
     * 获取电量
     */
    public int getCurBatteryLev(){
        return DeviceInfo.getBatteryLevel();
    }

    /*
     * 获取网络状态
     */
    public int getNetState(){
        return DeviceInfo.getNetworkType();
    }

    /*
     * 获取充电状态
     */
    public int getChargeStatus(){
        return DeviceInfo.getPlugType();
    }

    /**
     * 从输入流读取字符串，读到不足一个缓冲区的数据时结束
     */
    public String getStrFromBufferInputSteam(BufferedInputStream bis){
        // A null stream gives an empty string, with no read attempted.
        if(bis == null)
        {
            return "";
        }

        int count = -1;
        // Reads in 512-byte chunks and stops at the first read shorter than a full chunk. For a
        // 1000-byte stream the reads return 512 and then 488, and the loop ends after the second
        // read without waiting for the end of the stream.
        int len = 512;
        byte buffer[] = new byte[len];
        StringBuilder out = new StringBuilder();
        String buf = "";

        try {
            while((count = bis.read(buffer)) > 0)
            {
                buf = new String(buffer,0,count);
                out.append(buf);
                if(count < len)
                {
                    break;
                }
            }
        } catch (Exception e) {
            // A read error is printed, and the text read so far is still returned.
            e.printStackTrace();
        }

        return out.toString();
    }

    /*
     * 获取opengl版本号
     */
    public String getOpenGLVersion(){
        // Uses the ActivityManager of the context field; the version string comes from the device
        // configuration info.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 237));
        return activityManager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /*
     * 获取答题状态码，模块不存在时返回3
     */
    public int getQuestionResState(){
        if(ModuleRegistry.questionnaire != null){
            return ModuleRegistry.questionnaire.getState();
        }
        else{
            return 3;
        }
    }

    public void getQuestionWinConfig(){
        if(ModuleRegistry.questionnaire != null){
            ModuleRegistry.questionnaire.loadWinConfig();
        }
    }

    /*
     * 获取调查问卷状态码，模块不存在时返回3
     */
    public int getSurveyResState(){
        if(ModuleRegistry.survey != null){
            return ModuleRegistry.survey.getState();
        }
        else{
            return 3;
        }
    }

    public void getSurveyVerForNet(){
        if(ModuleRegistry.survey != null){
            ModuleRegistry.survey.requestVersion();
        }
    }

    public void getSurveyWinConfig(){
        if(ModuleRegistry.survey != null){
            ModuleRegistry.survey.loadWinConfig();
        }
    }

    /*
     * 按键开关
     */
    public boolean getKeyEnable(){
        return keyEnabled;
    }

    /**
     * 判断是否为鸿蒙系统
     */
    public int getIsHarmonyOs() {
        return DeviceInfo.checkRootClass();
    }

    // Returns what setNodeInfo last stored. getNodeInfo, by contrast, returns nothing and posts
    // event 18.
    public String getAutoNodeInfo(){
        return this.nodeInfo;
    }



    public String getAutoSceneName(){
        return this.sceneName;
    }

    // Posts event 18 with no payload; the stored value itself is read with getAutoNodeInfo.
    public void getNodeInfo(){
        EventBus.getDefault().post(new SdkEvent(18));
    }

    // Posts event 9; the scene name stored by setSceneName is read with getAutoSceneName.
    public void getSceneName(){
        EventBus.getDefault().post(new SdkEvent(9));
    }

    /**
     * 获取邀請信息
     */
    public void getInviteInfo(){
        InviteManager.queryInviteInfo();
    }


    /**
     * 获取提现记录
     */
    public void getInviteDrawList(int start,int count){
        InviteManager.queryDrawList(start,count);
    }


    /**
     * 获取贡献记录
     */
    public void getInviteDevoteList(int start,int count){
        InviteManager.queryDevoteList(start,count);
    }

    /**
     * 获取订单数据
     */
    public void getOrderData(String data){
        // This method and the order, product, lost-order and integral methods after it do nothing
        // when their module is not registered in ModuleRegistry.
        if(ModuleRegistry.orderHandler != null){
            ModuleRegistry.orderHandler.handleOrderData(data);
        }
    }

    /**
     * 获取订单数据(V3)
     */
    public void getOrderDataV3(String data){
        if(ModuleRegistry.orderHandlerV3 != null){
            ModuleRegistry.orderHandlerV3.handleOrderData(data);
        }
    }


    /**
     * 获取产品数据
     */
    public void getProdouctData(){
        if(ModuleRegistry.orderHandler != null){
            ModuleRegistry.orderHandler.loadProductData();
        }
    }

    /**
     * 获取产品数据(V3)
     */
    public void getProdouctDataV3(){
        if(ModuleRegistry.orderHandlerV3 != null){
            ModuleRegistry.orderHandlerV3.loadProductData();
        }
    }

    public void getLostOrderData(){
        if(ModuleRegistry.orderHandler != null){
            ModuleRegistry.orderHandler.recoverLostOrders();
        }
    }

    public void getLostOrderDataV3(){
        if(ModuleRegistry.orderHandlerV3 != null){
            ModuleRegistry.orderHandlerV3.recoverLostOrders();
        }
    }


    /**
     * 获取用户获得的积分数据
     */
    public void getIntegralData() {
        if(ModuleRegistry.integralHandler != null){
            ModuleRegistry.integralHandler.load();
        }
    }

    //获取启动参数
    public String getLaunchOption(){
        // Serialises the deeplink map to JSON, for example a map holding a mapped to 1 gives
        // {"a":"1"}; it returns an empty string when setDeeplinkParams has not been called.
        if (mDeeplinkParams == null) {
            return "";
        }
        return new JSONObject(mDeeplinkParams).toString();
    }

    // Returns the stored map itself, the same object setDeeplinkParams received; null before that
    // call.
    public HashMap<String, String> getDeeplinkParams() {
        return mDeeplinkParams;
    }

    /**
    * 获取开机后经过的时间
    * */
    public long getElapsedRealtime(){
        return DeviceInfo.getElapsedRealtime();
    }

    /**
     * 上报用户数据
     * */
    public void getReportUserData(){
        AdBridge.sharedInstance().flushEvents();

    }
    /**
     * 外部获取Lsn
     * */
    public String getLsn(){
        return DeviceInfo.getLegacyDeviceId();
    }

    /**
     * 获取Dhm信息
     */
    public void getDhmInfo(String params){
        ApiClient.login(params);
    }

    public int getMusicVolume(){
        return DeviceInfo.getMusicVolume();
    }

    public int getMarketType() {
        return OrderPay.getInstance().getMarketType();
    }


    /**
     * 获取Banner高度，按Banner类型换算为像素
     */
    public int getBannerHeight(String manager) {
        // Looks up the ad key for the position, first with the last argument 0 and, if that gives
        // nothing, with 1. With no key, or no ad info for the key, the height is 0.
        String adName = AdPositionConfig.queryAdKey(manager, 0, 0,0,0,0);
        if (adName == null || adName.length() <= 0) {
            adName = AdPositionConfig.queryAdKey(manager, 0, 0,0,0,1);
        }
        if(adName == null || adName.length() <= 0)
        {
            return 0;
        }
        AdRequest adRequest = AdManager.obtain().findAdInfo(adName);
        if(adRequest != null)
        {
            // The banner type picks the height in dp before conversion to pixels: 1 gives 80, 2
            // gives 100, 3 gives 120, 4 gives 150 and any other type 50. So type 3 returns dpToPx
            // of 120.
            int bannerType = adRequest.getBannerType();
            int height;
            switch (bannerType) {
                case 1:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),80.0F);
                    break;
                case 2:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),100.0F);
                    break;
                case 3:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),120.0F);
                    break;
                case 4:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),150.0F);
                    break;
                default:
                    height =DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),50.0F);
                    break;
            }
            return height;
        }
        return 0;
    }

    /**
     * 获取审核开关
     */
    public boolean getAuditSwitch(){
        // True only when the config value is non-empty and equals one fixed text; a missing value
        // gives false.
        String res = RemoteConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 68));
        if(!TextUtils.isEmpty(res)){
            return res.equals(StringDecoder.decode(new byte[]{}, 117));
        }
        return false;
    }






    // Answer type for the social methods: a success flag plus a data string, which is empty on
    // failure.
    public interface ResultCallback {
        void onResult(boolean success, String data);
    }

    // Asks SocialManager for user info. When a config arrives, success means getInt() is 0 and the
    // data is the config's filled parameters as JSON; a null config gives false and an empty
    // string. A null callback is allowed and receives nothing.
    public void getUserInfo(int info, final ResultCallback callback) {
        SocialManager.getInstance().updateUserInfo(info, new ConfigListener() {
            @Override
            public void onConfigReady(SdkConfig config) {
                if (callback != null) {
                    if (config != null) {
                        HashMap<String, Object> userInfo = new HashMap<>();
                        config.fillParams(userInfo);
                        callback.onResult(config.getInt() == 0, new JSONObject(userInfo).toString());
                        return;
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
        QuestionResInfo questionResInfo = ModuleRegistry.questionnaire;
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

    // Checks the permission against the context field, so initContext must have run.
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
        // The validator returns a result text, not a boolean; the number passes only when that
        // text equals one fixed value.
        String validationResult = IdCardValidator.validateIdNumber(idNumber);
        return validationResult.equals(StringDecoder.decodeString(new byte[]{}, 85));
    }

    // Runs once, guarded by isInit. onResume calls it, so the first resume starts the SDK, and
    // context must already be set by then.
    public void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        // Debug mode follows the app's FLAG_DEBUGGABLE. It starts as true, so an exception while
        // reading the flag leaves debug mode on, while a null ApplicationInfo turns it off.
        boolean shouldUseTestIp = true;
        try {
            shouldUseTestIp = (this.context.getApplicationInfo() != null)
                    && ((this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
        }


        LogUtils.logDebug(StringDecoder2.decodeString(new byte[]{}, 106), StringDecoder2.decodeString(new byte[]{}, 31));
        DeviceInfo.getStoredMarket();
        // Callbacks are registered before SdkInitializer starts, so events raised during startup
        // already find their listeners.
        setIntegralCallBack();
        setAdCallback();
        setJniCallBack();
        setSurveyCallBack();
        setSurveyProductCallBack();

        // The config turns off retry and reporting and carries the debug flag computed above; it
        // is built once and passed to initWithConfig.
        ConfigSnapshot.Builder builder = new ConfigSnapshot.Builder();
        builder.disableRetry();
        LogUtils.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 199), StringDecoder.decodeString(new byte[]{}, 110) + shouldUseTestIp);
        builder.setDebugMode(shouldUseTestIp);
        builder.disableReport();
        ConfigSnapshot config = builder.build();
        SdkInitializer.initWithConfig(context, config);
        // Pay callbacks are set right after SDK init, and before NativeBridge is marked as
        // initialised and AdBridge is started.
        initPay();
        NativeBridge.setSdkInitialized(true);

        AdBridge.sharedInstance().startIfReady();

        initAppLaunch(context);

        // The item updater starts 3 s later through initOppoPush, and the splash ad is the final
        // step.
        initOppoPush(context);
        startSplash();
    }

    public void initContext(Context context) {
        this.context = context;
    }

    // Hands the run mode to AdBridge as given.
    public void initGameConfig(int isKey) {
        AdBridge.sharedInstance().setRunMode(isKey);
    }

    /**
     * 初始化支付.
     */
    public void initPay() {

        // A quit request from the pay side goes through applicationExit, so the exit callback and
        // the task cleanup also run in that case.
        OrderPay.getInstance().setGameExitCallback(new Runnable() {
            @Override
            public void run() {
                applicationExit();
            }
        });
        // Both pay callbacks map the channel error code the same way: 0, 1 and 2 become pay type
        // 1, 2 and 3 for reportPayResult, with getOffset as the result. Each case posts event 11
        // with a status text, fee id, fee name and order index; any other code is ignored.
        OrderPay.getInstance().setPayResultCallback(new SdkManager.PayHandler() {
            @Override
            public void onPayResult(PlayerConfig iSDKPay) {
                int feeId = iSDKPay.getPageIndex();
                String feeName = iSDKPay.getLabel();
                String orderIndex = iSDKPay.getToken();
                // Stored before the switch, so isPaid and showPayFailDialog see this result even
                // for codes the switch ignores.
                mPayParams = iSDKPay;
                switch (iSDKPay.getErrorCode()) {
                    case 0:
                        // The last argument 0 marks this callback; the certification handler below
                        // passes 1 in the same position.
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
                        // For a paid order, the stored order list decides. If it already holds
                        // this order index, the charge is reported through TJChargeResult, which
                        // has its own once-only check, and event 11 is not posted; otherwise event
                        // 11 is posted.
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

        // Each unshipped order is posted as event 26, with the item id as text and the order id.
        OrderPay.getInstance().setUnshippedCallback(new OrderPay.UnshippedCallback() {
            @Override
            public void onUnshippedResult(int itemId, String orderId) {
                EventBus.getDefault().post(new SdkEvent(26, itemId+"" ,orderId));
            }
        });

    }

    /** Whether the pay result just posted (event 11) for this order is the channel's paid code, 0. */
    public boolean isPaid(String orderIndex) {
        return mPayParams != null && mPayParams.getErrorCode() == 0 && TextUtils.equals(orderIndex, mPayParams.getToken());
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
        // One fixed ad id always counts as ready without asking AdManager2; every other id is
        // checked with canShowAd.
        if (adID.equals(StringDecoder2.decodeString(new byte[]{}, 232))) {
            return true;
        } else {
            return AdManager2.obtain().canShowAd(adID);
        }
    }

    public boolean isAdTypeExist(String adType) {
        return NativeBridge.isAdTypeSupported(adType);
    }

    // The id must parse as an integer, so 12a returns false before any lookup, while 7 looks up
    // item 7 in the default fee config. A missing config or a missing item also gives false.
    public boolean isBillingPointExist(String pointID) {
        boolean isExist = false;
        try {
            Integer.valueOf(pointID);
        } catch (Exception e) {
            return isExist;
        }
        XmlConfig mXmlConfig = OrderPay.getInstance().getDefaultFeeInfo();
        if (mXmlConfig != null && mXmlConfig.findItemById(Integer.parseInt(pointID)) != null) {
            isExist = true;
        }
        return isExist;
    }

    // Decides whether a module exists from its name in two stages: a flag in SecureConfig, then
    // the asset listing. Input without the marker text returns false at once. The name is split
    // into parts; two parts, or more than two, build a SecureConfig key, and a single part leaves
    // the value empty, so only the asset scan decides.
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
        } else if (arr.length > 2) {
            value = SecureConfig.getSharedInstance().getValueFlag(arr[0] + StringDecoder2.decodeString(new byte[]{}, 239) + arr[1] + StringDecoder2.decodeString(new byte[]{}, 120) + arr[2], true);
        }
        LogUtils.logDebug(StringDecoder2.decodeString(new byte[]{}, 181), fileName + StringDecoder.decodeString(new byte[]{}, 59) + value);
        // A stored value that is non-empty and differs from the derived file name counts as proof
        // that the module exists.
        if (!TextUtils.isEmpty(value) && !value.equals(fileName)) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        try {
            String[] modules = assetManager.list(StringDecoder2.decodeString(new byte[]{}, 11));
            if (modules != null && modules.length > 0) {
                for (String module : modules) {
                    LogUtils.logDebug(StringDecoder2.decodeString(new byte[]{}, 138), StringDecoder2.decodeString(new byte[]{}, 47) + module);
                    // Any asset entry whose name contains the file name counts as a match. The
                    // loop keeps going after a match, but the result stays true.
                    boolean matched = module.contains(fileName);
                    isExist = isExist || matched;
                }
            }
            return isExist;
        } catch (IOException e) {
        }
        // Reached only when listing the asset directory throws an IOException.
        return false;
    }

    public boolean isKey() {
        return isKey;
    }

    /**
     * 是否可以展示更多游戏
     */
    public boolean isMoreGameBtn() {
        return OrderPay.getInstance().isMoreGame();
    }

    public boolean isNewWbVer() {
        return RequestManager.getInstance().isNewVersion();
    }

    /**
     * 支付点存在.
     */
    public boolean isPayReady() {
        XmlConfig mXmlConfig = OrderPay.getInstance().getDefaultFeeInfo();
        // Requires more than one item, so a config holding exactly one fee item still returns
        // false.
        if (mXmlConfig != null && mXmlConfig.getItemCount() > 1) {
            return true;
        }
        return false;
    }

    // Scans the cached native ads in natMap and returns true at the first one whose request has
    // the same ad slot id. The show listener in setAdCallback uses this so that event 21 is posted
    // only for ads cached here.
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
        return OrderPay.getInstance().isExitGame();
    }

    public boolean isSupportSocialAgent(int type) {
        return SocialManager.getInstance().isSupportSocialAgent(type);
    }

    public void kafkaReport(int logId, String content) {
        LogHelper.report(logId, content);
    }


    // These two constants match handler cases 3 and 0; the lifecycle methods use these names,
    // while other methods send the plain numbers.
    private static final int MSG_TIME = 3;
    private static final int MSG_INIT_CASH = 0;


    // Success means getInt() is 0, and getString() is passed as the data; a null config gives
    // false and an empty string. A null callback receives nothing.
    public void login(int platform, ResultCallback callback) {
        SocialManager.getInstance().login(platform, new ConfigListener() {
            @Override
            public void onConfigReady(SdkConfig config) {
                if (callback != null) {
                    if (config != null) {
                        callback.onResult(config.getInt() == 0, config.getString());
                    } else {
                        callback.onResult(false, "");
                    }
                }
            }
        });
    }

    // Chains two requests. A successful login (getInt() equal to 0) is followed by getUserInfo,
    // with the platform as its info argument, and that call answers the callback. A failed or null
    // login answers false with an empty string at once.
    public void loginAndGetUserInfo(int platform, ResultCallback callback) {
        SocialManager.getInstance().login(platform, new ConfigListener() {
            @Override
            public void onConfigReady(SdkConfig config) {
                if (config != null && config.getInt() == 0) {
                    getUserInfo(platform, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(false, "");
                    }
                }

            }
        });

    }

    public String nativeGetConfigString() {
        return NativeBridge.getConfigString();
    }

    public void netCashAwardCoins(int type){
        CashApi.awardCoins(type);
    }

    public void netCashBindAL(String account){
        CashApi.bindAL(account);
    }

    public void netCashBindWX(String name, String userId, String nickName, String date){
        CashApi.bindWX(name, userId, nickName, date);
    }

    public void netCashCustomWithDraw(String account, float coins){
        CashApi.customWithDraw(account, coins);
    }

    public void netCashEnterWallet(){
        CashApi.enterWallet();
    }

    public void netCashGetCoins(){
        CashApi.getCoins();
    }

    public void netCashGetNewWithDraw(String account, String nickName, float coins){
        CashApi.getNewWithDraw(account, nickName, coins);
    }

    public void netCashGetPiggly(){
        CashApi.getPiggly();
    }

    public void netCashGetPigglyInfo(){
        CashApi.getPigglyInfo();
    }

    public void netCashGetRecordRequire(String orderId){
        CashApi.getRecordRequire(orderId);
    }

    public void netCashGetRequireWithDraw(String type, String account, float coins){
        CashApi.getRequireWithDraw(type, account, coins);
    }

    public void netCashGetUserInfo(String name, String userId){
        CashApi.getUserInfo(name, userId);
    }

    public void netCashGetWithDrawConfig(){
        CashApi.getWithDrawConfig();
    }

    public void netCashLimitWithdraw(String userId, int type, float coins){
        CashApi.limitWithdraw(userId, type, coins);
    }

    public void netCashLogin(){
        CashApi.login();
    }

    public void netCashQuickAward(int type, String userId, int date){
        CashApi.quickAward(type, userId, date);
    }

    public void netCashWXLogin(String name, String userId, String nickName, String date){

        CashApi.wxLogin(name, userId, nickName, date);
    }

    public void netCashWithDrawCoins(String name, int type, float coins){
        CashApi.withDrawCoins(name, type, coins);
    }

    public void netCashWithdraw(String name, int type, float coins){
        CashApi.withdraw(name, type, coins);
    }

    // Initialises the registered integral, order, order V3, red packet, questionnaire and activity
    // modules in turn, logging an error for each missing one, then schedules the first countdown
    // tick one second later.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        LogUtils.info(TextDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 255));

        IntegralDataHandler integralHandler = ModuleRegistry.integralHandler;
        if (integralHandler != null) {
            integralHandler.init();
        } else {
            LogUtils.error(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 161));
        }
        OrderDataHandler orderHandler = ModuleRegistry.orderHandler;
        if (orderHandler != null) {
            orderHandler.init();
        } else {
            LogUtils.error(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 211));
        }
        OrderDataHandlerV3 orderHandlerV3 = ModuleRegistry.orderHandlerV3;
        if (orderHandlerV3 != null) {
            orderHandlerV3.init();
        } else {
            LogUtils.error(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 160));
        }
        // The red packet module is wrapped in a try block, and isRedPacketModuleExist is set only
        // after its init returns, so an init that throws leaves the red packet methods disabled.
        try {
            RedPacketModule redPacketModule = ModuleRegistry.redPacketModule;
            if (redPacketModule != null) {
                redPacketModule.init();
                isRedPacketModuleExist = true;
            } else {
                LogUtils.error(StringDecoder.decode(new byte[]{}, 141), TextDecoder.decode(new byte[]{}, 207));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        QuestionResInfo questionResInfo = ModuleRegistry.questionnaire;
        if (questionResInfo != null) {
            questionResInfo.init();
        } else {
            LogUtils.error(StringDecoder.decode(new byte[]{}, 34), StringDecoder.decode(new byte[]{}, 128));
        }
        ActivityModule activityModule = ModuleRegistry.activityModule;
        if (activityModule != null) {
            activityModule.init();
        } else {
            LogUtils.error(StringDecoder.decode(new byte[]{}, 202), TextDecoder.decode(new byte[]{}, 246));
        }

        // The first tick is sent without removing older ones. onResume, which follows onCreate,
        // removes it and sends one tick of its own, so only one countdown chain runs.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
        }
        if (!TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            TextDecoder.decode(new byte[]{}, 175);
        }
    }

    // Removes every pending handler message, which stops both the release loop and the countdown,
    // cancels the data handlers and unregisters this observer from the owner. With a null owner
    // the observer stays registered.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 71));

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        IntegralDataHandler integralHandler = ModuleRegistry.integralHandler;
        if (integralHandler != null) {
            integralHandler.cancel();
        }
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
        OrderDataHandler orderHandler = ModuleRegistry.orderHandler;
        if (orderHandler != null) {
            orderHandler.cancel();
        }
        OrderDataHandlerV3 orderHandlerV3 = ModuleRegistry.orderHandlerV3;
        if (orderHandlerV3 != null) {
            orderHandlerV3.cancel();
        }
    }

    public void onPageEnd(String pageName) {
        EventDispatcher.getInstance().onPageEnd(pageName);
    }

    public void onPageStart(String pageName) {
        EventDispatcher.getInstance().onPageStart(pageName);
    }

    // Stops the countdown only while it is still running, and stops the 30-second release loop in
    // every case; onResume restarts both.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        LogUtils.info(TextDecoder.decode(new byte[]{}, 84), TextDecoder.decode(new byte[]{}, 128));
        if (keyTime > 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
            }
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_INIT_CASH);
        }
    }

    // Calls init first, which does real work only on the first resume. The countdown restarts one
    // second later only while keyTime is above 0, and the release loop is re-armed to fire 30 s
    // after each resume.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        LogUtils.info(TextDecoder.decode(new byte[]{}, 217), TextDecoder.decode(new byte[]{}, 92));
        init();
        IntegralDataHandler integralHandler = ModuleRegistry.integralHandler;
        if (integralHandler != null) {
            integralHandler.resume();
        }
        if (keyTime > 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_INIT_CASH);
            mHandler.sendEmptyMessageDelayed(MSG_INIT_CASH, 30000);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        LogUtils.info(TextDecoder.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 133));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 24), TextDecoder.decode(new byte[]{}, 172));
    }

    public void openActivityNotice() {
        AdBridge.sharedInstance().reportLaunch();
    }

    public void openActivityPage() {
        AdBridge.sharedInstance().reportInit();
    }

    public void openActivityWeb(String url, String actTicket) {
        AdBridge.sharedInstance().sendEvent(url, actTicket);
    }




    // Opens an ad by name with a one-second debounce per name. A call is dropped when the last
    // accepted call had the same name and came at most 1000 ms earlier. Only accepted calls update
    // the record, so calls at 0, 800 and 1600 ms are accepted, dropped, then accepted.
    public void openAd(final String name) {

        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 193) + name);
        final long current = System.currentTimeMillis();
        // a repeated request for the same ad within one second is ignored
        if (mOpenAdRecord != null && mOpenAdRecord.getSource().equals(name) && (current - mOpenAdRecord.getTimestamp()) <= 1000) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 161) + name +
                    StringDecoder.decode(new byte[]{}, 45));
        } else {
            if (mOpenAdRecord == null) {
                mOpenAdRecord = new EventRecord();
            }
            mOpenAdRecord.setSource(name);
            mOpenAdRecord.setTimestamp(current);
            // Asking for one fixed name marks a banner as wanted, so adConfigLoaded can reopen it
            // if the config arrives later.
            if (name.equals(StringDecoder.decode(new byte[]{}, 166))) {
                isOpenBanner = true;
            }
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 135) + isOpenBanner);

            boolean needStartActivity = false;
            // The ad is shown when NativeBridge does not allow the name, or when the name equals
            // one fixed id; otherwise the call is only logged. Event 20 carries whether showing
            // started an activity.
            if (!NativeBridge.isAllowedAd(name) || StringDecoder2.decode(new byte[]{}, 14).equals(name)) {
                needStartActivity = AdManager2.obtain().showAdByName(name);
                EventBus.getDefault().post(new SdkEvent(20, needStartActivity, name));
            } else {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 79) + name +
                        StringDecoder.decode(new byte[]{}, 239));
            }
            // A one-shot release is sent only when showing the ad started an activity.
            if (needStartActivity) {
                mHandler.sendEmptyMessage(2);
            }
        }

    }


    public void openInnerUrl(String url) {
        AdBridge.sharedInstance().showNotice(url);

    }

    // Shows the ad with the given size and refresh interval, reports the result as event 20, and
    // starts the 30-second release loop through message 0.
    public void openYsAd(final String name, int width, int height, int interval) {
        Log.i(StringDecoder.decode(new byte[]{}, 35), StringDecoder2.decode(new byte[]{}, 229) + name);
        // the activity hands on Unity's (vertical position, width, height): the ad's place and size
        boolean needStartActivity = AdManager2.obtain().showAd(name, 0, width, height, interval);
        EventBus.getDefault().post(new SdkEvent(20, needStartActivity, name));
        mHandler.sendEmptyMessage(0);
    }

    public void openMarket(String link) {
        OrderPay.getInstance().openMarket(link);
    }

    public void openFeedback() {
        AdBridge.sharedInstance().sendReport("");
    }

    public void openAuth() {
        try {
            AuthModule authModule = ModuleRegistry.authModule;
            if (authModule != null) {
                authModule.login(context);
            } else {
                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 255), StringDecoder.decode(new byte[]{}, 157));
            }
        } catch (Throwable t) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 112));
        }
    }

    public void openMoreGame() {
        OrderPay.getInstance().openMoreGame();
    }

    // Starts the exit flow in AdManager and OrderPay, then half a second later opens one fixed ad
    // through openAd, which applies its one-second debounce.
    public void openExitGame() {
        AdManager.obtain().invokeStartMethod();
        OrderPay.getInstance().openExitGame();
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                openAd(StringDecoder.decode(new byte[]{}, 236));
            }
        }, 500);
    }

    // Returns 1 when startActivity returned without throwing, and 0 when parsing or starting
    // threw. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
    public int openDeepLink(String deeplink) {
        try {
            Log.i(StringDecoder2.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 189) + deeplink);
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode(new byte[]{}, 175));
            intent.setData(Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 1;
        } catch (Exception ignore) {

        }
        return 0;
    }

    // Returns whether the notification module reports itself enabled, and false when no such
    // module is registered; no screen is opened by this method.
    public boolean openNotificationSettings() {
        NotificationModule nm = ModuleRegistry.notificationModule;
        return nm != null && nm.isEnabled();
    }

    public void openClientCenter(String file, String keyword, boolean dropped) {
        Log.d(StringDecoder.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 26) + dropped);
        AdBridge.sharedInstance().reportDeviceData(file, keyword, dropped);
    }

    public void openAppraise() {
        OrderPay.getInstance().openAppraise();
    }

    // The listener is set again on every open. A submit calls useCDKey, whose answer arrives
    // later, and dismisses the dialog straight away.
    public void openCDKeyDialog() {
        if (mCDKeyDialog == null) {
            mCDKeyDialog = new InputDialog(context, R.style.mfs);
        }
        mCDKeyDialog.setListener(new InputDialog.SubmitListener() {
            @Override
            public void onSubmit(String cdkeyCode) {
                useCDKey(cdkeyCode);
                mCDKeyDialog.dismiss();
            }
        });
        mCDKeyDialog.show();
    }

    public void openAutoPos(String page) {
        NativeBridge.setAutoPosition(page);
    }

    public void openRank() {
        AdBridge.sharedInstance().reportDeviceInfo();
    }

    // This method, openUserAgreement and openUserAgreementByWeb all call the same reportSession.
    public void openUserAgreementNoCompany() {
        AdBridge.sharedInstance().reportSession();
    }

    public void openPrivacyPolicy() {
        AdBridge.sharedInstance().reportPageExit();
    }

    public void openUserAgreement() {
        AdBridge.sharedInstance().reportSession();
    }

    public void openUserAgreementByWeb() {
        AdBridge.sharedInstance().reportSession();
    }

    // Wraps the config value in a one-field JSON object, and success means getInt() is 0. If
    // putting the value throws a JSONException, the callback gets true with the JSON built so far.
    public void openWxCustomer(String qqGroup, String channelTitle, final ResultCallback callback) {
        SocialManager.getInstance().openWxCustomer(qqGroup, channelTitle, new ConfigListener() {
            @Override
            public void onConfigReady(SdkConfig configHelper) {
                if (null != callback && null != configHelper) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put(StringDecoder2.decode(new byte[]{}, 200), configHelper.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 171) + ret.toString());
                        callback.onResult(true, ret.toString());
                        return;
                    }
                    callback.onResult(configHelper.getInt() == 0, ret.toString());
                } else if (callback != null) {
                    callback.onResult(false, ""); // no sign-in agent: answered as login is
                }
            }
        });
    }

    public void openSurveyH5(String url) {
        if (ModuleRegistry.surveyHandler != null) {
            Log.e(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 250) + url);
            ModuleRegistry.surveyHandler.show(url);
        }
    }

    public void openQuestionH5(String url) {
        if (ModuleRegistry.questionHandler != null) {
            Log.e(StringDecoder2.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 214) + url);
            ModuleRegistry.questionHandler.show(url);
        }
    }

    // Moves to the main thread before starting WebViewActivity2; a context that is not an Activity
    // only logs the url, since no new-task flag is set.
    public void openQuestionnaire(final String url) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, WebViewActivity2.class);
                    intent.putExtra(StringDecoder2.decode(new byte[]{}, 235), url);
                    context.startActivity(intent);
                } else {
                    LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 33) + url);

                }
            }
        });
    }

    public void openIntegralActivity() {
        IntegralDataHandler integralDataHandler = ModuleRegistry.integralHandler;
        if (integralDataHandler != null){
            integralDataHandler.show();
        }
    }

    public void openNewIntegralActivity(String params){
        OrderDataHandler orderDataHandler = ModuleRegistry.orderHandler;
        if (orderDataHandler != null){
            orderDataHandler.open(params);
        }
    }

    public void openNewIntegralActivityV3(String params){
        OrderDataHandlerV3 orderDataHandlerV3 = ModuleRegistry.orderHandlerV3;
        if (orderDataHandlerV3 != null){
            orderDataHandlerV3.open(params);
        }
    }

    public void openMarketPlus(String actionSourcs, String actionType) {
        AdBridge.sharedInstance().handleJsonResult(actionSourcs, actionType);
    }

    public void openUrl(String url) {
        AdBridge.sharedInstance().openUrl(url);
    }

    public void openDB() {
        ErrorReporter.init(context);
    }

    public void openDialogWeb(String type, String code) {
        AdBridge.sharedInstance().showAdPage(type, code);
    }


    // Shows a size-limited ad at a position. When the position is already showing and ad info
    // exists for it, the ad is closed first, so it is shown again in the new frame.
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
            // An isSplinted of 1 or more passes the given width; any lower value passes width 0
            // with the same height, so the call becomes showAd(posId, x, y, 0, adHeight).
            if (isSplinted >= 1) {
                isAdShow = AdManager2.obtain().showAd(posId, x, y, adWidth, adHeight);
            } else {
                isAdShow = AdManager2.obtain().showAd(posId, x, y, 0, adHeight);
            }
            EventBus.getDefault().post(new SdkEvent(20, isAdShow, posId));
            // Each path that shows an ad sends message 0, which starts or restarts the release
            // loop.
            mHandler.sendEmptyMessage(0);
            return;
        }
        // Without ad info, the ad is still shown for two fixed platforms or one fixed position id;
        // any other case is only logged with its platform.
        String platform = NativeBridge.getPlatform(posId);
        if (StringDecoder.decode(new byte[]{}, 240).equals(platform)
                || StringDecoder2.decode(new byte[]{}, 28).equals(platform)
                || posId.equals(StringDecoder.decode(new byte[]{}, 91))) {
            boolean show = AdManager2.obtain().showAd(posId, x, y, adWidth, adHeight);
            EventBus.getDefault().post(new SdkEvent(20, show, posId));
            mHandler.sendEmptyMessage(0);
            return;
        }
        Log.i(StringDecoder2.decode(new byte[]{}, 135),
                StringDecoder.decode(new byte[]{}, 239) + NativeBridge.getPlatform(posId));
    }

    public void orderPay(int payType) {
        OrderPay.getInstance().orderPay(payType);
    }

    public void orderPayWithType(int from, int type, int payType, String payPointId) {
        OrderPay.getInstance().orderPay(from, type, payType, payPointId);
    }

    public void profileSignIn(String userID, String provider) {
        EventDispatcher.getInstance().profileSignIn(userID, provider);
    }

    public void profileSignOff() {
        EventDispatcher.getInstance().profileSignOff();
    }

    // Does nothing when no launch-app listener module is registered.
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

    // False when the integral module is missing or the config value is empty; otherwise true only
    // when that value equals one fixed text.
    public boolean redeemEnable() {
        boolean isEnable = false;
        String configValue;
        if (!(ModuleRegistry.integralHandler == null
                || TextUtils.isEmpty(configValue = RemoteConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 220))))) {
            isEnable = configValue.equals(StringDecoder2.decode(new byte[]{}, 12));
        }
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 51), StringDecoder2.decode(new byte[]{}, 20) + isEnable);
        return isEnable;
    }

    public void replenishmentPayOrder() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 39));
        OrderPay.getInstance().replenishOrders();
    }

    // The A/B flag is added as a common tracking parameter only when AdBridge returns a non-empty
    // value for the test id.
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

    // Builds and sends the charge event for a pay outcome. result is the value to report, payType
    // is 1, 2 or 3 as initPay maps error codes 0, 1 and 2, and yuanAmount is 0 or 1 depending on
    // which callback made the call. An empty order id uses OrderPay's temporary order info; any
    // other id uses that order's gift parameters.
    public void reportPayResult(String orderId, int result, int payType, int yuanAmount) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 145));
        if (orderId == null || orderId.length() <= 0) {
            LogUtils.info(StringDecoder2.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 89));
            HashMap orderMap = OrderPay.getInstance().getOrderTempInfo();
            LogUtils.debug(StringDecoder2.decode(new byte[]{}, 107), StringDecoder2.decode(new byte[]{}, 72) + ((String) orderMap.get(StringDecoder.decode(new byte[]{}, 95))));
            if (orderMap == null || orderMap.isEmpty()) {
                LogUtils.info(StringDecoder2.decode(new byte[]{}, 121), StringDecoder2.decode(new byte[]{}, 149));
                return;
            }
            LogUtils.info(StringDecoder2.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 159));
            // A timestamp is added before the event is sent, and the temporary info is cleared
            // afterwards, so that info is reported once.
            orderMap.put(StringDecoder2.decode(new byte[]{}, 189), String.valueOf(System.currentTimeMillis()));
            StringBuilder stringBuilder = new StringBuilder();
            // A StringBuilder with an empty append yields the decimal text of result: 5 becomes
            // the text 5, which is passed as TjPayCharge's eventKey.
            stringBuilder.append(result);
            stringBuilder.append("");
            TjPayCharge(orderMap, stringBuilder.toString(), payType, "", yuanAmount);
            OrderPay.getInstance().clearOrderTempInfo();
            return;
        }
        // Pay types 2 and 3 pass true to getPayGiftParam; type 1 passes false.
        boolean z = payType == 2 || payType == 3;
        HashMap result2orderMap = OrderPay.getInstance().getPayGiftParam(orderId, z);
        // No parameters, empty parameters, or a map holding one marker key end the method without
        // an event; the inner check only adds a log line when a second marker key is present.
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
        // Only pay type 1 saves the completed parameter map back to OrderPay under the order id.
        if (payType == 1) {
            OrderPay.getInstance().putPayMap(orderId, result2orderMap);
        }
        StringBuilder out_trade_no = new StringBuilder();
        out_trade_no.append(result);
        out_trade_no.append("");
        // Here the order id goes in as chargeId, while the temporary-info path above passes an
        // empty chargeId.
        TjPayCharge(result2orderMap, out_trade_no.toString(), payType, orderId, yuanAmount);
    }

    // One text replacement is applied before the name is passed to setAccount.
    public void reportUserData(String adName) {
        if (adName != "") {
            adName = adName.replace(StringDecoder2.decode(new byte[]{}, 211), StringDecoder2.decode(new byte[]{}, 30));
        }
        AdBridge.sharedInstance().setAccount(adName);
    }

    public void reportUserGameInfo(String deviceIdType, String deviceId, int userLevel, String entityTpye, String userCity, String intro, int userRewardNum, int spentAmount, String vipLevel) {
        SdkManager.shared().notifyPayInfo(deviceIdType, deviceId, userLevel, entityTpye, userCity, intro, userRewardNum, spentAmount, vipLevel);
    }

    // Splits the text on one separator into permission names and requests them on AdManager's
    // current activity.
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



    // Registers the listeners that turn ad events into EventBus posts. The NativeBridge listener
    // hands config loading to adConfigLoaded; the status listener reports show, load, state and
    // click events as ConfigEntry objects or SdkEvent 21; the progress callback posts SdkEvent 25.
    // init calls this before the SDK starts.
    public void setAdCallback() {
        NativeBridge.setListener(new NativeBridge.Listener() {
            @Override
            public void onEvent(int code) {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 16),
                        StringDecrypter.decode(new byte[]{}, 7) + code);
            }

            @Override
            public void onLoaded() {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 205),
                        StringDecrypter.decode(new byte[]{}, 3));
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 177),
                        StringDecoder.decode(new byte[]{}, 19) + isOpenBanner);
                adConfigLoaded();
            }
        });

        AdManager2.obtain().registerListener(new AdManager2.AdStatusListener() {
            @Override
            public void onAdEvent(AdRequest request, int state) {
                if (request == null) {
                    return;
                }
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 227) +
                        state + StringDecrypter.decode(new byte[]{}, 255) +
                        request.getType() + StringDecrypter.decode(new byte[]{}, 167) + request);
                // Only show events for two ad types continue. While bannerCount is above 0, such a
                // show sends message 1 again, so the banner is shown once more through the
                // handler.
                if (state != AdRequest.EVENT_SHOW) {
                    return;
                }
                if (!request.getType().equals(StringDecrypter.decode(new byte[]{}, 206)) && !request.getType().equals(StringDecoder.decode(new byte[]{}, 109))) {
                    return;
                }
                if (bannerCount > 0) {
                    mHandler.sendEmptyMessage(1);
                }
                // Of those, only one type with a request matching a cached native ad posts event
                // 21. Its cache entry is removed, so isSameAdParam no longer matches that ad until
                // it is cached again.
                if (!request.getType().equals(StringDecrypter.decode(new byte[]{}, 165))) {
                    return;
                }
                if (!isSameAdParam(request)) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecrypter.decode(new byte[]{}, 122), request.getId());
                map.put(StringDecrypter.decode(new byte[]{}, 156), request.getName());
                map.put(StringDecoder.decode(new byte[]{}, 54), request.getSize());
                map.put(StringDecrypter.decode(new byte[]{}, 234), request.getTime());
                map.put(StringDecoder.decode(new byte[]{}, 17), request.getMessage());
                map.put(StringDecrypter.decode(new byte[]{}, 196), request.getType());
                map.put(StringDecrypter.decode(new byte[]{}, 108), 0);
                map.put(StringDecrypter.decode(new byte[]{}, 51), 3);
                map.put(StringDecrypter.decode(new byte[]{}, 233), request.getProvider());
                map.put(StringDecoder.decode(new byte[]{}, 41), request.getUrl());
                map.put(StringDecrypter.decode(new byte[]{}, 160), !request.isFinished() ? 1 : 0);
                map.put(StringDecoder.decode(new byte[]{}, 76), request.getExtra());
                ConfigEntry entry = new ConfigEntry(map);
                natMap.remove(request.getAdName());
                EventBus.getDefault().post(new SdkEvent(21, entry.toString()));
            }

            @Override
            public void onAdLoadedEvent(AdRequest request) {
                if (request == null) {
                    return;
                }
                // Load events become a ConfigEntry with the pair 0 and 2. The other listeners use
                // 0 and 3 for closed, 1 and 3 for any other state, and 0 and 0 for clicks.
                ConfigEntry entry = new ConfigEntry(request.getAdName(), request.getName(), request.getSize(), request.getTime(),
                        request.getMessage(), request.getType(),
                        0, 2,
                        request.getProvider(), request.getUrl(), request.isFinished());
                EventBus.getDefault().post(entry);
            }

            @Override
            public void onAdStateChange(AdRequest request, AdState state, EventTracker tracker) {
                if (request == null) {
                    return;
                }
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 17), StringDecrypter.decode(new byte[]{}, 142) +
                        request.getCode() +
                        StringDecrypter.decode(new byte[]{}, 132) +
                        request.getId() + StringDecrypter.decode(new byte[]{}, 192) + state);
                // Any state change drops the ad's cache entry, so a later closeMSGAD or showMsgAD
                // for that name no longer finds the old object.
                natMap.remove(request.getAdName());
                // A closed ad of two types also closes all banners through closeBanner.
                if (state == AdState.CLOSED) {
                    if (request.getType().equals(StringDecoder.decode(new byte[]{}, 181)) ||
                            request.getType().equals(StringDecoder.decode(new byte[]{}, 109))) {
                        closeBanner();
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(new byte[]{}, 18), request.getId());
                    map.put(StringDecrypter.decode(new byte[]{}, 110), request.getName());
                    map.put(StringDecoder.decode(new byte[]{}, 253), request.getSize());
                    map.put(StringDecoder.decode(new byte[]{}, 243), request.getTime());
                    map.put(StringDecrypter.decode(new byte[]{}, 58), request.getMessage());
                    map.put(StringDecrypter.decode(new byte[]{}, 75), request.getType());
                    map.put(StringDecrypter.decode(new byte[]{}, 37), 0);
                    map.put(StringDecoder.decode(new byte[]{}, 38), 3);
                    map.put(StringDecoder.decode(new byte[]{}, 146), request.getProvider());
                    map.put(StringDecoder.decode(new byte[]{}, 30), request.getUrl());
                    map.put(StringDecrypter.decode(new byte[]{}, 247), !request.isFinished() ? 1 : 0);
                    map.put(StringDecoder.decode(new byte[]{}, 116), request.getExtra());
                    // the map's keys are hidden strings that meet one another: the fields go in by position
                    ConfigEntry entry = new ConfigEntry(request.getAdName(), request.getName(), request.getSize(), request.getTime(), request.getMessage(), request.getType(), 0, 3, request.getProvider(), request.getUrl(), request.isFinished());
                    EventBus.getDefault().post(entry);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecrypter.decode(new byte[]{}, 115), request.getId());
                    map.put(StringDecoder.decode(new byte[]{}, 250), request.getName());
                    map.put(StringDecrypter.decode(new byte[]{}, 141), request.getSize());
                    map.put(StringDecrypter.decode(new byte[]{}, 130), request.getTime());
                    map.put(StringDecrypter.decode(new byte[]{}, 68), request.getMessage());
                    map.put(StringDecrypter.decode(new byte[]{}, 196), request.getType());
                    map.put(StringDecoder.decode(new byte[]{}, 80), 1);
                    map.put(StringDecoder.decode(new byte[]{}, 110), 3);
                    map.put(StringDecrypter.decode(new byte[]{}, 204), request.getProvider());
                    map.put(StringDecoder.decode(new byte[]{}, 47), request.getUrl());
                    map.put(StringDecrypter.decode(new byte[]{}, 14), !request.isFinished() ? 1 : 0);
                    map.put(StringDecoder.decode(new byte[]{}, 60), request.getExtra());
                    ConfigEntry entry = new ConfigEntry(request.getAdName(), request.getName(), request.getSize(), request.getTime(), request.getMessage(), request.getType(), 1, 3, request.getProvider(), request.getUrl(), request.isFinished());
                    // States other than closed also carry the tracker's track id as the entry
                    // text, so tracker must not be null on this path.
                    entry.setText(tracker.getTrackId());
                    EventBus.getDefault().post(entry);
                }
            }

            @Override
            public void onAdClick(AdRequest request) {
                if (request == null) {
                    return;
                }
                LogUtils.logDebug(StringDecrypter.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 118) + request.getType());
                // A click on one ad type closes that ad right away, by its name.
                if (request.getType().equals(StringDecoder.decode(new byte[]{}, 32))) {
                    closeAd(request.getAdName());
                }
                ConfigEntry entry = new ConfigEntry(request.getAdName(), request.getName(), request.getSize(), request.getTime(),
                        request.getMessage(), request.getType(), 0,
                        0, request.getProvider(),
                        request.getUrl(), request.isFinished());
                EventBus.getDefault().post(entry);
            }
        });
        AdManager2.obtain().registerCallback(new AdManager2.AdEventCallback() {
            @Override
            public void onProgress(int progress) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 137) + progress);
                EventBus.getDefault().post(new SdkEvent(25, StringDecoder.decode(new byte[]{}, 254), "" + progress));
            }

            @Override
            public void onAdFinished() {
                LogUtils.logDebugMessage(StringDecrypter.decode(new byte[]{}, 177), StringDecrypter.decode(new byte[]{}, 30));
                EventBus.getDefault().post(new SdkEvent(25, StringDecrypter.decode(new byte[]{}, 41), StringDecrypter.decode(new byte[]{}, 247)));
            }

            @Override
            public void onAdStart() {
                LogUtils.logDebugMessage(StringDecrypter.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 95));
                EventBus.getDefault().post(new SdkEvent(25, StringDecrypter.decode(new byte[]{}, 121), StringDecrypter.decode(new byte[]{}, 23)));
            }

            @Override
            public void onAdShow() {
                LogUtils.logDebugMessage(StringDecrypter.decode(new byte[]{}, 154), StringDecrypter.decode(new byte[]{}, 57));
                EventBus.getDefault().post(new SdkEvent(25, StringDecoder.decode(new byte[]{}, 112), StringDecrypter.decode(new byte[]{}, 32)));
            }
        });
        // When a current activity already exists, a one-shot release is queued 3 s after
        // registration.
        if (AdBridge.sharedInstance().getCurrentActivity() != null) {
            mHandler.sendEmptyMessageDelayed(2, 3000);
        }
    }


    // Posts to mHandler and reads mPayParams when the message runs, so the dialog uses the latest
    // pay result; nothing is shown when no pay result has arrived yet.
    public void showPayFailDialog() {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (this.mPayParams != null) {
                    OrderPay.getInstance().showPayFailDialog(context, mPayParams);
                }
            });
        }

    }

    // Parses the order text into a map, fills in the default pay type when it is absent, and picks
    // OrderPay mode 1 when one field equals a fixed value and mode 0 otherwise. Any exception,
    // including a parse failure, is logged and no order is made.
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
                OrderPay.getInstance().orderPay(1, map);
            } else {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 215));
                OrderPay.getInstance().orderPay(0, map);
            }
        } catch (Exception e) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 49), StringDecoder2.decode(new byte[]{}, 157) + e.toString());
        }

    }

    // Opens an ad by id with its status, scene and location. The first banner request, while
    // bannerCount is 0 or less, is not shown directly: bannerCount becomes 1 and message 1 shows
    // the banner through the handler. Later banner requests and all other ids go to
    // showInterstitial, post event 20 and start the release loop.
    public void openAd(String id, int status, int style, int sceneId, int location) {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 58), StringDecoder2.decode(new byte[]{}, 13) + id);
        // A position that NativeBridge says needs closing is closed first; for the forms closeAd
        // handles, that also resets bannerCount.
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
        boolean shown = AdManager2.obtain().showInterstitial(id, status, sceneId, location);
        EventBus.getDefault().post(new SdkEvent(20, shown, id));
        mHandler.sendEmptyMessage(0);
    }


    // Closes every banner at once; the state listener in setAdCallback calls this when a banner
    // closes.
    public void closeBanner() {
        AdManager2.obtain().closeBanners();
    }

    public void openMiniProgram(String id, String data) {
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }



    public void updateOrderState(String id) {
        OrderDataHandler orderDataHandler = ModuleRegistry.orderHandler;
        if (orderDataHandler != null) {
            orderDataHandler.updateState(id);
        }
    }

    public void updateOrderStateV3(String id) {
        OrderDataHandlerV3 orderDataHandlerV3 = ModuleRegistry.orderHandlerV3;
        if (orderDataHandlerV3 != null) {
            orderDataHandlerV3.updateState(id);
        }
    }


    public int getButtonType(int buttonId) {
        return 0;
    }

    public void sumbitRankData(String pid, int score, int totalSteps, int totalTime, int endTime) {

    }

    // Redeems the key asynchronously. The answer is moved to the main thread, its token is shown
    // as a toast, and it is posted as event 14 with url, message and token in one array. The
    // session callback in setJniCallBack also posts event 14, but with three separate strings.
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

    // Each of the three text fields gets one replacement when it is not null, then every field
    // goes to forwardAdEvent.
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


    // appId gets one replacement when it is not null, then every field goes to forwardLogEvent.
    public void gameSystemLogin(int requestId, String appKey, String token, String openId, String status, int action, int duration, int source, int verifyMode, String appId, String timeStr, String extra, String signature) {
        if (appId != null) {
            appId = appId.replace(StringDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 193));
        }
        AdBridge.sharedInstance().forwardLogEvent(requestId, appKey, token, openId, status, action, duration, source, verifyMode, appId, timeStr, extra, signature);
    }

    public void orderPay(int orderId, int level) {
        OrderPay.getInstance().orderPay(orderId, level);
    }

    public void orderPay(int orderId, String type) {
        OrderPay.getInstance().orderPay(orderId, type);
    }

    public void orderPay(int orderId, int level, String type) {
        OrderPay.getInstance().orderPay(orderId, level, type);
    }

    public void orderPay(int orderId, int level, int payType, String type) {
        OrderPay.getInstance().orderPay(orderId, level, payType, type);
    }

    public void orderPay(int orderId, int level, String title, String desc, int quantity,
                         String orderType, String mediaId, String mediaOrderId) {

        // The call is moved to the main thread and forwards to the nine-argument overload with one
        // fixed extra value.
        Runnable r = () -> {
            SdkBridge.getInstance().orderPay(orderId, level, title, desc, quantity, orderType, mediaId, mediaOrderId,
                    StringDecoder.decode(new byte[]{}, 121));
        };
        ThreadUtils.runOnMainThread(r);
    }

    public void orderPay(int orderId, int level, String title, String desc, int quantity,
                         String orderType, String mediaId, String mediaOrderId, String extra) {
        // Ordering needs both a default fee config and a fee item for orderId; without either, the
        // call does nothing. The amount comes from the fee item and the pay type from
        // getDefaultPayType.
        XmlConfig defaultFeeInfo = OrderPay.getInstance().getDefaultFeeInfo();
        if (defaultFeeInfo != null) {
            XmlConfig.FeeItem feeItem = defaultFeeInfo.getFeeItem(orderId);
            if (feeItem != null) {
                int amount = feeItem.getAmount();
                int defaultPayType = getDefaultPayType();
                OrderPay.getInstance().orderPay(orderId, amount, defaultPayType, title, desc, quantity, orderType, mediaId, mediaOrderId, extra);
            }
        }
    }

    // The default pay type is written into the caller's own map when it is missing, so the caller
    // sees the added entry after the call; the order then goes out in mode 0.
    public void orderPay(HashMap<String, String> param) {
        if (!param.containsKey(StringDecoder2.decode(new byte[]{}, 234))) {
            param.put(StringDecoder2.decode(new byte[]{}, 218), "" + getDefaultPayType());
        }
        OrderPay.getInstance().orderPay(0, param);
    }

    // Fills in the default pay type in the caller's map in the same way, then orders with orderId
    // as the first argument.
    public void orderPay(int orderId, HashMap<String, String> param) {
        if (!param.containsKey(StringDecoder.decode(new byte[]{}, 201))) {
            param.put(StringDecoder2.decode(new byte[]{}, 154), "" + getDefaultPayType());
        }
        OrderPay.getInstance().orderPay(orderId, param);
    }

    // status picks mode 1 when true and mode 0 when false; parse and other exceptions are logged
    // and no order is made.
    public void orderPay(boolean status, String paramsStr) {
        try {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 19) + paramsStr);
            HashMap map = PrefsStore2.parseMap(paramsStr);
            if (!map.containsKey(StringDecoder.decode(new byte[]{}, 163))) {
                map.put(StringDecoder2.decode(new byte[]{}, 248), "" + getDefaultPayType());
            }
            if (status) {
                OrderPay.getInstance().orderPay(1, map);
            } else {
                OrderPay.getInstance().orderPay(0, map);
            }

        } catch (Exception e) {
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 41), StringDecoder2.decode(new byte[]{}, 225) + e.toString());
        }
    }

    public int getGiftCtrlFlagUse(int type) {
        return -1;
    }

    public void bonus(String item, int number, double price, int source) {
        EventDispatcher.getInstance().bonus(item, number, price, source);
    }

    public void use(String item, int number, double price) {
        EventDispatcher.getInstance().use(item, number, price);
    }

    public void startLevel(String level) {
        EventDispatcher.getInstance().startLevel(level);
    }


    public void TJCustomEvent(String eventName, String eventParams) {
        EventDispatcher.getInstance().event(this.context, eventName, eventParams);
    }

    public void TJCustomEvent(String eventName, HashMap<String, String> eventParams) {
        EventDispatcher.getInstance().event(this.context, eventName, eventParams);
    }



   /**
    * 设置强退开关
    */
   public void setAuthForceClose(final boolean show) {
      // Passes the flag to NoticeDialogManager when it returns an instance; a missing instance and
      // any Throwable are only logged.
      try {

         final NoticeDialogManager noticeDialogManager = NoticeDialogManager.getInstance();

         if (noticeDialogManager != null) {
            noticeDialogManager.setConnected(show);
         } else {
            LogUtils.show(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 62));
         }
      } catch (Throwable e) {
         LogUtils.show(StringDecoder2.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 123));
      }
   }


   public void setConsumeOrderSwitch(final boolean flag) {
      LogUtils.show(StringDecoder.decode(new byte[]{}, 105), StringDecoder2.decode(new byte[]{}, 104));
   }

   public void setDeeplinkParams(final HashMap<String, String> params) {

      // Stores the reference as passed; getLaunchOption serialises it and getDeeplinkParams
      // returns it.
      this.mDeeplinkParams = params;
   }

   public void setDomainType(final int type) {
      CashConfigLoader.setDomainType(type);
   }

   public void setExitCallBack(final ExitCallback exitCallback) {
      LogUtils.showDetail(StringDecoder2.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 155));

      // applicationExit runs this callback just before System.exit; a later call replaces the
      // earlier callback.
      this.exitCallBack = exitCallback;
   }

   public void setForceUpdate(final boolean forceUpdate) {
      NativeBridge.setDebugMode(forceUpdate);
   }

   public void setGameName(final String game_channel) {
      NativeBridge.setGameName(game_channel);
   }

   public void setGameSystemUrl(final String value) {
      AdBridge.instance().setAppId(value);
   }

   public void setHideAdFlag(final int value) {
      // Stored in preferences and read back by getHideAdFlag, whose default is 0.
      PrefsStore2.putInt2(StringDecoder2.decode(new byte[]{}, 163), StringDecoder2.decode(new byte[]{}, 118),
              value);
   }

   /**
    * 设置积分回调
    */
   public void setIntegralCallBack() {
      // Installs an empty IntegralCallback, which keeps the interface's default methods; nothing
      // is set when no integral module is registered.
      final IntegralDataHandler integralDataHandler = ModuleRegistry.integralHandler;

      if (integralDataHandler != null) {
         integralDataHandler.setCallback(new IntegralCallback() {});
      }
   }

   /**
    * 设置功能 JNICallback
    */
   public void setJniCallBack() {
      // Connects the native, cash and session feeds to EventBus. Each listener posts an SdkEvent
      // with its own code (27 for network, then 4, 5, 7, 8, 12, 15, 17, 23 and 14) and passes its
      // arguments in order. The order handlers get empty callbacks when they are registered.
      AdTracker.getInstance().registerListener(new AdTracker.TrackListener() {});

      NetworkMonitor.getInstance().setListener(new NetworkMonitor.Listener() {
         @Override
         public void onChanged(final boolean connected) {
            // Event 27 carries only the connected flag.
            EventBus.getDefault().post(new SdkEvent(27, connected));
         }
      });

      AdBridge.instance().registerInterceptor(new NativeBridge.LogListener() {
         @Override
         public void onProgress(final String message, final int progress) {
            EventBus.getDefault().post(new SdkEvent(4, message, progress));
         }
      });

      AdBridge.instance().registerOnChange(new CashConfigLoader.ConfigListener() {
         @Override
         public void onConfig(final String msg, final int count, final int type) {
            EventBus.getDefault().post(new SdkEvent(5, type, count, msg));
         }
      });

      AdBridge.instance().registerExtension(new CashApi.Listener() {
         @Override
         public void onEvent(final int type, final String msg, final String ext) {
            EventBus.getDefault().post(new SdkEvent(7, type, msg, ext));
         }
      });

      AdBridge.instance().registerMonitor(new MonitorBridge.LogListener() {
         @Override
         public void onLog(final int code, final String message, final String extra) {
            EventBus.getDefault().post(new SdkEvent(8, code, message, extra));
         }
      });

      AdBridge.instance().registerDelegate(new NativeBridge.BridgeCallback() {
         @Override
         public void onStatus(final int code, final String message, final String data) {
            EventBus.getDefault().post(new SdkEvent(12, code, message, data));
         }
      });

      AdBridge.instance().registerAdListener(new EventBridge.EventLogListener() {
         @Override
         public void onLog(final int state, final String status, final String ext) {
            EventBus.getDefault().post(new SdkEvent(15, state, status, ext));
         }
      });

      AdBridge.instance().registerHandler(new NativeBridge.ResponseListener() {
         @Override
         public void onResponse(final String response) {
            EventBus.getDefault().post(new SdkEvent(17, response));
         }
      });

      AdBridge.instance().registerCallback(new NativeBridge.SendListener() {
         @Override
         public void onSend(final String key, final int code, final String data) {
            EventBus.getDefault().post(new SdkEvent(23, key, code, data));
         }
      });

      ApiClient.setSessionCallback(new ApiClient.SessionCallback() {
         @Override
         public void onSession(final String title, final String code, final String msg) {
            // Event 14 here holds code, title and message as three strings, while useCDKey posts
            // 14 with one array, so subscribers to 14 receive both shapes.
            EventBus.getDefault().post(new SdkEvent(14, code, title, msg));
         }
      });
      final OrderDataHandler orderDataHandler = ModuleRegistry.orderHandler;

      if (orderDataHandler != null) {
         orderDataHandler.setCallback(new OrderCallback() {});
      }
      final OrderDataHandlerV3 orderDataHandlerV3 = ModuleRegistry.orderHandlerV3;

      if (orderDataHandlerV3 != null) {
         orderDataHandlerV3.setCallback(new OrderCallbackV3() {});
      }
   }

   /**
    * 延迟 delay 后再更新 keyEnabled
    */
   public void setKeyEnable(final boolean enabled, final long delay) {
      // The new value takes effect only after delay milliseconds: calling with true and 2000
      // leaves getKeyEnable returning the old value for two seconds. The countdown in mHandler can
      // still set it to true in the meantime.
      LogUtils.showDetail(StringDecoder2.decode(new byte[]{}, 78), StringDecoder2.decode(new byte[]{}, 135) + enabled + StringDecoder.decode(new byte[]{}, 34) + this.keyEnabled);

      MainThread.postDelayed2(new Runnable() {
         @Override
         public void run() {
            keyEnabled = enabled;
            LogUtils.showDetail(StringDecoder2.decode(new byte[]{}, 141), StringDecoder2.decode(new byte[]{}, 139) + keyEnabled);
         }
      }, delay);
   }

   /**
    * 设置是否开启渠道 log 的打印输出
    */
   public void setLogFlag(final boolean flag) {
      // Maps the flag to 1 or 0 for NativeBridge.
      NativeBridge.setLogEnabled(flag ? 1 : 0);
   }

   /**
    * 设置节点信息
    */
   public void setNodeInfo(final String nodeInfo) {
      // The event is posted before the field changes, so a subscriber delivered on this thread
      // that calls getAutoNodeInfo still reads the previous value.
      EventBus.getDefault().post(new SdkEvent(19, nodeInfo));

      this.nodeInfo = nodeInfo;
   }

   /**
    * 设置微信支付优先
    */
   public void setPayWxFirst() {
      // Stores 0 as the payment preference; setPayZfbFirst stores 1 in the same way.
      PrefsStore2.putInt2(StringDecoder.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 192), 0);
   }

   /**
    * 设置支付宝支付优先
    */
   public void setPayZfbFirst() {
      PrefsStore2.putInt2(StringDecoder2.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 198), 1);
   }

   /**
    * 设置问卷回调
    */
   public void setQuestionnaire_survey(final String channel, final String channel2) {
      // Installs an empty QuestionCallback on the questionnaire module when one is registered, as
      // setSurveyCallBack does.
      final QuestionResInfo questionnaire = ModuleRegistry.questionnaire;

      if (questionnaire != null) {
         questionnaire.setCallback(new QuestionCallback() {});
      }
   }

   /**
    * 设置场景名称
    */
   public void setSceneName(final String sceneName) {
      // As in setNodeInfo, the event goes out before the field changes, so getAutoSceneName read
      // during delivery on this thread returns the old name.
      EventBus.getDefault().post(new SdkEvent(10, sceneName));

      this.sceneName = sceneName;
   }

   public void setSurveyCallBack() {
      final QuestionResInfo questionnaire = ModuleRegistry.questionnaire;

      if (questionnaire != null) {
         questionnaire.setCallback(new QuestionCallback() {});
      }
   }

   public void setSurveyProductCallBack() {
      final ActivityModule activityModule = ModuleRegistry.activityModule;

      if (activityModule != null) {
         // Gives the activity module an empty QuestionCallback when one is registered.
         activityModule.setCallback(new QuestionCallback() {});
      }
   }

   /**
    * 设置自定义参数
    */
   public void setTjParameter(final String param) {
      LogUtils.show(StringDecoder2.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 154) + param);

      EventDispatcher.getInstance().trackCustomParameter(param);
   }

   // Merges new tracking fields into the ones stored before, stores the result and reports it
   // wrapped in fixed prefix and suffix text; an empty argument returns at once.
   public void setTrackArtifact(String tracsArtifact) {
      if (tracsArtifact.length() <= 0) {
         return;
      }

      String json_trackArtifact = PrefsStore2.getString(StringDecoder2.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 81), "");
      // With nothing stored yet, the argument is kept exactly as given, without parsing.
      if (json_trackArtifact.length() > 0) {
         final HashMap<String, String> parmeters = PrefsStore2.parseMap(tracsArtifact);
         // The stored map goes in first and the new one second, so new values win: stored
         // {a:1,b:2} with new {b:3} becomes {a:1,b:3}.
         final HashMap<String, String> json_trackArtifact2 = PrefsStore2.parseMap(json_trackArtifact);
         final HashMap<String, String> mergeHashMap = new HashMap<>();
         mergeHashMap.putAll(json_trackArtifact2);
         mergeHashMap.putAll(parmeters);

         tracsArtifact = new JSONObject(mergeHashMap).toString();
      }

      PrefsStore2.putString2(StringDecoder2.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 181), tracsArtifact);

      // trackCustomParameter receives the wrapped text, not the bare JSON.
      final String result = StringDecoder2.decode(new byte[]{}, 69) + tracsArtifact + StringDecoder.decode(new byte[]{}, 149);
      LogUtils.show(StringDecoder2.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 226) + result);

      EventDispatcher.getInstance().trackCustomParameter(result);

   }

   /**
    * 分享接口
    */
   public void share(final HashMap<String, String> params) {
      SocialManager.getInstance().share(params);
   }

   /**
    * 手机震动
    */
   public void shockPhone() {
      ((Vibrator) context.getSystemService(StringDecoder2.decode(new byte[]{}, 244))).vibrate(100L);
   }

   /**
    * 手机震动 长度可变的一次震动
    */
   public void shockPhoneTime(final long value) {

      ((Vibrator) context.getSystemService(StringDecoder2.decode(new byte[]{}, 63))).vibrate(value);
   }

   /**
    * 已缓存的广告直接展示，否则加载后存入 natMap 再展示；展示在主线程进行
    */
   public void showMsgAD(final String key, final String message) {
      // Message 0 is sent before anything else, so the release loop runs even when no ad loads.
      mHandler.sendEmptyMessage(0);

      if (this.natMap != null && !this.natMap.isEmpty() && this.natMap.get(key) != null) {
         MainThread.post2(new Runnable() {
            @Override
            public void run() {
               // The cached object is cast to NativeAdInfo, the type that getNativeData and this
               // method store.
               AdManager2.obtain().openAd((NativeAdInfo) natMap.get(key), message);
            }
         });
      } else {
         NativeAdInfo natAdRes = NativeAdManager.getInstance().loadAd(key);
         if (natAdRes != null) {
            // A freshly loaded ad is cached before it is shown, so isSameAdParam can match its
            // show event and a later call takes the cached path.
            natMap.put(key, natAdRes);
            MainThread.post2(new Runnable() {
               @Override
               public void run() {
                  AdManager2.obtain().openAd(natAdRes, message);
               }
            });
         }
      }
   }

}
