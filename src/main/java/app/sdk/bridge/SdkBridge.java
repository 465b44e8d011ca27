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
import app.messaging.common.module.api.LaunchAppListener;
import app.messaging.common.module.ModuleRegistry;
import app.messaging.common.module.api.ItemUpdater;
import app.util.text.StringDecoder;
import app.util.text.StringDecoder2;
import java.util.HashMap;
import java.util.Map;

public class SdkBridge implements LifecycleObserver, EventTracker {
    public static SdkBridge gameManager;
    public Context context;
    public boolean isInit = false;
    //当前所在场景名
    public String sceneName;
    public String nodeInfo;
    //广告显示数量统计
    public int bannerCount = 0;
    public final String TAG = StringDecoder2.decode(new byte[]{}, 145);

    private CDKeyDialog mCDKeyDialog;
    private PlayerConfig mPayParams;
    private final String TASK_DATA = StringDecoder2.decode(new byte[]{}, 59);

    private boolean isOpenBanner;

    public static SdkBridge getInstance() {
        if (gameManager == null) {
            gameManager = new SdkBridge();
        }
        return gameManager;
    }

    public boolean CDKeyIsSupport() {
        return ApiClient.isAvailable();
    }

    public boolean isKey = false;
    private ExitCallback exitCallBack = null;
    public void OpenWebGLGame(String url) {
        if (context instanceof Activity) {
            Intent it = new Intent(context, WebActivity.class);
            it.putExtra(StringDecoder.decode(new byte[]{}, 111), url);
            context.startActivity(it);
        } else {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 66), StringDecoder2.decode(new byte[]{}, 75) + url);
        }
    }

    //倒计时参数
    public int keyTime = 6;
    public boolean keyEnabled = false;
    /**
     * 摇红包content是否存在
     */
    public boolean isRedPacketModuleExist = false;

    public interface ExitCallback {
        void onExit();
    }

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

    private void initAppLaunch(Context context) {
        LaunchAppListener launchListener = ModuleRegistry.prefs;
        if (launchListener != null) {
            launchListener.init(context);
        }
    }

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
                    mHandler.removeMessages(0);
                    AdManager2.obtain().release();
                    mHandler.sendEmptyMessageDelayed(0, 1000 * 30);
                    break;
                case 2:
                    mHandler.removeMessages(2);
                    AdManager2.obtain().release();
                    break;
                case 3://倒计时
                    mHandler.removeMessages(3);
                    keyTime--;
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 89) + keyTime + StringDecoder2.decode(new byte[]{}, 85) + keyEnabled);
                    if (keyTime <= 0) {
                        keyTime = 0;
                        isKey = true;
                        keyEnabled = true;
                    } else {
                        mHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OpenAdRecord mOpenAdRecord;

    private HashMap<String, String> mDeeplinkParams;


    private void adConfigLoaded() {
        //广告配置已加载，释放广告控制器
        AdManager2.obtain().release();
        if (isOpenBanner) {
            isOpenBanner = false;
            openAd(StringDecoder2.decode(new byte[]{}, 235));
        }
    }

    private Map<String, Object> natMap = new HashMap<String, Object>();
}
