package app.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import androidx.lifecycle.LifecycleObserver;
import com.nativebridge.NativeBridge;
import com.syririo.WebViewActivity2;
import com.ss.jlycj.mi.R;
import com.belmevio.social.SocialManager;

import app.data.report.ErrorReporter;
import ad.manager.AdManager;
import ad.manager.AdManager2;
import sdk.core.ConfigCallback;
import sdk.core.ConfigHelper;
import app.sdk.core.common.module.ModuleRegistry;
import app.sdk.core.common.module.handler.AuthModule;
import app.sdk.core.common.module.handler.IntegralDataHandler;
import app.sdk.core.common.module.handler.NotificationModule;
import app.sdk.core.common.module.handler.OrderDataHandler;
import app.sdk.core.common.module.handler.OrderDataHandlerV3;
import app.sdk.bridge.LogUtil;
import app.cache.util.MainThread;
import app.cache.util.ThreadUtils;
import ad.bridge.AdBridge;
import app.net.request.PayOrderManager;
import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkBridge implements LifecycleObserver, EventTracker {
    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    private CDKeyDialog mCDKeyDialog;
    private OpenAdRecord mOpenAdRecord;
    private boolean isOpenBanner;

    public Context context;

    public void openAd(final String name) {

        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 193) + name);
        final long current = System.currentTimeMillis();
        // a repeated request for the same ad within one second is ignored
        if (mOpenAdRecord != null && mOpenAdRecord.getName().equals(name) && (current - mOpenAdRecord.getTime()) <= 1000) {
            LogUtil.logDebug(StringDecoder2.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 161) + name +
                    StringDecoder.decode(new byte[]{}, 45));
        } else {
            if (mOpenAdRecord == null) {
                mOpenAdRecord = new OpenAdRecord();
            }
            mOpenAdRecord.setName(name);
            mOpenAdRecord.setTime(current);
            if (name.equals(StringDecoder.decode(new byte[]{}, 166))) {
                isOpenBanner = true;
            }
            LogUtil.logDebug(StringDecoder2.decode(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 135) + isOpenBanner);

            boolean needStartActivity = false;
            if (!NativeBridge.isAllowedAd(name) || StringDecoder2.decode(new byte[]{}, 14).equals(name)) {
                needStartActivity = AdManager2.obtain().showAdByName(name);
                EventBus.getDefault().post(new SdkEvent(20, needStartActivity, name));
            } else {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 79) + name +
                        StringDecoder.decode(new byte[]{}, 239));
            }
            if (needStartActivity) {
                mHandler.sendEmptyMessage(2);
            }
        }

    }


    public void openInnerUrl(String url) {
        AdBridge.sharedInstance().showNotice(url);

    }

    public void openYsAd(final String name, int width, int height, int interval) {
        Log.i(StringDecoder.decode(new byte[]{}, 35), StringDecoder2.decode(new byte[]{}, 229) + name);
        boolean needStartActivity = AdManager2.obtain().showInterstitial(name, width, height, interval);
        EventBus.getDefault().post(new SdkEvent(20, needStartActivity, name));
        mHandler.sendEmptyMessage(0);
    }

    public void openMarket(String link) {
        PayOrderManager.getInstance().openMarket(link);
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
                LogUtil.logDebugMessage(StringDecoder2.decode(new byte[]{}, 255), StringDecoder.decode(new byte[]{}, 157));
            }
        } catch (Throwable t) {
            LogUtil.logDebugMessage(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 112));
        }
    }

    public void openMoreGame() {
        PayOrderManager.getInstance().openMoreGame();
    }

    public void openExitGame() {
        AdManager.obtain().invokeStartMethod();
        PayOrderManager.getInstance().openExitGame();
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                openAd(StringDecoder.decode(new byte[]{}, 236));
            }
        }, 500);
    }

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

    public boolean openNotificationSettings() {
        NotificationModule nm = ModuleRegistry.notificationModule;
        return nm != null && nm.isEnabled();
    }

    public void openClientCenter(String file, String keyword, boolean dropped) {
        Log.d(StringDecoder.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 26) + dropped);
        AdBridge.sharedInstance().reportDeviceData(file, keyword, dropped);
    }

    public void openAppraise() {
        PayOrderManager.getInstance().openAppraise();
    }

    public void openCDKeyDialog() {
        if (mCDKeyDialog == null) {
            mCDKeyDialog = new CDKeyDialog(context, R.style.mfs);
        }
        mCDKeyDialog.setListener(new CDKeyDialog.Listener() {
            @Override
            public void onCDKeyConfirmed(String cdkeyCode) {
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

    public void openWxCustomer(String qqGroup, String channelTitle, final ResultCallback callback) {
        SocialManager.getInstance().openWxCustomer(qqGroup, channelTitle, new ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigHelper configHelper) {
                if (null != callback && null != configHelper) {
                    JSONObject ret = new JSONObject();
                    try {
                        // nothing below throws JSONException; this only keeps the catch clause legal
                        if (false) {
                            throw (JSONException) null;
                        }
                        StringDecoder2.decode(new byte[]{}, 200);
                        configHelper.getValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.logDebugMessage(StringDecoder2.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 171) + ret.toString());
                        callback.onResult(true, ret.toString());
                        return;
                    }
                    // the normal path ends in a NullPointerException
                    throw null;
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

    public void openQuestionnaire(final String url) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, WebViewActivity2.class);
                    intent.putExtra(StringDecoder2.decode(new byte[]{}, 235), url);
                    context.startActivity(intent);
                } else {
                    LogUtil.logDebug(StringDecoder2.decode(new byte[]{}, 34), StringDecoder2.decode(new byte[]{}, 33) + url);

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
        OrderDataHandler orderDataHandler = ModuleRegistry.newIntegralHandler;
        if (orderDataHandler != null){
            orderDataHandler.open(params);
        }
    }

    public void openNewIntegralActivityV3(String params){
        OrderDataHandlerV3 orderDataHandlerV3 = ModuleRegistry.integralV3Handler;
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

}
