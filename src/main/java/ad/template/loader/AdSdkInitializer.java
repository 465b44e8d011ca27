/*
 * Initializes a third-party ad mediation SDK once per process and reports completion through a
 * caller-supplied callback. A lazily created shared instance holds the initialized flag and an
 * attempts counter. init() builds the SDK config from the host package name, the app label and the
 * stored launch count, logs one diagnostic value, then starts the SDK with a listener. Only the
 * listener's first result changes state and posts the callback to the main thread. Once the flag
 * is set, later init() calls answer the callback directly without calling the SDK.
 */
package ad.template.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.launch.LaunchState;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import adsdk.activity.SdkBridge;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.MainThreadRunner;

/**
 * SDK 初始化管理器
 * 负责第三方广告 SDK 的初始化
 */
public class AdSdkInitializer {
    /**
     * Shared instance, assigned on the first getInstance() call.
     */
    public static AdSdkInitializer instance;
    /**
     * Set to true only by the listener's first success callback; it gates init() and is what
     * isInitialized() returns.
     */
    public boolean initialized = false;
    /**
     * Reset to 0 before each SDK init call; the first listener result raises it to 1, so any later
     * results only log.
     */
    public int attempts = 0;
    /**
     * Prepended to every log message this class writes.
     */
    public String logPrefix = StringDecryptor.decrypt2(new byte[]{}, 237);

    /**
     * SDK 初始化回调
     */
    public interface InitCallback {
        void onSuccess();
    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static AdSdkInitializer getInstance() {
        if (instance == null) {
            instance = new AdSdkInitializer();
        }
        return instance;
    }

    /**
     * 初始化 SDK
     * @param appToken 应用 Token
     * @param callback 初始化回调
     */
    public void init(String appToken, final InitCallback callback) {
        // The callback runs synchronously on the caller's thread here, whereas the SDK path posts
        // it to the main thread.
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 185), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 172));
            return;
        }

        // 获取 SDK 初始化必要参数
        boolean isTestMode = TextUtils.equals(
                SdkBridge.getDefault().getApplication().getPackageName(),
                StringDecryptor.decrypt2(new byte[]{}, 216)
        );
        // Returns an empty string if the package lookup fails.
        String appName = getAppName();
        // Debug is on only when the stored count is exactly 1; a count of 2 or 0 gives false.
        boolean isFirstLaunch = LaunchState.getStoredLaunchCount() == 1;

        // 构建 SDK 配置
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(isFirstLaunch)
                .setStaging(isTestMode)
                .build();

        // 调试日志
        try {
            // Builds a tracking action only to read one field of its content for logging; any
            // exception is swallowed, so this step can never stop initialization.
            BaseAction action = new BaseAction.Builder(SdkBridge.getDefault().getApplication())
                    .action(StringDecryptor.decrypt2(new byte[]{}, 179))
                    .tagId("")
                    .triggerId("")
                    .build();
            String urlStr = action.mContent.optString(StringDecryptor.decrypt2(new byte[]{}, 89));
            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 248), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 31) + urlStr);
        } catch (Exception e) {
            // 调试日志失败不影响初始化
        }

        // 调用 SDK 初始化，本次的回调只处理第一次
        attempts = 0;
        // The listener below may be called more than once; the attempts reset just above makes its
        // guard apply to this call.
        MiMoNewSdk.init(
                SdkBridge.getDefault().getApplication(),
                appToken,
                appName,
                config,
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 164),
                                logPrefix + StringDecryptor.decrypt2(new byte[]{}, 133));
                        // For example, onSuccess followed by onFailed: the first call moves
                        // attempts from 0 to 1 and sets the flag, and the second sees 1 and only
                        // logs.
                        if (attempts == 0) {
                            attempts++;
                            AdSdkInitializer.this.initialized = true;
                            MainThreadRunner.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 99),
                                logPrefix + StringDecryptor.decrypt2(new byte[]{}, 80) + errorCode);
                        if (attempts == 0) {
                            attempts++;
                            // Keeping the flag false means a later init() call goes to the SDK
                            // again instead of returning early.
                            AdSdkInitializer.this.initialized = false;
                            MainThreadRunner.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * 检查是否已初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取应用名称
     */
    public String getAppName() {
        // Reads the label the PackageManager reports for the host package; a NameNotFoundException
        // yields an empty string, which is still passed to the SDK.
        try {
            Context context = SdkBridge.getDefault().getApplication();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
