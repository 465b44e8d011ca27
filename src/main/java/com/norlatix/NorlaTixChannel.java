/*
 * Payment channel wrapping MiCommplatform login, unified pay, order reporting and exit handling,
 * plus a banner view and a background heartbeat. init reads the product code and app key,
 * registers the exit callback and SDK state listener, and runs taskRunner every 200 ms. When
 * taskRunner stops, its stop listener checks float permission and may log in from the launcher or
 * configured page. payProduct logs in first when needed, then beginPurchase builds a MiBuyInfo for
 * the pay listener. A successful login stores userId and sessionId, sets loggedIn, and posts a
 * signed report to serverUrl on a new thread.
 */
package com.norlatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.osqmbs.RemoteConfig;
import com.device.DeviceInfo;
import com.pay.base.PayError;
import com.stats.event.EventTracker;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import ads.session.AdManager;
import adsdk.activity.SdkBridge;
import adsdk.device.config.PromoConfig;
import app.util.LogUtils;
import app.sdk.core.util.common.MainThread;
import app.message.MessageBus;
import app.core.bus.ExpiringTask;
import app.core.bus.ForegroundWatcher;
import app.core.bus.ParamSigner;
import app.core.bus.StopListener;
import app.core.bus.state.LabeledValue;
import app.core.bus.state.StateManager;
import app.bridge2.OrderPay;
import app.bridge2.ReaderSettings;
import app.bridge2.SdkManager;
import ext.ui.floating.drawable.AssetDrawable;
import ext.ui.floating.window.FloatWindowHelper;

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

public class NorlaTixChannel extends PayError {


    /**
     * Set while a failure callback is waiting on MainThread.postDelayed2. Further failures are
     * dropped until it fires one second later.
     */
    public boolean loginRetrying = false;
    public String productCode = null;
    public String appKey = null;
    public String userId = null;
    public String sessionId = null;
    /**
     * Gate checked by showBanner. It is cleared when float permission is missing or the current
     * activity is not a login page.
     */
    public boolean bannerEnabled = true;
    public FrameLayout bannerContainer;
    /**
     * Endpoint that reportUserInfo posts to.
     */
    public static String serverUrl = StringDecryptor.decrypt2(new byte[]{}, 132);

    /**
     * Single thread that runs taskRunner every 200 ms, started from init.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public ForegroundWatcher heartbeatTask;
    /**
     * Separate single-thread executor for the heartbeat, so the heartbeat and taskRunner never
     * share a thread.
     */
    public ScheduledExecutorService heartbeatScheduler = Executors.newScheduledThreadPool(1);;
    /**
     * True while a miAppExit flow is waiting for its answer, so exitCheckTask ignores repeat
     * triggers. It is reset in that callback, onResume and onStop.
     */
    public boolean exiting;
    /**
     * Set only on a successful login; payProduct and exitCheckTask branch on it.
     */
    public boolean loggedIn = false;

    /**
     * Scheduled every 200 ms by init. Its stop listener is installed in registerLoginCheck, and
     * sdkStateListener forces it to stop.
     */
    public ExpiringTask taskRunner = new ExpiringTask();

    static {
        // Runs both decoders once when the class loads; the results are discarded.
        StringDecryptor.decrypt2(new byte[]{}, 7);
        XorCipher.xorDecode(new byte[]{}, 122);
    }

    public final void startHeartbeat() {
        // Created lazily and reused on every later login.
        if (null == heartbeatTask) {
            heartbeatTask = new ForegroundWatcher();
        }
        // Calls stop(true) on the watcher before scheduling it again, because each loginSdk call
        // restarts the heartbeat.
        heartbeatTask.stop(true);
        // The first run comes after 8 seconds, then 1 second after each run ends. The future is
        // handed to the watcher.
        ScheduledFuture f = heartbeatScheduler.scheduleWithFixedDelay(heartbeatTask, 8,  1, TimeUnit.SECONDS);
        heartbeatTask.setFuture(f);
    }

