/*
 * Wraps one-time start-up of the MiMo ad SDK behind a lazily created shared instance. initSdk
 * builds an SDK config and logs one value read from a tracking action's content. It then calls
 * MiMoNewSdk.init with the host application's label. The listener acts only on the first result it
 * gets: a success sets the shared initialized flag and posts the caller's callback to the main
 * thread. After that, later initSdk calls skip the SDK and report success at once.
 */
package ad.reward.video;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.device.DeviceInfo;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.json.JSONObject;

import ad.bridge.AdBridge;
import app.cache.util.LogUtils;
import app.cache.util.ThreadUtils;
import ads.security.strings.codec.impl.StringDecoder;
import ads.security.strings.codec.impl.StringDecoder2;

/**
 * MiMo SDK 初始化封装
 *
 * 单例模式，通过 initSdk(appId, callback) 触发初始化。
 *
 */
public class MiMoSdkInitializer {

    /**
     * Created by getInstance on first use and reused after that.
     */
    public static MiMoSdkInitializer instance;
    public String tagPrefix = StringDecoder.decode(new byte[]{}, 95);
    /**
     * Set to true only by the listener's first success callback; initSdk reads it to return early.
     */
    public boolean initialized = false;

    public static MiMoSdkInitializer getInstance() {
        if (instance == null) {
            instance = new MiMoSdkInitializer();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initSdk(String appId, InitCallback callback) {
        // Once initialized, the callback runs right away on the caller's thread, unlike the first
        // success, which is posted to the main thread.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            String message = tagPrefix + StringDecoder2.decode(new byte[]{}, 146);
            LogUtils.log(StringDecoder.decode(new byte[]{}, 35), message);
            return;
        }

        // staging：宿主包名与指定值一致时打开
        boolean staging = TextUtils.equals(AdBridge.sharedInstance().getApplication().getPackageName(),
                StringDecoder2.decode(new byte[]{}, 33));
        String appName = getAppName();

        // 是否是第一次运行
        boolean isFirstRun = DeviceInfo.getRunCount() == 1;
        // Debug is true only when the run count is exactly 1; for example, a count of 3 builds a
        // non-debug config. Staging follows the package-name comparison above.
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(isFirstRun)  // 第一次运行时，debug为true
                .setStaging(staging)
                .build();

        // The action is built only so that one field of its content can be logged; any exception
        // is swallowed so it cannot stop SDK start-up.
        try {
            BaseAction baseAction = new BaseAction.Builder(AdBridge.sharedInstance().getApplication())
                    .action(StringDecoder.decode(new byte[]{}, 210))
                    .tagId("")
                    .triggerId("")
                    .build();
            JSONObject jsonObject = baseAction.mContent;
            // optString returns an empty string when the key is absent, so the log line is still
            // written.
            String curCacheSize = jsonObject.optString(StringDecoder2.decode(new byte[]{}, 161));

            LogUtils.log(StringDecoder2.decode(new byte[]{}, 197),
                    tagPrefix + StringDecoder2.decode(new byte[]{}, 70) + curCacheSize);
        } catch (Exception e) {
            // 忽略异常
        }

        // The label from getAppName may be empty if the package lookup failed.
        MiMoNewSdk.init(AdBridge.sharedInstance().getApplication(), appId, appName, config, new IMediationConfigInitListener() {
            // 初始化回调次数，每个调用者只处理第一次回调
            public int retryCount = 0;

            @Override
            public void onFailed(int i) {
                String message = tagPrefix + StringDecoder.decode(new byte[]{}, 250) + i;
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 37), message);
                // Only this listener's first callback changes state; a first failure leaves
                // initialized false, so a later initSdk call starts the SDK again.
                if (retryCount == 0) {
                    retryCount++;
                    initialized = false;
                }
            }

            @Override
            public void onSuccess() {
                String message = tagPrefix + StringDecoder2.decode(new byte[]{}, 131);
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 185), message);
                // After either callback has run, retryCount is 1 and any later callbacks only log.
                if (retryCount == 0) {
                    retryCount++;
                    initialized = true;
                    // The callback is captured from initSdk and may be null, so it is checked
                    // inside the posted task.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取宿主应用名称，用于初始化 SDK
     *
     * @return 宿主应用名称，获取失败时为空字符串
     */
    public String getAppName() {
        String appName = "";
        try {
            Context mContext = AdBridge.sharedInstance().getApplication();
            PackageManager packageManager = mContext.getPackageManager();
            // Flags 0 asks for no extra data; a missing package throws NameNotFoundException,
            // which leaves the empty default.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // 忽略异常
        }
        return appName;
    }

    /**
     * Implemented by callers of initSdk; onSuccess is its only notification.
     */
    public interface InitCallback {
        void onSuccess();
    }
}
