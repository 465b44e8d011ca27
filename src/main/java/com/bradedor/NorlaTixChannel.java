/*
 * Adapts the MiCommplatform game-center SDK to the BaseAdProvider interface, so that loadAd drives
 * a login-then-pay flow and reports the outcome through the PlayerConfig it was given. isAvailable
 * does the setup: it reads the app id and key, registers exitHandler and sdkInitListener, starts
 * sessionChecker every 200 ms and schedules the floating icon. When sessionChecker stops, the
 * agreement state decides whether verifyActivity logs in from the launch activity or the icon is
 * hidden. A successful login stores userId and sessionId, sets loggedIn and posts a signed session
 * report on a background thread. Payment results come back through PayProcessListener, which may
 * log in again and repeat the payment at most once; loggedIn, loginPending, exitInProgress and
 * floatEnabled are shared between these callbacks and the exit path.
 */
package com.bradedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.config.RemoteConfig;
import com.zalvilix.EventDispatcher;
import com.adprovider.BaseAdProvider;
import com.device.DeviceInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import sdk.common.util.text.codec.StringDecoder;
import sdk.common.util.text.codec.StringDecoder2;
import ad.bridge.AdBridge;
import sdk.base.runtime.app.config.AppConfig;
import app.messaging.MessageHub;
import app.cache.util.LogUtils;
import app.util.MainThread;
import ad.manager.AdManager;
import app.monitor.CountedTask;
import app.monitor.Callback;
import app.monitor.ForegroundWatcher;
import app.monitor.ParamSigner;
import app.bridge2.OrderPay;
import app.net.request.PlayerConfig;
import app.bridge2.SdkManager;
import ii1111Ii.iI1iI1iI.iiii1iI1.handler.ReportItem;
import ii1111Ii.iI1iI1iI.iiii1iI1.handler.ReportHandler;
import widget.core.base.state.AgreementState;
import widget.core.base.drawable.AssetDrawable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 处理小米游戏中心提供的支付、用户管理等渠道
 */
public class NorlaTixChannel extends BaseAdProvider {

    /**
     * Despite its name, this value is passed as the url argument of postRequest in
     * sendSessionReport, so it is the address the session report is posted to.
     */
    public static String logTag = StringDecoder2.decode(new byte[]{}, 42);

    static {
        StringDecoder2.decode(new byte[]{}, 217);
        StringDecoder2.decode(new byte[]{}, 37);
    }

    /**
     * Filled in by isAvailable from SdkManager configuration; appId is sent in the session report
     * and appKey is the key ParamSigner signs that report with.
     */
    public String appId = null;
    public String appKey = null;
    /**
     * Both are set only by a successful miLogin result and are read later by the session report
     * thread.
     */
    public String userId = null;
    public String sessionId = null;
    /**
     * Set while a delayed login error callback is queued, so that further login failures during
     * that second add no extra callbacks.
     */
    public boolean loginPending = false;
    /**
     * Set to true on login success; loadAd uses it to skip login, and exitHandler uses it to
     * choose between the SDK exit dialog and a direct exit.
     */
    public boolean loggedIn = false;
    /**
     * Guards exitHandler against opening a second SDK exit flow; it is cleared by the exit
     * callback and again on every activity create and resume.
     */
    public boolean exitInProgress;
    /**
     * Gate checked by showFloatView; the session checker callback and verifyActivity turn it off
     * to keep the icon away.
     */
    public boolean floatEnabled = true;

    /**
     * Fetched lazily from AdManager on the first showFloatView call; hideFloatView empties it and
     * sets it to GONE.
     */
    public FrameLayout floatContainer;
    /**
     * Created on the first login and rescheduled on every login; stopPolling cancels its future.
     */
    public ForegroundWatcher orderPoller;
    /**
     * Two separate single-thread executors, so that shutting down pollExecutor in stopPolling does
     * not stop the session checker on taskExecutor.
     */
    public ScheduledExecutorService taskExecutor = Executors.newScheduledThreadPool(1);
    public ScheduledExecutorService pollExecutor = Executors.newScheduledThreadPool(1);