    /**
     * Registered in init. Any state change forces taskRunner to stop, which leads to the login
     * check set in registerLoginCheck.
     */
    public SdkBridge.PendingTask sdkStateListener = new SdkBridge.PendingTask() {
        @Override
        public void onStateChanged(int state) {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 116), XorCipher.xorDecode(new byte[]{}, 200));
            taskRunner.setForceStop(true);
        }
    };

    /**
     * Result hook for loginSdk. onSuccess runs through activity.runOnUiThread, and onFailure runs
     * through MainThread.postDelayed2 after 1 second.
     */
    public interface LoginCallback {
        void onSuccess(String result);

        void onFailure(int code, String msg);
    }

    /**
     * Set as the exit-game callback in init. When logged in it opens the SDK exit flow once;
     * otherwise it goes straight to exitApp.
     */
    public Runnable exitCheckTask = new Runnable()
    {
        @Override
        public void run() {
            LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 246),
                    StringDecryptor.decrypt2(new byte[]{}, 50) + exiting);
            // Ignores repeat calls while an earlier exit flow has not answered yet.
            if (exiting) {
                return;
            }

            if( loggedIn ) {
                // Set before the call so a second trigger during the flow returns early.
                exiting = true;
                MiCommplatform.getInstance().miAppExit(SdkBridge.getDefault().getTopActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 127), XorCipher.xorDecode(new byte[]{}, 167) + code + XorCipher.xorDecode(new byte[]{}, 140) + loggedIn);
                        exiting = false;
                        // Code 10001 stops the heartbeat and dismisses the float window, and
                        // -18006 goes to exitApp. Any other code only clears exiting.
                        switch (code) {
                            case 10001:
                                LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 200), StringDecryptor.decrypt2(new byte[]{}, 183));
                                stopHeartbeatTask();
                                FloatWindowHelper.dismiss(SdkBridge.getDefault().getTopActivity());
                                break;
                            case -18006:
                                NorlaTixChannel.this.exitApp();
                                break;
                            default:
                                break;

                        }
                    }
                });
            } else {
                // Without a login there is no SDK exit flow, so the app exit dialog is shown
                // directly.
                NorlaTixChannel.this.exitApp();
            }
        }

    };



    /**
     * Stops the watcher and ends the heartbeat executor with shutdownNow. The null and isShutdown
     * checks make a second call do nothing beyond logging.
     */
    public final void stopHeartbeatTask() {
        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 28), XorCipher.xorDecode(new byte[]{}, 192));
        if (null != heartbeatScheduler && !heartbeatScheduler.isShutdown()) {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 85), StringDecryptor.decrypt2(new byte[]{}, 166));
            if (null != heartbeatTask) {
                heartbeatTask.stop(true);
            }
            heartbeatScheduler.shutdownNow();
        }
    }


    /**
     * Sends the product code, user id and session id to serverUrl on a new thread, then logs an
     * analytics event built from the reply. The body is the joined parameters, a separator, and a
     * signature made with appKey. It runs after each successful login, so userId and sessionId are
     * already set.
     */
    public final void reportUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(StringDecryptor.decrypt2(new byte[]{}, 21), productCode);
                params.put(StringDecryptor.decrypt2(new byte[]{}, 65), userId);
                params.put(StringDecryptor.decrypt2(new byte[]{}, 37), sessionId);

                String unsignedStr = ParamSigner.joinParams(params);
                try {
                    String signedStr = ParamSigner.signParams(params, appKey);
                    String result = postForm(serverUrl, unsignedStr + StringDecryptor.decrypt2(new byte[]{}, 232) + signedStr);
                    LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 191), XorCipher.xorDecode(new byte[]{}, 137)+result);
                    // An empty reply, from a non-200 status or a network error in postForm, ends
                    // the report with no event.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject obj = new JSONObject(result);
                    String lagInfo = StringDecryptor.decrypt2(new byte[]{}, 224);
                    String serverLagInfo = StringDecryptor.decrypt2(new byte[]{}, 175);
                    // code defaults to -1 when absent, so a missing field skips the lag switch;
                    // magic defaults to 0.
                    int code = obj.optInt(XorCipher.xorDecode(new byte[]{}, 40), -1);
                    int magic = obj.optInt(StringDecryptor.decrypt2(new byte[]{}, 119));
                    LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 15), StringDecryptor.decrypt2(new byte[]{}, 5) + magic);

                    // Only code 200 with lag 407, 408 or 409 replaces the two default labels. For
                    // example, lag 408 picks the second pair, while a missing lag (-1) keeps the
                    // defaults.
                    if (200 == code) {
                        int lag = obj.optInt(XorCipher.xorDecode(new byte[]{}, 126), -1);
                        switch (lag) {
                            case 407:
                                lagInfo = StringDecryptor.decrypt2(new byte[]{}, 245);
                                serverLagInfo = XorCipher.xorDecode(new byte[]{}, 148);
                                break;
                            case 408:
                                lagInfo = StringDecryptor.decrypt2(new byte[]{}, 125);
                                serverLagInfo = XorCipher.xorDecode(new byte[]{}, 33);
                                break;
                            case 409:
                                lagInfo = StringDecryptor.decrypt2(new byte[]{}, 132);
                                serverLagInfo = XorCipher.xorDecode(new byte[]{}, 138);
                                break;
                            default:
                                break;
                        }
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(XorCipher.xorDecode(new byte[]{}, 207), lagInfo);
                    map.put(StringDecryptor.decrypt2(new byte[]{}, 231), serverLagInfo);
                    map.put(StringDecryptor.decrypt2(new byte[]{}, 114), XorCipher.xorDecode(new byte[]{}, 37));
                    // magic is added only when positive, so the default 0 leaves the key out.
                    if( magic > 0 ) {
                        map.put(XorCipher.xorDecode(new byte[]{}, 237), String.valueOf(magic));
                    }
                    LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 43), StringDecryptor.decrypt2(new byte[]{}, 145));
                    EventTracker.getInstance().event(SdkBridge.getDefault().getContext(),
                            XorCipher.xorDecode(new byte[]{}, 198), map);
                } catch( Exception e) {
                    // Any exception, including a reply that is not valid JSON, is printed and the
                    // event is skipped.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Posts the given body and returns the response lines, or an empty string on a non-200 reply or error.
    public final String postForm(String strurl, String param) {
        URL url = null;
        HttpURLConnection connection = null;
        String result = "";
        StringBuilder sb = new StringBuilder();
        try {
            url = new URL(strurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringDecryptor.decrypt2(new byte[]{}, 170));
            connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 104), XorCipher.xorDecode(new byte[]{}, 89));
            connection.setRequestProperty(XorCipher.xorDecode(new byte[]{}, 169), StringDecryptor.decrypt2(new byte[]{}, 235));
            connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 101), StringDecryptor.decrypt2(new byte[]{}, 33));

            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connect and read may each wait up to 10 seconds, so the caller runs this off the
            // calling thread, as reportUserInfo does.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the body must be single-byte
            // text.
            dos.writeBytes(param);
            dos.flush();
            dos.close();

            if( connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader inputStreamReader =  new InputStreamReader(connection.getInputStream(), XorCipher.xorDecode(new byte[]{}, 204));
                BufferedReader in = new BufferedReader(inputStreamReader);
                String line;
                while ((line = in.readLine()) != null) {
                    // A separator is appended after every line, including the last one.
                    sb.append(line).append(XorCipher.xorDecode(new byte[]{}, 92));
                }
            } else {
                // Resets the builder, so a non-200 status returns an empty string.
                sb = new StringBuilder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if( null != connection) {
                // Disconnects on every path, including after an exception.
                connection.disconnect();
            }
        }
        result = sb.toString();
        return result;
    }

    /**
     * Tells MiCommplatform how an order ended. Here it is called only from the pay listener's
     * success branch, with delivery true.
     */
    public final void reportOrderToSdk(String cpOrderId, String errMsg, boolean delivery) {
        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(cpOrderId);
        reportOrder.setDelivery(delivery);
        reportOrder.setErrMsg(errMsg);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }

    /**
     * Installs the listener taskRunner calls when it stops. With float permission it re-enables
     * the banner and tries a login from the top activity; without it the banner is disabled and
     * hidden.
     */
    public final void registerLoginCheck() {
        taskRunner.setStopListener(new StopListener() {
            @Override
            public void onStop() {
                boolean hasFloatPermission = FloatWindowHelper.hasPermission();
                LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 234), XorCipher.xorDecode(new byte[]{}, 136) + hasFloatPermission);
                if (hasFloatPermission) {
                    setBannerEnabled(true);
                    Activity activity = SdkBridge.getDefault().getTopActivity();
                    checkActivityAndLogin(activity);
                } else {
                    setBannerEnabled(false);
                    hideBanner();
                }
            }
        });

    }

    /**
     * Shows the banner 2 seconds after init, posted through MessageBus.
     */
    public final void scheduleShowBanner() {
        MessageBus.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                showBanner();
            }
        }, 2000L);
    }

    /**
     * Fills the container with one image view and returns early when the banner is disabled or no
     * container is found. The container is fetched from AdManager once and then cached in
     * bannerContainer.
     */
    public final void showBanner() {
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 91), StringDecryptor.decrypt2(new byte[]{}, 204) + bannerEnabled);
        if( !bannerEnabled ) {
            return;
        }

        if (bannerContainer == null) {
            AdManager adManager = AdManager.getManager();
            bannerContainer = adManager.getContainer(StringDecryptor.decrypt2(new byte[]{}, 100));
        }
        if( null == bannerContainer ) {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 9), XorCipher.xorDecode(new byte[]{}, 70));
            return;
        }

        // Clears earlier views so repeated calls do not stack images.
        bannerContainer.removeAllViews();
        ImageView imageView = new ImageView(SdkBridge.getDefault().getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The click handler only logs.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 163), XorCipher.xorDecode(new byte[]{}, 12));
            }
        });
        AssetDrawable resId = new AssetDrawable(SdkBridge.getDefault().getTopActivity(), XorCipher.xorDecode(new byte[]{}, 15));
        imageView.setImageDrawable(resId);
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 217), StringDecryptor.decrypt2(new byte[]{}, 139));
        bannerContainer.addView(imageView);
    }

    /**
     * Logs the state right away, but clears and hides the container in a task posted to
     * MessageBus, so the null check reads the field when the task runs.
     */
    public final void hideBanner() {
        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 102),
                StringDecryptor.decrypt2(new byte[]{}, 6) + bannerEnabled
                        + XorCipher.xorDecode(new byte[]{}, 147) + bannerContainer);

        MessageBus.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer == null) {
                    return;
                }
                LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 153), XorCipher.xorDecode(new byte[]{}, 248));
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True when the remote value is missing or empty, or equals one fixed string.
     * checkActivityAndLogin then retries login after a failure.
     */
    public final boolean isPlatformUnavailable() {
        String value = RemoteConfig.getValue(StringDecryptor.decrypt2(new byte[]{}, 130));
        LogUtils.info(XorCipher.xorDecode(new byte[]{}, 81), StringDecryptor.decrypt2(new byte[]{}, 212) + value);
        return (TextUtils.isEmpty(value)) || (value.equals(XorCipher.xorDecode(new byte[]{}, 193)));
    }

    // Logs in only when the current activity is the configured page or the launcher activity.
    public final void checkActivityAndLogin(Activity activity) {
        // A null or finishing activity ends the check without touching the banner.
        if (activity == null || activity.isFinishing()) {
            LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 161), StringDecryptor.decrypt2(new byte[]{}, 17));
            return;
        }
        String pageId = PromoConfig.getInstance().getPageId();
        String className = activity.getClass().getName();
        String launcherName = findLauncherActivity(activity, activity.getPackageName());
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 163),
                XorCipher.xorDecode(new byte[]{}, 10) + pageId + StringDecryptor.decrypt2(new byte[]{}, 187) + className + XorCipher.xorDecode(new byte[]{}, 166) + launcherName);
        // pageId and launcherName are both used as equals receivers, so both must be non-null
        // here.
        if (pageId.equals(className) || launcherName.equals(className)) {
            loginSdk(activity, new LoginCallback() {
                @Override
                public void onSuccess(String m) {
                    LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 94), XorCipher.xorDecode(new byte[]{}, 38)+m);
                }

                @Override
                public void onFailure(int code, String message) {
                    LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 122), XorCipher.xorDecode(new byte[]{}, 41));
                    // Loops back into the same check only when isPlatformUnavailable is true. Each
                    // failure already arrives one second late from loginSdk, so retries come at
                    // most once per second.
                    if (isPlatformUnavailable()) {
                        checkActivityAndLogin(activity);
                    }
                }
            });
        } else {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 137), StringDecryptor.decrypt2(new byte[]{}, 83));
            // Any other activity disables and hides the banner instead of logging in.
            setBannerEnabled(false);
            hideBanner();
        }
    }

    /**
     * Returns the class name of the first activity matching the launcher intent for the package,
     * or null when the package is not found.
     */
    public final String findLauncherActivity(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return null;
        }
        Intent intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 207), null);
        intent.addCategory(XorCipher.xorDecode(new byte[]{}, 82));
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : list) {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 198), XorCipher.xorDecode(new byte[]{}, 39) + info);
        }
        // Takes the first match only; the list must not be empty, since next() on an empty
        // iterator throws.
        ResolveInfo info = list.iterator().next();
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            String activityPackage = activityInfo.packageName;
            return activityInfo.name;
        }
        return null;
    }

    /**
     * Starts the heartbeat, logs an event, then opens MiCommplatform login. Code -18006 returns
     * with no callback. Code 0 records the account, hides the banner, sets loggedIn, calls
     * onSuccess on the UI thread and starts reportUserInfo. Any other code calls onFailure after 1
     * second.
     */
    public final void loginSdk(Activity activity, LoginCallback callback) {
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 135), StringDecryptor.decrypt2(new byte[]{}, 170));
        startHeartbeat();
        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 186), StringDecryptor.decrypt2(new byte[]{}, 29));
        EventTracker.getInstance().event(SdkBridge.getDefault().getContext(), StringDecryptor.decrypt2(new byte[]{}, 227));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 62), StringDecryptor.decrypt2(new byte[]{}, 158) + code);
                switch (code) {
                    case -18006:
                        return;
                    case 0:
                        LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 35), XorCipher.xorDecode(new byte[]{}, 134));
                        // The account goes to StateManager only when it has a non-empty uid.
                        if( null != miAccountInfo && !TextUtils.isEmpty(miAccountInfo.getUid()) ) {
                            LabeledValue accountId = new LabeledValue();
                            accountId.setLabel(miAccountInfo.getUid());
                            accountId.setValue(miAccountInfo.getNikename());
                            LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 36), StringDecryptor.decrypt2(new byte[]{}, 61) + accountId.toString());
                            StateManager.getInstance().validate(accountId);
                        }
                        hideBanner();
                        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 212), XorCipher.xorDecode(new byte[]{}, 211));
                        EventTracker.getInstance().event(SdkBridge.getDefault().getContext(),
                                XorCipher.xorDecode(new byte[]{}, 53));
                        // These reads sit outside the null check above, so a success code must
                        // come with account info.
                        userId = miAccountInfo.getUid();
                        sessionId = miAccountInfo.getSessionId();
                        loggedIn = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }
                            }
                        });
                        NorlaTixChannel.this.reportUserInfo();
                        break;

                    default:
                        // A failure that arrives while one is still pending is dropped, so the
                        // callback sees at most one failure per second. A null callback skips the
                        // flag entirely.
                        if( callback != null && !loginRetrying ) {
                            loginRetrying = true;
                            MainThread.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    loginRetrying = false;
                                    callback.onFailure(code, XorCipher.xorDecode(new byte[]{}, 100) + code);
                                }
                            }, 1000L);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Launches the unified pay flow. The listener carries the order and retry flag, so code -102
     * can log in and call this again with retry off.
     */
    public final void startUniPayFlow(Activity activity, ReaderSettings order, MiBuyInfo buyInfo, boolean retryLogin) {
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new NorlaTixChannel$PayProcessListener(this, order, retryLogin, activity, buyInfo));
    }

    /**
     * Builds the buy request from the order and starts pay with login retry on. The font-name
     * value is the product code; when it is null, the order gets mode -3 and no pay flow starts.
     * The CP user info joins the app id, a device serial fallback and the order header with fixed
     * separators, and the count is always 1.
     */
    public final void beginPurchase(Activity activity, ReaderSettings order, boolean retryLogin) {
        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 27), XorCipher.xorDecode(new byte[]{}, 79)+order);
        String product = order.getFontName();
        if (product == null) {
            order.setMode(-3);
            notifyPayResult(order);
            return;
        }

        String userInfo = DeviceInfo.getAppId() + XorCipher.xorDecode(new byte[]{}, 106)
                + DeviceInfo.getSerialFallback() + StringDecryptor.decrypt2(new byte[]{}, 201) + order.getHeader();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(order.getAuthor());
        buyInfo.setProductCode(product);
        buyInfo.setCount(1);
        buyInfo.setCpUserInfo(userInfo);
        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 98), StringDecryptor.decrypt2(new byte[]{}, 201) + order.getAuthor());
        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 174), StringDecryptor.decrypt2(new byte[]{}, 65) + userInfo);
        startUniPayFlow(activity, order, buyInfo, true);
    }

    private boolean setBannerEnabled(boolean v) {
        this.bannerEnabled = v;
        return v;
    }

    /**
     * Registers a process kill as SdkManager's login action, then shows the exit dialog, so the
     * kill runs when SdkManager triggers that action.
     */
    public void exitApp() {
        SdkManager.getInstance().setLoginAction(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        SdkManager.getInstance().showExitDialog();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Coming back to the foreground clears exiting, so a later exit request is not ignored.
        if (exiting) {
            exiting = false;
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // Clears exiting for the same reason, in case the exit flow never answered.
        exiting = false;
    }


    @Override
    public void payProduct(Activity activity, final ReaderSettings order) {
        // There are three outcomes. Without init the order gets mode -2 at once. When logged in it
        // goes straight to beginPurchase. Otherwise it logs in first and reports mode 1 if login
        // fails.
        if (!isInitialized()) {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 120), StringDecryptor.decrypt2(new byte[]{}, 249));
            order.setMode(-2);
            notifyPayResult(order);
        } else if (loggedIn) {
            LogUtils.debug(XorCipher.xorDecode(new byte[]{}, 6), StringDecryptor.decrypt2(new byte[]{}, 164));
            beginPurchase(activity, order, true);
        } else if (!loggedIn) {
            LogUtils.debug(StringDecryptor.decrypt2(new byte[]{}, 43), XorCipher.xorDecode(new byte[]{}, 206));
            loginSdk(activity, new LoginCallback() {
                @Override
                public void onSuccess(String m) {
                    beginPurchase(activity, order, true);
                }

                @Override
                public void onFailure(int code, String m) {
                    order.setSummary(XorCipher.xorDecode(new byte[]{}, 245));
                    order.setMode(1);
                    notifyPayResult(order);
                }
            });
        }
    }

    @Override
    public String getChannelName() {
        return StringDecryptor.decrypt2(new byte[]{}, 91);
    }

    @Override
    public int getChannelType() {
        return 3;
    }

    @Override
    public int getPlatformId() {
        return 106;
    }

    @Override
    public boolean init(Context context) {
        // A second call returns true without registering anything again.
        if (isInitialized()) {
            return true;
        }
        productCode = SdkManager.getInstance().stripPrefix(XorCipher.xorDecode(new byte[]{}, 107));
        appKey = SdkManager.getInstance().stripPrefix(StringDecryptor.decrypt2(new byte[]{}, 26));
        // Each value has one fixed substring removed; null or empty values are left as they are.
        if (null != productCode && productCode.length() > 0) {
            productCode = productCode.replace(XorCipher.xorDecode(new byte[]{}, 178), "");
        }
        if (null != appKey && appKey.length() > 0) {
            appKey = appKey.replace(StringDecryptor.decrypt2(new byte[]{}, 220), "");
        }

        MiCommplatform.getInstance().onUserAgreed(SdkBridge.getDefault().getTopActivity());
        OrderPay.getInstance().setOpenExitGameCallback(exitCheckTask);
        SdkBridge.getDefault().enqueueTask(sdkStateListener);
        registerLoginCheck();
        // taskRunner starts at once and repeats every 200 ms; its future is handed back to it.
        ScheduledFuture f = scheduler.scheduleWithFixedDelay(taskRunner, 0L,  200L, TimeUnit.MILLISECONDS);
        taskRunner.setFuture(f);
        scheduleShowBanner();
        // All listeners and timers are already running before initChannel. If it fails, init
        // returns false and a later call repeats this whole setup.
        if (initChannel(context)) {
            setInitialized();
            return true;
        }
        return false;
    }
}
