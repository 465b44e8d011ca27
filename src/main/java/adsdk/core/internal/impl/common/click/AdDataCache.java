/*
 * Handles a click on one ad and reports each outcome through the AdMonitorReporter: it launches an
 * installed app or deeplink, starts or resumes an APK download, opens a scheme link, or shows the
 * landing page in the in-app WebView or through an external handler. Clicks enter through
 * handleClick, which classifies the click area, stores the event type on the ad and calls
 * dispatchInBackground; that accepts at most one click per second and runs handleAdInfo on a pool
 * thread. handleAdInfo saves the ad in the shared adInfo field, and the download listener and
 * install receiver read that field when their callbacks fire, so they report against the most
 * recently handled ad. Receivers are registered lazily on the application context and are released
 * by unregisterAllReceivers, or by the install receiver itself after a matching install.
 */
package adsdk.core.internal.impl.common.click;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import adsdk.core.internal.impl.common.cache.AdCache;
import app.download.ads.AdDownloadManager;
import adsdk.core.internal.impl.common.download.DownloadListener;
import adsdk.core.internal.impl.common.download.DownloadStatusReceiver;
import app.download.ads.DownloadTask;
import app.intent.launch.UriLauncherFactory;
import app.ads.model.PopupManager;
import app.analytics.AdMonitorReporter;
import app.util.AppContext;
import app.util.AppLog;
import app.util.Md5Utils;
import app.util.StorageUtils;
import app.util.ThreadPools;
import app.util.ThreadUtils;
import app.device.DeviceUtils;
import adsdk.core.internal.impl.common.utils.file.EventManager;

/**
 * @description 本地缓存广告数据，方便判断安装完毕后是否上报
 */
public class AdDataCache<T extends BaseAdInfo> {
    /**
     * Replaced by handleAdInfo on each accepted click; DownloadListener2, InstallReceiver and
     * logActionUrl read it when they run, not when they were set up.
     */
    public T adInfo;
    /**
     * Holds the application context so the receivers registered on it can outlive any Activity
     * passed to the constructor.
     */
    public Context context;
    /**
     * Null means not registered; registerInstallReceiver uses this to avoid registering twice, and
     * every unregister path sets it back to null.
     */
    public InstallReceiver installReceiver;
    /**
     * Same null-means-unregistered rule as installReceiver, checked by registerDownloadReceiver
     * and cleared by both unregister methods.
     */
    public DownloadStatusReceiver downloadReceiver;// 监听下载任务
    /**
     * Last task returned by AdDownloadManager; startClickTask checks it to skip a task already
     * started or to install an APK that was already downloaded.
     */
    public DownloadTask clickTask;

    /**
     * Tried first by openDeeplink; openWithPackage is only the fallback when its tryLaunch returns
     * false.
     */
    public FeeInfo deeplinkChecker;
    /**
     * Time in milliseconds of the last click accepted by throttleClick; 0 at start, so the first
     * click always passes.
     */
    public long lastClickTime;

    public AdMonitorReporter<T> eventTracker;

    public AdDataCache(Context context, AdMonitorReporter<T> tracker) {
        this.context = context.getApplicationContext();
        this.eventTracker = tracker;

        // Built from AppContext.getContext() rather than the context argument.
        this.deeplinkChecker = new FeeInfo(AppContext.getContext());
    }

    /**
     * Returns null for null input; otherwise returns cloneByJson's result, so onDownloadReady
     * stamps the start time on that result instead of on the shared adInfo.
     */
    public final BaseAdInfo cloneInfo(BaseAdInfo originInfo) {
        if (originInfo == null) return null;

        return originInfo.cloneByJson();
    }