    /**
     * Scheduled by isAvailable; its onStop callback is installed by registerSessionChecker.
     */
    public CountedTask sessionChecker = new CountedTask();

    /**
     * Any status change reported by AdBridge, whatever the code, sets the session checker's stop
     * request, which leads to the callback from registerSessionChecker.
     */
    public AdBridge.StatusCallback sdkInitListener = new AdBridge.StatusCallback() {

        @Override
        public void onStatusChanged(int code) {

            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 247), StringDecoder2.decode(new byte[]{}, 142));
            getSessionChecker(NorlaTixChannel.this).setStopRequested(true);
        }
    };

    /**
     * Registered with OrderPay in isAvailable as the exit-game callback.
     */
    public Runnable exitHandler = new Runnable() {

        @Override
        public void run() {
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 233) + exitInProgress);

            // Re-entry guard: while an SDK exit flow is open, further exit requests do nothing.
            if (getExitInProgress(NorlaTixChannel.this)) {
                return;
            }

            if (getLoggedIn(NorlaTixChannel.this)) {

                // Set before miAppExit is called, so a repeated request that arrives before onExit
                // returns early.
                setExitInProgress(NorlaTixChannel.this, true);
                MiCommplatform.getInstance().miAppExit(AdBridge.sharedInstance().getActivity(), new OnExitListner() {

                    @Override
                    public void onExit(int code) {
                        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 139) + code + StringDecoder.decode(new byte[]{}, 25) + getLoggedIn(NorlaTixChannel.this));

                        // Cleared first, so any result code leaves the handler ready for the next
                        // exit request.
                        setExitInProgress(NorlaTixChannel.this, false);
                        // Only two result codes act: 10001 stops order polling and exits through
                        // AgreementState, and -18006 goes to exitGame; any other code leaves the
                        // game running.
                        if (code == 10001) {

                            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 200), StringDecoder2.decode(new byte[]{}, 250));

                            stopPollingFor(NorlaTixChannel.this);
                            AgreementState.exit(AdBridge.sharedInstance().getActivity());
                        } else if (code == -18006) {

                            exitGame();
                        }
                    }
                });
            } else

            {

                // Without a login the SDK exit dialog is skipped and the app exits directly.
                exitGame();
            }
        }
    };

    /**
     * These static getters, setters and forwarders let the anonymous inner classes,
     * PayProcessListener and PayRetryCallback reach this instance's state; each setter returns the
     * value it stored.
     */
    public static boolean getLoggedIn(NorlaTixChannel obj) {

        return obj.loggedIn;
    }

    public static String getAppKey(NorlaTixChannel obj) {

        return obj.appKey;
    }

    public static String getUserId(NorlaTixChannel obj) {

        return obj.userId;
    }

    public static boolean getExitInProgress(NorlaTixChannel obj) {
        return obj.exitInProgress;
    }

    public static String setSessionId(NorlaTixChannel obj, String str) {
        obj.sessionId = str;
        return str;
    }

    public static void showFloatViewFor(NorlaTixChannel obj) {
        obj.showFloatView();
    }

    public static void loginFor(NorlaTixChannel instance, Activity activity, ResultCallback callback) {
        instance.login(activity, callback);
    }

    public static CountedTask getSessionChecker(NorlaTixChannel instance) {
        return instance.sessionChecker;
    }

    public static String postRequestFor(NorlaTixChannel instance, String str, String str2) {
        return instance.postRequest(str, str2);
    }

    public static boolean setLoggedIn(NorlaTixChannel instance, boolean z) {
        instance.loggedIn = z;
        return z;
    }

    public static boolean getLoginPending(NorlaTixChannel instance) {
        return instance.loginPending;
    }

    public static boolean setLoginPending(NorlaTixChannel instance, boolean z) {
        instance.loginPending = z;
        return z;
    }

    public static void stopPollingFor(NorlaTixChannel instance) {
        instance.stopPolling();
    }

    public static void payWithInfoFor(NorlaTixChannel instance, Activity activity, PlayerConfig responseHandler, MiBuyInfo info, boolean z) {
        instance.payWithInfo(activity, responseHandler, info, z);
    }

    public static void verifyActivityFor(NorlaTixChannel instance, Activity activity) {
        instance.verifyActivity(activity);
    }

    public static String getLogTag() {
        return logTag;
    }

    public static void hideFloatViewFor(NorlaTixChannel instance) {
        instance.hideFloatView();
    }

    public static void reportOrderFor(NorlaTixChannel instance, String str, String str2, boolean z) {
        instance.reportOrder(str, str2, z);
    }

    public static void sendSessionReportFor(NorlaTixChannel instance) {
        instance.sendSessionReport();
    }

    public static boolean setFloatEnabled(NorlaTixChannel instance, boolean z) {
        instance.floatEnabled = z;
        return z;
    }

    public static String getSessionId(NorlaTixChannel instance) {
        return instance.sessionId;
    }

    public static void startPurchaseFor(NorlaTixChannel instance, Activity activity, PlayerConfig responseHandler, boolean z) {
        instance.startPurchase(activity, responseHandler, z);
    }

    public static boolean setExitInProgress(NorlaTixChannel instance, boolean z) {
        instance.exitInProgress = z;
        return z;
    }

    public static boolean checkSwitchFor(NorlaTixChannel instance) {
        return instance.checkSwitch();
    }

    public static FrameLayout getFloatContainer(NorlaTixChannel instance) {
        return instance.floatContainer;
    }

    public static String getAppId(NorlaTixChannel instance) {
        return instance.appId;
    }

    public static String setUserId(NorlaTixChannel instance, String str) {
        instance.userId = str;
        return str;
    }

    /**
     * Cancels the poller's future and shuts pollExecutor down; the isShutdown check makes a second
     * call only log.
     */
    public final void stopPolling() {

        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 254), StringDecoder2.decode(new byte[]{}, 215));
        // A null orderPoller means no login has started polling yet, so only the executor is shut
        // down.
        if (pollExecutor != null && !pollExecutor.isShutdown()) {

            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 240), StringDecoder2.decode(new byte[]{}, 181));
            if (orderPoller != null) {
                orderPoller.cancelFuture(true);
            }
            pollExecutor.shutdownNow();
        }
    }

    @Override
    public String getAdUnitId() {
        return StringDecoder2.decode(new byte[]{}, 169);
    }

    @Override
    public int getAdVersion() {
        return 106;
    }

    @Override
    public int getAdFormat() {
        return 3;
    }

    @Override
    public boolean isAvailable(Context context) {

        if (isReady()) {
            return true;
        }

        // Both values come from configuration with the channel prefix removed; a further substring
        // is then stripped from each below.
        appId = SdkManager.shared().stripChannelPrefix(StringDecoder.decode(new byte[]{}, 113));
        appKey = SdkManager.shared().stripChannelPrefix(StringDecoder.decode(new byte[]{}, 62));

        // The empty and null checks keep replace from running on a missing value.
        if (appId != null && appId.length() > 0) {
            appId = appId.replace(StringDecoder.decode(new byte[]{}, 254), "");
        }

        if (appKey != null && appKey.length() > 0) {
            appKey = appKey.replace(StringDecoder.decode(new byte[]{}, 97), "");
        }

        MiCommplatform.getInstance().onUserAgreed(AdBridge.sharedInstance().getActivity());
        OrderPay.getInstance().setOpenExitGameCallback(exitHandler);
        AdBridge.sharedInstance().addStatusCallback(sdkInitListener);
        registerSessionChecker();
        // No initial delay, then 200 ms between the end of one run and the start of the next.
        ScheduledFuture future = taskExecutor.scheduleWithFixedDelay(sessionChecker, 0, 200, TimeUnit.MILLISECONDS);
        // The task is given its own future, which ties it to this scheduled run.
        sessionChecker.setFuture(future);

        // The icon is shown 2 seconds later through MessageHub, after the setup above.
        scheduleFloatShow();

        // finish() is called only when startLoading succeeds; otherwise isAvailable reports false.
        if (startLoading(context)) {

            finish();
            return true;
        }

        return false;
    }

    /**
     * Shows a full-size clickable icon in the container, unless floatEnabled is false or no
     * container can be obtained.
     */
    public final void showFloatView() {

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 39), StringDecoder2.decode(new byte[]{}, 200) + floatEnabled);
        if (!floatEnabled) {
            return;
        }

        if (floatContainer == null) {

            floatContainer = AdManager.obtain().getContainer(StringDecoder.decode(new byte[]{}, 118));
        }

        if (floatContainer == null) {

            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 131), StringDecoder2.decode(new byte[]{}, 17));
            return;
        }

        // Clearing first means repeated calls leave exactly one icon in the container.
        floatContainer.removeAllViews();
        ImageView icon = new ImageView(AdBridge.sharedInstance().getContext());
        // -1 is MATCH_PARENT, so the icon fills the container in both directions.
        icon.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        icon.setOnClickListener(new View.OnClickListener() {

            // Clicks on the icon are only logged.
            @Override
            public void onClick(View v) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 104));
            }
        });

        Drawable drawable = new AssetDrawable(AdBridge.sharedInstance().getActivity(), StringDecoder.decode(new byte[]{}, 60));
        icon.setImageDrawable(drawable);
        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 170), StringDecoder2.decode(new byte[]{}, 106));
        floatContainer.addView(icon);
    }

    public final void scheduleFloatShow() {
        MessageHub.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {

                showFloatViewFor(NorlaTixChannel.this);
            }
        }, 2000L);
    }

    /**
     * When the session checker stops, agreement decides the next step: agreed re-enables the icon
     * and checks the current activity, which may start a login; not agreed disables and hides the
     * icon.
     */
    public final void registerSessionChecker() {

        sessionChecker.setCallback(new Callback() {

            @Override
            public void onStop() {

                boolean agreed = AgreementState.isAgreed();
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 146), StringDecoder2.decode(new byte[]{}, 35) + agreed);

                if (agreed) {

                    setFloatEnabled(NorlaTixChannel.this, true);
                    Activity activity = AdBridge.sharedInstance().getActivity();
                    verifyActivityFor(NorlaTixChannel.this, activity);
                } else {

                    setFloatEnabled(NorlaTixChannel.this, false);
                    hideFloatViewFor(NorlaTixChannel.this);
                }
            }
        });
    }

    /**
     * 仅当前页面为启动页时登录，否则隐藏悬浮窗
     */
    public final void verifyActivity(final Activity activity) {

        // A null or finishing activity causes only a log line; no login and no change to the icon.
        if (activity != null && !activity.isFinishing()) {
            String launchName = AppConfig.getInstance().getLaunchActivityName();
            String name = activity.getClass().getName();
            String launcherName = resolveLauncherActivity(activity, activity.getPackageName());
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 73), StringDecoder2.decode(new byte[]{}, 178) + launchName + StringDecoder2.decode(new byte[]{}, 87) + name + StringDecoder2.decode(new byte[]{}, 176) + launcherName);
            // Login runs only when the activity's class name equals the configured launch activity
            // name or the launcher activity resolved from the package manager; for example an
            // activity named like neither disables and hides the icon instead.
            if (!launchName.equals(name) && !name.equals(launcherName)) {

                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 252), StringDecoder2.decode(new byte[]{}, 87));
                floatEnabled = false;
                hideFloatView();
            } else {

                login(activity, new ResultCallback() {

                    @Override
                    public void onError(int code, String message) {

                        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 23), StringDecoder2.decode(new byte[]{}, 227));
                        // A failed login is retried by calling verifyActivity again, but only
                        // while checkSwitch returns true; since login delays its error callback by
                        // 1 second, this retries about once a second while the switch is on.
                        if (checkSwitchFor(NorlaTixChannel.this)) {
                            verifyActivityFor(NorlaTixChannel.this, activity);
                        }
                    }

                    @Override
                    public void onSuccess(String message) {

                        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 162), StringDecoder.decode(new byte[]{}, 138) + message);
                    }
                });
            }
            return;
        }
        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 29), StringDecoder2.decode(new byte[]{}, 155));
    }

    /**
     * Returns the class name of the first activity in the package that matches the built intent,
     * or null when the package is not found or nothing matches.
     */
    public final String resolveLauncherActivity(Context context, String packageName) {

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        Intent intent = new Intent(StringDecoder2.decode(new byte[]{}, 68), null);
        intent.addCategory(StringDecoder.decode(new byte[]{}, 116));
        intent.setPackage(info.packageName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 203) + resolveInfo);
        }
        // Only the first entry of queryIntentActivities is used; the others are only logged above.
        ResolveInfo resolveInfo = list.isEmpty() ? null : list.iterator().next();
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String className = activityInfo.packageName;
            String className2 = activityInfo.name;
            return className2;
        }
        return null;
    }

    @Override
    public void loadAd(Activity activity, PlayerConfig responseHandler) {

        if (!isReady()) {

            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 248), StringDecoder2.decode(new byte[]{}, 187));
            responseHandler.setErrorCode(-2);
            dispatchResult(responseHandler);
            return;
        }

        if (loggedIn) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 89), StringDecoder2.decode(new byte[]{}, 144));

            // Already logged in: the purchase starts without a new login.
            startPurchase(activity, responseHandler, true);
        } else if (!loggedIn) {

            LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 235));
            // Not logged in: the purchase starts only after login succeeds.
            login(activity, new ResultCallback() {

                @Override
                public void onSuccess(String message) {

                    startPurchaseFor(NorlaTixChannel.this, activity, responseHandler, true);
                }

                @Override
                public void onError(int i, String message) {

                    responseHandler.setHost(StringDecoder2.decode(new byte[]{}, 75));
                    responseHandler.setErrorCode(1);
                    dispatchResult(responseHandler);
                }
            });
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);

        // A new activity starts with no exit flow marked as open.
        if (exitInProgress) {
            exitInProgress = false;
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);

        // Clearing the flag on every resume means the exit guard holds only until the activity
        // resumes again.
        exitInProgress = false;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
    }

    /**
     * 开始支付
     */
    public final void startPurchase(Activity activity, PlayerConfig responseHandler, boolean autoCheckLogin) {

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 89) + responseHandler);

        final String productCode = responseHandler.getBaseUrl();
        if (productCode == null) {

            responseHandler.setErrorCode(-3);
            dispatchResult(responseHandler);
            return;
        }

        String userInfo = new StringBuilder().append(DeviceInfo.getAppKey()).append(StringDecoder2.decode(new byte[]{}, 129)).append(DeviceInfo.getDeviceIdentifier()).append(StringDecoder2.decode(new byte[]{}, 141)).append(responseHandler.getLabel()).toString();

        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(responseHandler.getToken());
        buyInfo.setProductCode(productCode);
        buyInfo.setCount(1);
        buyInfo.setCpUserInfo(userInfo);

        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 180) + responseHandler.getToken());
        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 158) + userInfo);

        // Passing true lets a first -102 result trigger one re-login and repeat of the payment.
        payWithInfo(activity, responseHandler, buyInfo, true);
    }

    /**
     * 支付
     */
    public final void payWithInfo(Activity activity, PlayerConfig responseHandler, MiBuyInfo buyInfo, boolean autoCheckLogin) {

        // The boolean becomes PayProcessListener.retryOnFailure, and the listener keeps everything
        // needed to repeat this exact payment.
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new PayProcessListener(this, responseHandler, autoCheckLogin, activity, buyInfo));
    }

    /**
     * 登录
     */
    public final void login(final Activity activity, final ResultCallback callback) {

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 24));

        // Order polling restarts on every login attempt, whatever the outcome.
        startPolling();

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 52), StringDecoder2.decode(new byte[]{}, 229));

        EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecoder2.decode(new byte[]{}, 85));

        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int i, MiAccountInfo miAccountInfo) {

                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 95), StringDecoder2.decode(new byte[]{}, 193) + i);
                if (i == -18006) {
                    return;
                }

                if (i == 0) {

                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 238), StringDecoder.decode(new byte[]{}, 121));

                    // The account is passed to ReportHandler only when it has a non-empty uid.
                    if (miAccountInfo != null && !TextUtils.isEmpty(miAccountInfo.getUid())) {
                        ReportItem reportItem = new ReportItem();
                        reportItem.setSerialNumber(miAccountInfo.getUid());
                        reportItem.setTitle(miAccountInfo.getNikename());

                        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 232), StringDecoder2.decode(new byte[]{}, 140) + reportItem.toString());
                        ReportHandler.instance().handle(reportItem);
                    }

                    hideFloatViewFor(NorlaTixChannel.this);

                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 105), StringDecoder2.decode(new byte[]{}, 242));

                    EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecoder.decode(new byte[]{}, 130));

                    // The user id and session id are stored before the session report thread
                    // starts, because that thread reads them through the getters.
                    setUserId(NorlaTixChannel.this, miAccountInfo.getUid());
                    setSessionId(NorlaTixChannel.this, miAccountInfo.getSessionId());
                    setLoggedIn(NorlaTixChannel.this, true);

                    // onSuccess is posted to the UI thread with an empty message, and only when a
                    // callback was given.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (callback != null) {
                                callback.onSuccess("");
                            }
                        }
                    });

                    sendSessionReportFor(NorlaTixChannel.this);
                } else

                {

                    // With a null callback, or with an error callback already waiting, this
                    // failure is dropped.
                    if (callback != null && !getLoginPending(NorlaTixChannel.this)) {

                        setLoginPending(NorlaTixChannel.this, true);
                        // loginPending is cleared before onError runs, so a retry started from
                        // onError can queue its own error callback.
                        MainThread.postDelayed2(new Runnable() {

                            @Override
                            public void run() {

                                setLoginPending(NorlaTixChannel.this, false);
                                callback.onError(i, StringDecoder.decode(new byte[]{}, 143) + i);
                            }
                        }, 1000L);
                    }
                }
            }
        });
    }

    /**
     * Reuses one ForegroundWatcher and cancels its previous future before rescheduling, so
     * repeated logins keep one active schedule: first run after 8 seconds, then 1 second between
     * runs.
     */
    public final void startPolling() {
        if (orderPoller == null) {
            orderPoller = new ForegroundWatcher();
        }
        orderPoller.cancelFuture(true);
        ScheduledFuture future = pollExecutor.scheduleWithFixedDelay(orderPoller, 8, 1, TimeUnit.SECONDS);

        orderPoller.setFuture(future);
    }

    /**
     * Posts appId, userId and sessionId as a form body with an appended signature to the logTag
     * address on a new thread, then turns the JSON reply into an EventDispatcher event. All
     * failures, including JSON parsing, are caught and only printed.
     */
    public final void sendSessionReport() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                params.put(StringDecoder2.decode(new byte[]{}, 239), getAppId(NorlaTixChannel.this));
                params.put(StringDecoder.decode(new byte[]{}, 151), getUserId(NorlaTixChannel.this));
                params.put(StringDecoder.decode(new byte[]{}, 45), getSessionId(NorlaTixChannel.this));

                // The signature is computed over the same map and appended after a separator, so
                // the parameters must not change between buildQuery and sign.
                String formBody = ParamSigner.buildQuery(params);

                try {

                    String sign = ParamSigner.sign(params, getAppKey(NorlaTixChannel.this));
                    String result = postRequestFor(NorlaTixChannel.this, getLogTag(), formBody + StringDecoder2.decode(new byte[]{}, 79) + sign);

                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 1), StringDecoder2.decode(new byte[]{}, 105) + result);
                    // postRequest returns an empty string on a non-200 response or on an exception
                    // before reading, so in those cases no event is sent.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject json = new JSONObject(result);
                    String reason = StringDecoder2.decode(new byte[]{}, 94);
                    String message = StringDecoder2.decode(new byte[]{}, 56);
                    // A missing code reads as -1 and a missing port as 0, so the port is left out
                    // of the event data.
                    int code = json.optInt(StringDecoder2.decode(new byte[]{}, 112), -1);
                    int port = json.optInt(StringDecoder.decode(new byte[]{}, 10));
                    LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 164), StringDecoder2.decode(new byte[]{}, 79) + port);

                    // Only a code of 200 with an inner value of 407, 408 or 409 changes reason and
                    // message; every other reply keeps the defaults set above.
                    if (200 == code) {

                        int field406 = json.optInt(StringDecoder.decode(new byte[]{}, 93), -1);
                        switch (field406) {
                            case 407:
                                reason = StringDecoder2.decode(new byte[]{}, 227);
                                message = StringDecoder.decode(new byte[]{}, 118);
                                break;
                            case 408:
                                reason = StringDecoder.decode(new byte[]{}, 166);
                                message = StringDecoder.decode(new byte[]{}, 231);
                                break;
                            case 409:
                                reason = StringDecoder.decode(new byte[]{}, 90);
                                message = StringDecoder.decode(new byte[]{}, 0);
                                break;
                        }
                    }

                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put(StringDecoder.decode(new byte[]{}, 101), reason);
                    data.put(StringDecoder2.decode(new byte[]{}, 96), message);
                    data.put(StringDecoder2.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 220));
                    // The port goes into the event data only when the reply carried a positive
                    // value.
                    if (port > 0) {
                        data.put(StringDecoder2.decode(new byte[]{}, 61), String.valueOf(port));
                    }

                    LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 60));
                    EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecoder.decode(new byte[]{}, 7), data);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * POSTs the body and returns the response lines, each followed by a separator, for a 200
     * response, or an empty string for any other status.
     */
    public final String postRequest(String url, String body) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(StringDecoder2.decode(new byte[]{}, 238));
            connection.setRequestProperty(StringDecoder2.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 146));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, 111), StringDecoder.decode(new byte[]{}, 41));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, 135), StringDecoder.decode(new byte[]{}, 25));
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The connect and read timeouts are 10 seconds each.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            // writeBytes writes only the low eight bits of each char, so only single-byte
            // characters are sent unchanged.
            stream.writeBytes(body);
            stream.flush();
            stream.close();
            // If reading fails partway, the exception is caught and the lines already appended are
            // still returned.
            if (connection.getResponseCode() == 200) {
                InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StringDecoder.decode(new byte[]{}, 159));
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                    builder.append(StringDecoder2.decode(new byte[]{}, 185));
                }
            } else {
                builder = new StringBuilder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return builder.toString();
    }

    /**
     * Returns true when the remote value is missing or empty, or equals the decoded value; any
     * other value returns false and stops the login retries in verifyActivity.
     */
    public final boolean checkSwitch() {

        String switchValue = RemoteConfig.getConfigValue(StringDecoder2.decode(new byte[]{}, 46));

        LogUtils.logMessage(StringDecoder2.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 239) + switchValue);
        if (TextUtils.isEmpty(switchValue) || switchValue.equals(StringDecoder2.decode(new byte[]{}, 25))) {
            return true;
        }
        return false;
    }

    /**
     * Tells the SDK whether the order with this id was delivered; PayProcessListener calls it with
     * true after a successful payment.
     */
    public final void reportOrder(String orderId, String errMsg, boolean result) {

        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(orderId);
        reportOrder.setDelivery(result);
        reportOrder.setErrMsg(errMsg);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }

    /**
     * The container work is posted through MessageHub; a null container makes the posted task do
     * nothing, and 8 is View.GONE.
     */
    public final void hideFloatView() {

        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 16) + floatEnabled + StringDecoder2.decode(new byte[]{}, 104) + floatContainer);

        MessageHub.getInstance().post(new Runnable() {

            @Override
            public void run() {

                if (getFloatContainer(NorlaTixChannel.this) == null) {
                    return;
                }
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 165));

                getFloatContainer(NorlaTixChannel.this).removeAllViews();
                getFloatContainer(NorlaTixChannel.this).setVisibility(8);
            }
        });
    }

    /**
     * The process-kill runnable is registered with SdkManager first, then exitApp is called;
     * killProcess ends only this app's own process.
     */
    public void exitGame() {
        SdkManager.shared().setExitRunnable(new Runnable() {

            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        SdkManager.shared().exitApp();
    }

    /**
     * Result of login: onSuccess receives an empty string, and onError receives the SDK result
     * code and a message ending in that code.
     */
    public interface ResultCallback {
        void onSuccess(String msg);

        void onError(int errorCode, String msg);
    }
}
