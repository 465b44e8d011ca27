package app.sdk.bridge;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import com.cash.CashApi;
import com.zalvilix.EventDispatcher;
import com.device.DeviceInfo;
import com.belmevio.social.SocialManager;
import com.app.bridge.NativeBridge;
import ad.bridge.AdBridge;
import app.sdk.messaging.base.log.AlertUtil;
import app.sdk.messaging.base.modules.ModuleRegistry;
import app.sdk.messaging.base.modules.handlers.QuestionResInfo;
import app.sdk.messaging.base.modules.handlers.ActivityModule;
import app.sdk.messaging.base.modules.handlers.OrderDataHandlerV3;
import app.sdk.messaging.base.modules.handlers.IntegralDataHandler;
import app.sdk.messaging.base.modules.handlers.OrderDataHandler;
import app.sdk.messaging.base.modules.handlers.RedPacketModule;
import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.TextDecoder;
import sdk.core.ConfigCallback;
import sdk.core.ConfigHelper;

@SuppressWarnings({"unused", "deprecation"})
public class SdkBridge implements LifecycleObserver, AppStateListener {

    private static final int MSG_TIME = 3;
    public int keyTime = 6;
    private static final int MSG_INIT_CASH = 0;
    public boolean isRedPacketModuleExist = false;

    public interface ResultCallback {
        void onResult(boolean success, String message);
    }

    public void login(int platform, ResultCallback callback) {
        SocialManager.getInstance().login(platform, new ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigHelper config) {
                if (callback != null) {
                    if (config != null) {
                        config.getInt();
                        throw null;
                    } else {
                        callback.onResult(false, "");
                    }
                }
            }
        });
    }

    public void loginAndGetUserInfo(int platform, ResultCallback callback) {
        SocialManager.getInstance().login(platform, new ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigHelper config) {
                if (config != null) {
                    config.getInt();
                    throw null;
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

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        AlertUtil.info(TextDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 255));

        IntegralDataHandler integralHandler = ModuleRegistry.integralDataHandler;
        if (integralHandler != null) {
            integralHandler.init();
        } else {
            AlertUtil.error(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 161));
        }
        OrderDataHandler orderHandler = ModuleRegistry.orderDataHandler;
        if (orderHandler != null) {
            orderHandler.init();
        } else {
            AlertUtil.error(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 211));
        }
        OrderDataHandlerV3 orderHandlerV3 = ModuleRegistry.orderDataHandlerV3;
        if (orderHandlerV3 != null) {
            orderHandlerV3.init();
        } else {
            AlertUtil.error(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 160));
        }
        try {
            RedPacketModule redPacketModule = ModuleRegistry.redPacketModule;
            if (redPacketModule != null) {
                redPacketModule.init();
                isRedPacketModuleExist = true;
            } else {
                AlertUtil.error(StringDecoder.decode(new byte[]{}, 141), TextDecoder.decode(new byte[]{}, 207));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        QuestionResInfo questionResInfo = ModuleRegistry.questionResInfo;
        if (questionResInfo != null) {
            questionResInfo.init();
        } else {
            AlertUtil.error(StringDecoder.decode(new byte[]{}, 34), StringDecoder.decode(new byte[]{}, 128));
        }
        ActivityModule activityModule = ModuleRegistry.activityModule;
        if (activityModule != null) {
            activityModule.init();
        } else {
            AlertUtil.error(StringDecoder.decode(new byte[]{}, 202), TextDecoder.decode(new byte[]{}, 246));
        }

        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
        }
        if (!TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            TextDecoder.decode(new byte[]{}, 175);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        AlertUtil.info(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 71));

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        IntegralDataHandler integralHandler = ModuleRegistry.integralDataHandler;
        if (integralHandler != null) {
            integralHandler.cancel();
        }
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
        OrderDataHandler orderHandler = ModuleRegistry.orderDataHandler;
        if (orderHandler != null) {
            orderHandler.cancel();
        }
        OrderDataHandlerV3 orderHandlerV3 = ModuleRegistry.orderDataHandlerV3;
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

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        AlertUtil.info(TextDecoder.decode(new byte[]{}, 84), TextDecoder.decode(new byte[]{}, 128));
        if (keyTime > 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
            }
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_INIT_CASH);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        AlertUtil.info(TextDecoder.decode(new byte[]{}, 217), TextDecoder.decode(new byte[]{}, 92));
        init();
        IntegralDataHandler integralHandler = ModuleRegistry.integralDataHandler;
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
        AlertUtil.info(TextDecoder.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 133));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        AlertUtil.info(StringDecoder.decode(new byte[]{}, 24), TextDecoder.decode(new byte[]{}, 172));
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

}