    /**
     * 是否拦截重复的点击
     */
    public final boolean throttleClick() {
        // Returns true when the click is accepted, despite the doc comment. Rejected clicks do not
        // move lastClickTime: with lastClickTime 10000, a click at 10800 (gap 800) is rejected and
        // one at 11001 (gap 1001) passes. A gap of exactly 1000 is rejected.
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 注册下载监听
     */
    public final void registerDownloadReceiver(String packageName) {
        // Registers only while a callback exists and no receiver is registered yet.
        // downloadCallback is set by its field initializer, so the first check fails only if it is
        // later set to null.
        if (downloadCallback != null && downloadReceiver == null) {
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 202));
            // The receiver is told the ad's package name so it can match broadcasts for that
            // package.
            downloadReceiver = new DownloadStatusReceiver(packageName);
            downloadReceiver.setListener(downloadCallback);
            context.registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    /**
     * 注册安装监听
     */
    public final void registerInstallReceiver() {
        // Registers at most once. The data scheme is needed because an IntentFilter with no scheme
        // matches only intents that carry no data, while onReceive ignores intents without data.
        if (installReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 31));
            filter.addAction(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 36));
            filter.addDataScheme(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 223));
            installReceiver =  new InstallReceiver();
            context.registerReceiver(installReceiver, filter);
        }
    }

    public final void startClickTask(T adInfo) {
        // A task that is already running is left alone, so repeated clicks do not start a second
        // download.
        if (clickTask != null && clickTask.started) return;
        // status 8 with an existing file: the APK is already downloaded, install it directly
        if (clickTask != null && clickTask.status == 8
                && EventManager.isFileExists(clickTask.filePath)) {
            clickTask.installApk();
        } else {
            // Each new task gets downloadCallback, so its events reach DownloadListener2's
            // reporting.
            clickTask = AdDownloadManager.getInstance().getTask(context, adInfo, downloadCallback);
        }
    }

    /**
     * Wraps an optional delegate. Each callback logs and may report an event for the outer adInfo.
     * onDownloadStart, onDownloadReady, onDownloadError, onDownloadSuccess and onStatusChange then
     * forward to the delegate when it is non-null; onCancel, onProgress, onInstallStart and
     * onInstallSuccess never forward.
     */
    public class DownloadListener2 implements DownloadListener {
        public DownloadListener delegate;

        public DownloadListener2(DownloadListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCancel() {
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 104),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 33));
            eventTracker.report(AdEvent.APP_DOWNLOAD_CANCEL, adInfo);
        }

        @Override
        public void onProgress(int progress) {
            String msg = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 33) + progress;
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 171), msg);
            eventTracker.report(AdEvent.APP_INSTALL_FAIL, adInfo);
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 232),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 17));
            if (delegate != null) {
                delegate.onDownloadStart(task);
            }
        }

        @Override
        public void onDownloadReady(DownloadTask task) {
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 180),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 109));
            // The start time goes on the clone handed to PopupManager, while APP_START_DOWNLOAD
            // below is reported with the unmodified adInfo.
            BaseAdInfo info = cloneInfo(adInfo);
            if (info != null) {
                info.setDownloadStartTime(System.currentTimeMillis());
            }
            PopupManager.getInstance().recordInfo(info);
            eventTracker.report(AdEvent.APP_START_DOWNLOAD, adInfo);
            if (delegate != null) {
                delegate.onDownloadReady(task);
            }
        }

        @Override
        public void onDownloadError(DownloadTask task, int error) {
            Object[] args = {};
            AppLog.debugFormat(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 40), args);
            eventTracker.report(AdEvent.APP_DOWNLOAD_FAIL, adInfo);
            if (delegate != null) {
                delegate.onDownloadError(task, error);
            }
        }

        @Override
        public void onDownloadSuccess(DownloadTask task, String filePath) {
            Object[] args = {};
            AppLog.debugFormat(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 239), args);
            // Success is reported and the delegate is told before the file check, so both happen
            // even when the file turns out to be missing.
            eventTracker.report(AdEvent.APP_DOWNLOAD_SUCCESS, adInfo);
            if (delegate != null) {
                delegate.onDownloadSuccess(task, filePath);
            }

            // Install is started and APP_INSTALL_START reported only when the downloaded file
            // exists; a missing file skips both silently.
            if (EventManager.isFileExists(filePath)) {
                eventTracker.report(AdEvent.APP_INSTALL_START, adInfo);
                DeviceUtils.installApk(context, filePath);
            }
        }

        @Override
        public void onStatusChange(DownloadTask task, int status) {
            Object[] args = {};
            AppLog.debugFormat(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 97), args);
            if (delegate != null) {
                delegate.onStatusChange(task, status);
            }
        }

        @Override
        public void onInstallStart() {
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 35),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 177));
            eventTracker.report(AdEvent.APP_INSTALL_START, adInfo);
        }

        @Override
        public void onInstallSuccess() {
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 144),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 137));
        }
    }

    /**
     * The single listener with a null delegate, shared by registerDownloadReceiver and
     * startClickTask. It is initialised before the constructor body runs, so it is non-null when
     * any method is first called.
     */
    public DownloadListener downloadCallback = new DownloadListener2(null);

    /**
     * True when the version code of the package named by the first argument to getAppVersionCode
     * is at least 1914670. tryOpenScheme refuses to open a link when this is false.
     */
    public boolean isHostAppVersionOk(Context context) {
        return DeviceUtils.getAppVersionCode(context,
                ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 77)) >= 1914670;
    }

    // =================== item click ===============
    public final void reportAppLaunch(T baseAdInfo) {
        // The start event is always reported first. A null package name goes straight to the fail
        // event without trying to launch; otherwise the result of launchApp picks success or fail.
        eventTracker.report(AdEvent.APP_LAUNCH_START_PACKAGENAME, baseAdInfo);
        if (baseAdInfo.getPackageName() != null
                && DeviceUtils.launchApp(context, baseAdInfo.getPackageName())) {
            eventTracker.report(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, baseAdInfo);
        } else {
            eventTracker.report(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, baseAdInfo);
        }
    }


    /**
     * Goes through deeplinkChecker.tryLaunch with the validation info first, then falls back to
     * the URI launcher with the same deeplink and package. Any Throwable, including a null ad, is
     * logged and returns false, so callers move on to their own fallback.
     */
    public final boolean openDeeplink(BaseAdInfo adInfo) {
        try {
            String deeplink = adInfo.getDeeplink();
            if (!deeplinkChecker.tryLaunch(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplink)) {
                return openWithPackage(adInfo.getDeeplink(), adInfo.getPackageName());
            } else {
                return true;
            }

        } catch (Throwable t) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 76),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 81), t);
            return false;
        }
    }

    public final boolean openWithPackage(String link, String pkg) {
        Object[] args = {};
        AppLog.debugFormat(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 71), args);
        // Returns whatever the launcher reports. openH5Page passes a null package, so the link is
        // not limited to one app.
        return UriLauncherFactory.getInstance().launch(context, link, pkg);
    }

    public final void openLandingPage(Context context, T adInfo) {
        // Does nothing for a null ad or an empty landing page URL.
        if (adInfo == null) return;
        try {
            if (TextUtils.isEmpty(adInfo.getLandingPageUrl())) return;
            // The intent carries only the ad id, so the ad is stored in AdCache under that id
            // before the activity is started.
            AdCache.put(adInfo.getId(), adInfo);
            Intent intent = new Intent(context, WebViewActivity.class);
            // Needed because callers may pass the application context, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 92), adInfo.getId());
            intent.putExtra(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 8),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 212));
            context.startActivity(intent);
            AppLog.info(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 80),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 131));
        } catch (Exception e) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 52),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 168), e);
        }
    }

    public final boolean tryOpenScheme(String scheme) {
        // Returns false without trying when the link is empty, does not match one of the two
        // prefixes, or the version check fails; handleAdInfo then falls through to openH5Page.
        if (TextUtils.isEmpty(scheme) || !isDeeplinkUrl(scheme) || !isHostAppVersionOk(context)) return false;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme));
            // The intent is aimed at one fixed package rather than any app that can handle the
            // URI.
            intent.setPackage(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 215));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.getApplicationContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 99),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 110), e);
            // A failed start returns false, so the caller treats it the same as a rejected link.
            return false;
        }
    }

    /**
     * Plain prefix test against two fixed prefixes. url must be non-null; tryOpenScheme checks for
     * an empty value before calling it.
     */
    public final boolean isDeeplinkUrl(String url) {
        return url.startsWith(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 9))
                || url.startsWith(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 153));
    }


    /**
     * Deletes, on the worker pool, a file in the external log directory whose name is a fixed
     * prefix, the MD5 of the ad's action URL and a fixed suffix. adInfo is read when the task
     * runs, not when it is queued.
     */
    public final void logActionUrl() {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                EventManager.deleteFile(StorageUtils.getExternalLogDir(context)
                        + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 163)
                        + Md5Utils.md5(adInfo.getActionUrl())
                        + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 232));
            }
        });
    }

    public final void handleAdInfo(T adInfo) {
        // A null ad is logged and ignored, so the shared adInfo keeps its previous value.
        if (adInfo == null) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 33),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 224));
            return;
        }
        this.adInfo = adInfo;
        String jumpTarget = adInfo.getJumpTargetType();
        // True only when the jump target equals one fixed value; it is used only by openH5Page, to
        // force the external handler instead of the WebView.
        boolean openWithBrowser = TextUtils.equals(
                ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 34), jumpTarget);
        if (adInfo.isAppDownloadAd()) {
            // 如果应用已经安装，则直接打开应用
            if (DeviceUtils.isAppInstalled(context, adInfo.getPackageName())) {
                if (openDeeplink(adInfo)) {
                    if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                        eventTracker.report(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                    } else {
                        eventTracker.report(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    }
                } else {
                    reportAppLaunch(adInfo);
                }
                return;
            }

            // Non-empty float card data takes priority over the landing page URL for the scheme
            // attempt below.
            String landingPageUrl = TextUtils.isEmpty(adInfo.getFloatCardData())
                    ? adInfo.getLandingPageUrl() : adInfo.getFloatCardData();

            String msg = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 244) + landingPageUrl
                    + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 49);
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 62), msg);

            // Registered before either path, so the install is noticed whether the APK comes from
            // the download task or from the opened scheme link.
            registerInstallReceiver();
            // With no URL, the click becomes a download through startClickTask and no page is
            // opened.
            if (TextUtils.isEmpty(landingPageUrl)) {
                startClickTask(adInfo);
                return;
            } else {
                registerDownloadReceiver(adInfo.getPackageName());
                // If the scheme link cannot be opened, control falls to openH5Page, which uses
                // getLandingPageUrl rather than the float card data.
                if (tryOpenScheme(landingPageUrl)) return;
            }
        } else {
            // 非 app 下载广告，尝试打开 deeplink
            if (!TextUtils.isEmpty(adInfo.getDeeplink()) && openDeeplink(adInfo)) {
                eventTracker.report(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                return;
            }
        }

        openH5Page(adInfo, openWithBrowser);

    }

    /**
     * Does nothing when the landing page URL is empty. An http or https URL opens in the WebView
     * unless openWithBrowser is set; any other URL, or openWithBrowser true, goes to the URI
     * launcher with no package.
     */
    public final void openH5Page(T adInfo, boolean openWithBrowser) {
        String landingPageUrl = adInfo.getLandingPageUrl();
        if (!TextUtils.isEmpty(landingPageUrl)) {
            eventTracker.report(AdEvent.APP_H5_LAUNCH_START, adInfo);
            if (URLUtil.isNetworkUrl(landingPageUrl) && !openWithBrowser) {
                // 用 webview 打开落地页
                openLandingPage(context, adInfo);
            } else {
                // 打开 app 或者浏览器打开落地页
                openWithPackage(adInfo.getLandingPageUrl(), null);
            }
        }
    }

    public void dispatchInBackground(T adInfo){
        // The throttle runs on the caller's thread before queuing, so rejected clicks never reach
        // the pool.
        if(!throttleClick()) return;
        // 执行点击
        ThreadUtils.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                handleAdInfo(adInfo);
            }
        });
    }

    /**
     * The listener is cleared before unregistering. The field is set to null only after
     * unregisterReceiver returns, so if it throws the field keeps the old receiver.
     */
    public void unregisterDownloadReceiver() {
        try {
            if (downloadReceiver != null) {
                downloadReceiver.clearListener();
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
        } catch (Exception e) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 12),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 70), e);
        }
    }

    /**
     * Both receivers share one try block: if removing the download receiver throws, the install
     * receiver is not removed in this call and both fields keep their values.
     */
    public void unregisterAllReceivers() {
        try {
            if (downloadReceiver != null) {
                downloadReceiver.clearListener();
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
            if (installReceiver != null) {
                context.unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        } catch (Exception e) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 167),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 141));
        }
    }

    /**
     * Returns false for a null ad or an area classified as CLICK_DISABLE; a null area counts as
     * enabled. This repeats the test handleClick applies before dispatching.
     */
    public boolean checkClickEnabled(T adInfo, ClickAreaType clickAreaType) {
        if (adInfo == null) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 27),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 119));
            return false;
        }
        if (clickAreaType != null && ClickEventType.typeOf(clickAreaType, adInfo) == ClickEventType.CLICK_DISABLE) {
            String msg = adInfo.isAppDownloadAd()
                    ? (ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 28) + clickAreaType.getDescribe()
                    + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 200))
                    : (ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 58) + clickAreaType.getDescribe()
                    + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 234));
            AppLog.debug(adInfo.isAppDownloadAd()
                    ? ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 228)
                    : ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 254), msg);
            return false;
        } else {
            return true;
        }

    }


    public void handleClick(T adInfo, ClickAreaType clickAreaType) {

        if (adInfo == null) {
            AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 80),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 100));
            return;
        }

        // A null area is dispatched without classification and without setClickEventType, so the
        // ad keeps whatever event type it already had.
        if (clickAreaType == null) {
            AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 166),
                    ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 120));
            dispatchInBackground(adInfo);
            return;
        }

        ClickEventType clickEventType = ClickEventType.typeOf(clickAreaType, adInfo);
        // A disabled area is logged and dropped; nothing is dispatched and the ad's event type is
        // not changed.
        if(clickEventType == ClickEventType.CLICK_DISABLE){
            String msg = adInfo.isAppDownloadAd()
                    ? (ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 12) + clickAreaType.getDescribe()
                    + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 252))
                    : (ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 118) + clickAreaType.getDescribe()
                    + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 34));
            AppLog.debug(adInfo.isAppDownloadAd()
                    ? ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 201)
                    : ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 10), msg);
            return;
        }

        String msg;
        String tag;
        // The switch only chooses log text; the behaviour for every non-disabled type is the same,
        // storing the type on the ad and dispatching below.
        switch (clickEventType){
            case DEFAULT:
                tag = adInfo.isAppDownloadAd()
                        ? ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 245)
                        : ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 164);
                msg = adInfo.isAppDownloadAd()
                        ? (ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 206) + clickAreaType.getDescribe()
                        + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 152))
                        : (ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 65) + clickAreaType.getDescribe()
                        + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 40));
                AppLog.debug(tag, msg);
                break;
            case CLICK_NO_AUTO_DOWNLOAD:
                tag = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 254);
                msg = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 13) + clickAreaType.getDescribe()
                        + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 4);
                AppLog.debug(tag, msg);
                break;
            case CLICK_AUTO_DOWNLOAD:
                tag = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 80);
                msg = ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 246) + clickAreaType.getDescribe()
                        + ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 20);
                AppLog.debug(tag, msg);
                break;
            default:
                break;
        }


        adInfo.setClickEventType(clickEventType);
        dispatchInBackground(adInfo);
    }

    /**
     * Reacts to either of two package actions that carry data. When the package matches the
     * current ad, it reports install success, removes both receivers, optionally opens the app,
     * and deletes the action-URL file.
     */
    public class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();
            if ((action.equals(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 219))
                    || action.equals(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 9)))
                    && intent.getData() != null) {
                // The package name is the scheme-specific part of the broadcast's data URI.
                String packageName = intent.getData().getSchemeSpecificPart();
                // Broadcasts for any other package are ignored and leave the receivers registered.
                if (TextUtils.equals(adInfo.getPackageName(), packageName)) {
                    // 安装完成上报
                    AppLog.debug(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 6),
                            ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 77));

                    eventTracker.report(AdEvent.APP_INSTALL_SUCCESS, adInfo);
                    unregisterDownloadReceiver();
                    try {
                        // Unregisters through the outer context, the one used to register, not the
                        // context passed to onReceive. Android throws IllegalArgumentException
                        // when the receiver is no longer registered, which is caught and logged
                        // here.
                        AdDataCache.this.context.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    } catch (IllegalArgumentException e) {
                        AppLog.error(ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.i11III11_2.ii1iiIII(new byte[]{}, 66),
                                ii1111Ii.i11III11.i11III11.ii1iiIII.ii1iiIII.ii1iiIII.ii1iiIII(new byte[]{}, 219), e);
                    }
                    // The app is opened after install only when adInfo.isAA() is true. Any
                    // openDeeplink failure is reported as APP_LAUNCH_FAIL_DEEPLINK, even when the
                    // deeplink is empty.
                    if (adInfo.isAA()) {
                        if (openDeeplink(adInfo)) {
                            if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                                eventTracker.report(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                            } else {
                                eventTracker.report(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                            }
                        } else {
                            eventTracker.report(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo);
                        }
                    }

                    // Runs for every matching install, whether or not the app was opened.
                    logActionUrl();
                }
            }
        }
    }
}
