package app.sdk.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import androidx.lifecycle.LifecycleObserver;

import app.common.util.text.codec.TextCodec;
import app.common.util.text.codec.TextDecoder;
import app.sdk.ad.manager.ActivityHolder;
import app.sdk.ad.manager.AdItem;
import ad.manager.AdManager;
import app.sdk.ad.nativead.NativeAdRecord;
import app.sdk.compliance.service.HolidayNotice;
import app.sdk.compliance.service.RealNameAuth;
import app.sdk.core.base.util.AlertUtil;
import app.sdk.core.base.util.AssetUtil;
import app.sdk.core.base.util.JsonUtil;
import app.sdk.core.base.util.ThreadUtil;
import ad.bridge.AdBridge;
import app.sdk.pay.order.OrderManager;
import com.adposition.AdPositionHelper;
import com.appinfo.AppInfo;
import com.cash.CashReporter;
import com.config.ConfigStore;
import com.exposure.ExposureReporter;
import com.stats.report.GameStats;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SdkBridge implements LifecycleObserver, EventTracker {

    private boolean isOpenBanner;
    public int bannerCount = 0;
    private ExitCallback exitCallBack = null;


    private Map<String, Object> natMap = new HashMap<>();


    public void exposure(String event, String extend) {
        ExposureReporter.report(event, extend);
    }


    //支付打点
    public void TjPayCharge(HashMap<String, String> data, String eventKey, int amount, String chargeId, int used) {
        HashMap<String, Object> params = new HashMap<>();

        params.put(TextDecoder.decode(new byte[]{}, 45), AppInfo.getApplicationId());
        params.put(TextCodec.decode(new byte[]{}, 11), AppInfo.getClientId());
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
        String wStoreName = data.get(TextDecoder.decode(new byte[]{}, 43));
        if (null != wStoreName && wStoreName.length() > 0) {

            try {
                Map<String, Object> jsonMap = JsonUtil.toMap(wStoreName);

                params.putAll(jsonMap);
            } catch (Exception e) {
                AlertUtil.show(TextCodec.decode(new byte[]{}, 249), TextDecoder.decode(new byte[]{}, 220) + e.toString());
            }
        }
        GameStats.getInstance()
                .event(AdBridge.sharedInstance().getContext(),
                        TextCodec.decode(new byte[]{}, 209), params);
    }


    public void closeAd(String adform) {
        if (adform.equals(TextDecoder.decode(new byte[]{}, 218))) {
            isOpenBanner = false;
        }
        AlertUtil.debug(TextDecoder.decode(new byte[]{}, 16), TextDecoder.decode(new byte[]{}, 231) + isOpenBanner);
        AdManager.getInstance().closeAd(adform);

        if (adform.equals(TextCodec.decode(new byte[]{}, 231)) || adform.equals(TextCodec.decode(new byte[]{}, 123))) {
            bannerCount = 0;
            mHandler.removeMessages(1);
        }
    }



    public interface ExitCallback {
        void onExit();
    }

    public void closeMSGAD(String advertPkg) {
        if (natMap == null || natMap.isEmpty()) {
            return;
        }
        NativeAdRecord rec = (NativeAdRecord) natMap.get(advertPkg);
        if (rec != null) {
            final AdItem ad = rec.getAd();
            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().closeNativeAd(ad);
                }
            });
        }
    }


    public void checkOrderId(String orderId) {
        OrderManager.getInstance().checkOrderId(orderId);
    }


    public void closeAccount() {
        AdBridge.sharedInstance().closeAccount();
    }



    public String getAndroidId() {
        return AppInfo.getDeviceIdentifier();

    }

    public void gameHolidays() {
        try {
            HolidayNotice mgr = HolidayNotice.getInstance();
            Log.v(TextDecoder.decode(new byte[]{}, 179), TextDecoder.decode(new byte[]{}, 63));
            if (mgr != null) {
                mgr.show();

            } else {
                AlertUtil.show(TextDecoder.decode(new byte[]{}, 78), TextDecoder.decode(new byte[]{}, 76));
            }
        } catch (Throwable e) {
            AlertUtil.show(TextDecoder.decode(new byte[]{}, 133), TextCodec.decode(new byte[]{}, 205));
        }
    }


    public void buy(String productId, int zzGycurrency, double orderactualAmount) {
        GameStats.getInstance().buy(productId, zzGycurrency, orderactualAmount);
    }


    public String consumePayOrder(String productId) {
        return OrderManager.getInstance().consumeOrderLocked(productId);
    }

    public String getAppid() {
        return AppInfo.getApplicationId();
    }

    public String getAppKey() {
        return AppInfo.getAppId();
    }

    public String getAppName() {
        return AppInfo.getAppDisplayName();
    }

    public int authState() {
        String name = ConfigStore.fetchConfig(TextDecoder.decode(new byte[]{}, 148));
        if (TextUtils.isEmpty(name) || name.equals(TextCodec.decode(new byte[]{}, 239))) {
            return 0;
        }
        return 1;

    }

    public void certification(String name, String idcard) {
        try {
            RealNameAuth au = RealNameAuth.getInstance();
            if (au != null) {
                au.verify(name, idcard, new RealNameAuth.VerifyCallback() {
                    @Override
                    public void onResult(String message, int resultStatus) {
                        EventBus.getDefault().post(new BridgeEvent(24, message));
                    }
                });
            } else {
                AlertUtil.show(TextDecoder.decode(new byte[]{}, 63), TextCodec.decode(new byte[]{}, 232));
            }
        } catch (Throwable e) {
            AlertUtil.show(TextDecoder.decode(new byte[]{}, 160), TextDecoder.decode(new byte[]{}, 73));
        }

    }

    public void bonus(double diamond, int coins) {
        GameStats.getInstance().bonus(diamond, coins);
    }


    public void cashMoney(
            int failCategory,
            String info,
            String sdkinfo,
            float cash,
            int gtype
    ) {

        CashReporter.requestCash(failCategory, info, sdkinfo, cash, gtype);
    }


    public void failLevel(String level, String cause) {
        GameStats.getInstance().failLevel(level, cause);
    }

    public void finishLevel(String levelName, String levelContext) {
        GameStats.getInstance().finishLevel(levelName, levelContext);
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


    public String getAssetsFileData(String path) {
        return AssetUtil.readAssetText(path, AdBridge.sharedInstance().getContext());
    }

    public String getAdPositionParam(String adPosition, String jsonStr) {
        return AdPositionHelper.getAdPositionParam(adPosition, jsonStr);
    }


    public void closeAutoPos(String autoPosition) {
        AdPositionHelper.closeAutoPosition(autoPosition);
    }

    public void applicationExit() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        ActivityManager am = (ActivityManager) activity.getSystemService(TextCodec.decode(new byte[]{}, 219));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask task : appTasks) {
                    AlertUtil.log(TextCodec.decode(new byte[]{}, 106), TextCodec.decode(new byte[]{}, 238) + task.getTaskInfo());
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



}
