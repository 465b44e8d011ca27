/*
 * Turns an ad click into an action: opening an installed app, launching an intent URL, downloading
 * and installing an APK, or showing the landing page. onClick or dispatchAsync throttles clicks
 * and hands the work to a background executor, where handleAdClick picks the route from the ad's
 * fields. The last ad passed to handleAdClick is kept in the adInfo field, and both broadcast
 * receivers and the download callback read that field later. Receivers are registered during a
 * click and stay registered until an install broadcast for the matching package arrives or
 * unregisterReceivers is called.
 */
package app.ad.click;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.cache.AdCacheManager;
import ads.install.DownloadTask;
import ads.install.InstallCallback;
import ads.install.InstallStateReceiver;
import ads.install.InstallTaskManager;
import app.ad.event.AdEventListener;
import app.ad.util.AdLog;
import app.ad.util.FileUtils;
import app.ad.util.HttpClient;
import app.ad.util.SdkContext;
import app.ad.util.ThreadPools;
import app.ad.util.ThreadUtils;
import app.cache.AdInfoCache;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.DeviceInfo;
import app.intent.UriLauncherFactory;
import app.stream.StringUtil;

/**
 * Handles advertisement click interactions, including deeplink processing and app download management.
 */
public class AdClickHandler<T extends BaseAdInfo> {

    /**
     * Set by handleAdClick before any routing; InstallReceiver, DownloadCallback and openActionUrl
     * read it later, so a click on another ad moves their events to that ad.
     */
    public T adInfo;
    /**
     * Always the application context, taken in the constructor, so the receivers registered on it
     * do not hold an activity.
     */
    public Context context;

    /**
     * isClickAllowed drops any click that comes 1000 ms or less after the last accepted one.
     */
    private static final int MIN_CLICK_INTERVAL_MS = 1000;

    /**
     * Receives every reported ad event; it is used without null checks, except inside the delayed
     * launch in InstallReceiver.
     */
    public AdEventListener<T> eventListener;

    /**
     * Non-null while the download-state receiver is registered; registerDownloadReceiver checks it
     * to avoid a second registration, and the unregister methods reset it.
     */
    public InstallStateReceiver downloadReceiver;

    /**
     * Non-null while the package-install receiver is registered; it is cleared when the receiver
     * unregisters itself after a matching install, or in unregisterReceivers.
     */
    public InstallReceiver installReceiver;

    /**
     * Last task created by startDownloadTask; the next call inspects it to decide between
     * skipping, installing the finished file or creating a new task.
     */
    public DownloadTask downloadTask;

    /**
     * The instance built here has no delegate, so its forwarding branches do nothing; it is given
     * to both the download-state receiver and new download tasks.
     */
    public InstallCallback downloadListener = new DownloadCallback(null);

    /**
     * Starts at 0, so the first click passes, since any current time minus 0 exceeds 1000; it
     * changes only when a click is accepted.
     */
    public long lastClickTime;

    public DeeplinkValidator validator;

    public AdClickHandler(Context context, AdEventListener<T> eventListener) {
        // The handler keeps the application context, but the validator is built from the SDK-wide
        // context instead.
        this.context = context.getApplicationContext();
        this.eventListener = eventListener;
        validator = new DeeplinkValidator(SdkContext.getContext());
    }

    /**
     * Handles ad click events and routes them to the appropriate handling method.
     * 
     * @param adInfo The advertisement information containing click configuration
     * @param clickAreaType The type of UI area that triggered the click
     */
    public void onClick(T adInfo, ClickAreaType clickAreaType) {
        // A null ad is logged and ignored without touching the throttle.
        if (adInfo == null) {
            AdLog.error(
                    XorCipher.xorDecode(new byte[]{}, 0),
                    XorCipher.xorDecode(new byte[]{}, 167));
            return;
        }

        // With no click area, no click event type is computed or set on the ad; the click goes
        // straight to throttled dispatch.
        if (clickAreaType == null) {
            AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 117));
            dispatchAsync(adInfo);
            return;
        }

        // The event type depends on both the area and the ad, so the same area can be enabled for
        // one ad and disabled for another.
        ClickEventType clickEventType = ClickEventType.typeOf(clickAreaType, adInfo);

        // Disabled clicks stop here, before dispatchAsync, so they do not use up the throttle
        // window.
        if (clickEventType == ClickEventType.CLICK_DISABLE) {
            if (adInfo.isAppDownloadAd()) {
                AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 169), XorCipher.xorDecode(new byte[]{}, 229)
                        + clickAreaType.getDescribe() + StringDecryptor.decrypt2(new byte[]{}, 235));
            } else {
                AdLog.debug(XorCipher.xorDecode(new byte[]{}, 146), XorCipher.xorDecode(new byte[]{}, 245)
                        + clickAreaType.getDescribe() + XorCipher.xorDecode(new byte[]{}, 154));
            }
            return;
        }
        // The switch only logs; every type that is not disabled reaches the same setClickEventType
        // and dispatch below.
        switch (clickEventType) {
            case DEFAULT:
                if (adInfo.isAppDownloadAd()) {
                    AdLog.debug(XorCipher.xorDecode(new byte[]{}, 84), StringDecryptor.decrypt2(new byte[]{}, 22)
                            + clickAreaType.getDescribe() + StringDecryptor.decrypt2(new byte[]{}, 139));
                } else {
                    AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 238), XorCipher.xorDecode(new byte[]{}, 49)
                            + clickAreaType.getDescribe() + XorCipher.xorDecode(new byte[]{}, 50));
                }
                break;
            case CLICK_NO_AUTO_DOWNLOAD:
                AdLog.debug(XorCipher.xorDecode(new byte[]{}, 42), XorCipher.xorDecode(new byte[]{}, 45)
                        + clickAreaType.getDescribe() + XorCipher.xorDecode(new byte[]{}, 219));
                break;
            case CLICK_AUTO_DOWNLOAD:
                AdLog.debug(XorCipher.xorDecode(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 247)
                        + clickAreaType.getDescribe() + XorCipher.xorDecode(new byte[]{}, 146));
                break;
        }

        // handleAdClick receives only the ad, so the chosen type travels on the ad object itself.
        adInfo.setClickEventType(clickEventType);
        dispatchAsync(adInfo);
    }
    
    /**
     * Matches either of two fixed prefixes; the caller must pass a non-null string, which
     * openIntentUrl ensures by checking for emptiness first.
     */
    public final boolean isIntentUrl(String url) {
        return url.startsWith(XorCipher.xorDecode(new byte[]{}, 54)) || url.startsWith(XorCipher.xorDecode(new byte[]{}, 17));
    }

    /**
     * Asynchronously dispatches click events with throttling to prevent rapid sequential clicks.
     * Events are processed on a background thread.
     * 
     * @param adInfo The advertisement information for the click event
     */
    public void dispatchAsync(T adInfo) {
        // The throttle runs on the caller's thread before the hand-off, so a rejected click never
        // reaches the executor.
        if (!isClickAllowed()) {
            return;
        }
        ThreadUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // All routing, including receiver registration and activity starts, runs on the
                // executor thread.
                handleAdClick(adInfo);
            }
        });
    }

    /**
     * Validates whether a click event should be processed for the given ad information.
     * 
     * @param adInfo The advertisement information to check
     * @param clickAreaType The type of click area being checked
     * @return True if the click should be processed, false otherwise
     */
    public boolean checkClickable(T adInfo, ClickAreaType clickAreaType) {
        // Applies the same null and disabled-area checks as onClick without dispatching; a null
        // area counts as clickable.
        if (adInfo == null) {
            AdLog.error(XorCipher.xorDecode(new byte[]{}, 190), StringDecryptor.decrypt2(new byte[]{}, 34));
            return false;
        }

        if (clickAreaType != null) {
            ClickEventType clickEventType = ClickEventType.typeOf(clickAreaType, adInfo);
            if (clickEventType == ClickEventType.CLICK_DISABLE) {
                if (adInfo.isAppDownloadAd()) {
                    AdLog.debug(XorCipher.xorDecode(new byte[]{}, 163),
                            XorCipher.xorDecode(new byte[]{}, 223) + clickAreaType.getDescribe()
                                    + StringDecryptor.decrypt2(new byte[]{}, 230));
                } else {
                    AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 154),
                            XorCipher.xorDecode(new byte[]{}, 132) + clickAreaType.getDescribe()
                                    + StringDecryptor.decrypt2(new byte[]{}, 167));
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the installed version of the target package is recent enough.
     * 
     * @param context The application context
     * @return True if the package version is supported, false otherwise
     */
    public boolean isVersionSupported(Context context) {
        // True only when DeviceInfo reports a version code of 1914670 or higher for a fixed
        // package; openIntentUrl requires this before it launches.
        return DeviceInfo.getVersionCode(context, StringDecryptor.decrypt2(new byte[]{}, 130)) >= 1914670;
    }

    /**
     * Registers a broadcast receiver to monitor download state changes.
     * 
     * @param packageName The package name of the advertised app
     */
    public final void registerDownloadReceiver(String packageName) {
        // Registers at most once: the receiver is bound to the package name of the first call, and
        // later calls are ignored until unregisterDownloadReceiver resets the field.
        if (null != downloadListener && null == downloadReceiver) {
            IntentFilter statFilter = new IntentFilter();
            statFilter.addAction(XorCipher.xorDecode(new byte[]{}, 38));
            // The shared downloadListener is attached, so broadcast state changes reach the same
            // callbacks as the download task.
            downloadReceiver = new InstallStateReceiver(packageName);
            downloadReceiver.setListener(downloadListener);
            context.registerReceiver(downloadReceiver, statFilter);
        }
    }

    /**
     * Installs an already downloaded file if present, otherwise starts a new download task
     * unless one is still running.
     */
    public final void startDownloadTask(T adInfo) {
        DownloadTask task = this.downloadTask;
        // A task that is still downloading blocks a new one, so repeated clicks do not start
        // parallel downloads.
        if (task != null && task.isDownloading) {
            return;
        }
        // An earlier task with status 8 whose file path is an APK is installed again instead of
        // being downloaded anew.
        if (task != null && task.status == 8 && StringUtil.isApkFile(task.filePath)) {
            this.downloadTask.install();
            return;
        }
        // Otherwise the shared manager creates a new task with downloadListener, and it replaces
        // the reference to any earlier task.
        this.downloadTask = InstallTaskManager.getInstance().createTask(context, adInfo, downloadListener);
    }

    /**
     * Clones the provided ad information to avoid modifying the original object.
     * 
     * @return A cloned copy of the ad information, or null if the input was null
     */
    public final BaseAdInfo cloneInfo(BaseAdInfo info) {
        if (info == null) {
            return null;
        }
        // The copy comes from a JSON round trip, so changes to it do not reach the handler's
        // adInfo field.
        BaseAdInfo cloned = info.cloneByJson();
        return cloned;
    }

    /**
     * Validates the deeplink of the ad information, or else attempts to launch it.
     * 
     * @return True if the deeplink was validated or successfully launched, false otherwise
     */
    public final boolean tryOpenDeeplink(BaseAdInfo adInfo) {
        try {
            String deeplink = adInfo.getDeeplink();
            // A passing validation returns true with no launch call here; only a failed validation
            // leads to tryOpenApp with the deeplink and package name.
            if (!validator.validate(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplink)) {
                return tryOpenApp(adInfo.getDeeplink(), adInfo.getPackageName());
            } else {
                return true;
            }
        } catch (Throwable e) {
            // Any Throwable from the validator or the launcher is logged and reported as false.
            AdLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 10), XorCipher.xorDecode(new byte[]{}, 45), e);
            return false;
        }
    }

    /**
     * Registers a broadcast receiver to monitor package installation events.
     * The receiver will detect when the target app is installed.
     */
    public final void registerInstallReceiver() {
        if (installReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            // 1000 is the highest ordinary priority for a broadcast filter, so this receiver gets
            // ordered broadcasts early.
            intentFilter.setPriority(1000);
            intentFilter.addAction(XorCipher.xorDecode(new byte[]{}, 91));
            intentFilter.addAction(XorCipher.xorDecode(new byte[]{}, 129));
            // An intent with a data URI matches a filter only if the filter lists its scheme, and
            // onReceive reads the package from that data.
            intentFilter.addDataScheme(XorCipher.xorDecode(new byte[]{}, 190));
            installReceiver = new InstallReceiver();
            context.registerReceiver(installReceiver, intentFilter);
        }
    }

    /**
     * Core method for processing ad clicks:
     * 
     * For app download ads:
     * 1. If the app is already installed, open it via deeplink or package and report the result.
     * 2. Otherwise register the receivers and try to open the float card data (or landing page URL)
     *    as an intent URL; if it is empty, start a download task instead.
     * 
     * For other ads, the deeplink is tried first if present.
     * 
     * Remaining cases fall back to the landing page.
     * 
     * @param adInfo The advertisement information containing all click behavior configuration
     */
    public final void handleAdClick(T adInfo) {
        // Returns before the field is overwritten, so a null ad leaves the previous ad in place
        // for the receivers.
        if (adInfo == null) {
            AdLog.error(StringDecryptor.decrypt2(new byte[]{}, 54), StringDecryptor.decrypt2(new byte[]{}, 248));
            return;
        }
        // Stored before any receiver is registered, so receivers and callbacks started by this
        // click see this ad.
        this.adInfo = adInfo;

        String jumpTargetType = adInfo.getJumpTargetType();
        String deeplink = adInfo.getDeeplink();
        // Compares the jump target type with one fixed value; a match keeps landing-page URLs out
        // of the in-app WebView in openLandingPage.
        boolean isExternal = TextUtils.equals(StringDecryptor.decrypt2(new byte[]{}, 187), jumpTargetType);

        if (adInfo.isAppDownloadAd()) {
            // An installed app is never downloaded, and this branch returns without reaching the
            // landing page.
            if (DeviceInfo.isAppInstalled(context, adInfo.getPackageName())) {
                // Success counts as a package-name launch when the ad has no deeplink and as a
                // deeplink launch otherwise; on failure, reportLaunchResult checks whether the
                // package can still be launched.
                if(tryOpenDeeplink(adInfo)) {
                    if (TextUtils.isEmpty(deeplink)) {
                        eventListener.onAdEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                    } else {
                        eventListener.onAdEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    }
                } else {
                    reportLaunchResult(adInfo);
                }
                return;
            } else {
                // Non-empty float card data wins; otherwise the landing page URL is tried, and it
                // opens as an intent URL only if it has one of the intent prefixes.
                String floatCardData = "";
                if (!TextUtils.isEmpty(adInfo.getFloatCardData())) {
                    floatCardData = adInfo.getFloatCardData();
                } else {
                    floatCardData = adInfo.getLandingPageUrl();
                }


                AdLog.debug(XorCipher.xorDecode(new byte[]{}, 84),
                        XorCipher.xorDecode(new byte[]{}, 174)
                                + floatCardData + StringDecryptor.decrypt2(new byte[]{}, 254));
                // Registered before both paths, so the install is observed whether the app arrives
                // through the download task or through the intent URL.
                registerInstallReceiver();
                // With nothing to open, the APK is downloaded directly and the landing page is
                // skipped.
                if (TextUtils.isEmpty(floatCardData)) {
                    startDownloadTask(adInfo);
                    return;
                }
                // The download-state receiver is registered only on this path, not when
                // startDownloadTask runs above.
                registerDownloadReceiver(adInfo.getPackageName());
                // If the intent URL does not open (wrong prefix, unsupported version or a failed
                // start), control falls through to the landing page, and both receivers stay
                // registered.
                if (openIntentUrl(floatCardData)) {
                    return;
                }
            }
        } else {
            // A non-download ad with no deeplink, or whose deeplink fails, goes to the landing
            // page, and no failure event is sent here.
            if (!TextUtils.isEmpty(deeplink)) {
                if(tryOpenDeeplink(adInfo)) {
                    eventListener.onAdEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    return;
                }
            }
        }

        openLandingPage(adInfo, isExternal);
    }

    public final void openLandingPage(T adInfo, boolean isExternal) {
        String tempUrl = adInfo.getLandingPageUrl();
        // An empty landing page URL ends the click silently, without the H5 start event.
        if (!TextUtils.isEmpty(tempUrl)) {
            eventListener.onAdEvent(AdEvent.APP_H5_LAUNCH_START, adInfo);
            // Only network URLs open in the WebView, and only when the ad is not marked external;
            // any other URL is given to the URI launcher with no package name.
            if (URLUtil.isNetworkUrl(tempUrl) && !isExternal) {
                openWebView(context, adInfo);
            } else {
                tryOpenApp(adInfo.getLandingPageUrl(), null);
            }
        }
    }
    
    public final boolean openIntentUrl(String url) {
        if (TextUtils.isEmpty(url) || !isIntentUrl(url)) {
            return false;
        }

        if (isVersionSupported(context)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                // The target package is fixed, so the URL goes to one app only; a start that
                // fails, for example because no activity matches, is caught below.
                intent.setPackage(XorCipher.xorDecode(new byte[]{}, 146));
                // NEW_TASK is needed because the start comes from the application context; the
                // other two flags keep the screen out of recents and let it open its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.getApplicationContext().startActivity(intent);
                // True means only that startActivity returned without throwing.
                return true;
            } catch (Exception e) {
                AdLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 220), StringDecryptor.decrypt2(new byte[]{}, 149), e);
            }
        }
        return false;
    }

    /**
     * Opens the landing page of the ad in the in-app WebView.
     * 
     * @param context The application context
     * @param adInfo The advertisement information to pass to the WebView
     */
    public final void openWebView(Context context, T adInfo) {
        if (adInfo == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                return;
            }
            // The ad object goes into AdInfoCache and only its id goes into the intent, so the
            // WebView activity finds the ad by that id.
            AdInfoCache.put(adInfo.getId(), adInfo);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(XorCipher.xorDecode(new byte[]{}, 129), adInfo.getId());
            intent.putExtra(XorCipher.xorDecode(new byte[]{}, 8), XorCipher.xorDecode(new byte[]{}, 188));
            context.startActivity(intent);
            AdLog.info(XorCipher.xorDecode(new byte[]{}, 194), XorCipher.xorDecode(new byte[]{}, 112));
        } catch (Exception e) {
            // Failures from the cache or from startActivity are logged, not rethrown, and send no
            // event.
            AdLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 58), XorCipher.xorDecode(new byte[]{}, 20), e);
        }
    }

    /**
     * Checks if enough time has passed since the last click to process this click.
     * 
     * @return True if the click should be processed, false if it should be ignored
     */
    public final boolean isClickAllowed() {
        // Example: with lastClickTime 4200, a click at 5000 gives 800 and is rejected without
        // changing lastClickTime; a click at 5201 gives 1001, is accepted and moves lastClickTime
        // to 5201.
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 1000 ms after the last accepted one is
        // still rejected.
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public final boolean tryOpenApp(String deeplink, String pkgName) {
        AdLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 53), new Object[]{});
        // A new launcher is created on every call; tryOpenDeeplink returns its result unchanged,
        // and openLandingPage ignores it.
        return UriLauncherFactory.create().launch(context, deeplink, pkgName);
    }

    /**
     * Clears the listener of the download receiver and unregisters it.
     */
    public void unregisterDownloadReceiver() {
        try {
            if (null != downloadReceiver) {
                // The listener is detached first, so callbacks stop even if unregisterReceiver
                // throws.
                downloadReceiver.clearListener();
                context.unregisterReceiver(downloadReceiver);
                // Reset only after a successful unregister, which lets registerDownloadReceiver
                // register again for another package.
                downloadReceiver = null;
            }
        } catch (Exception e) {
            AdLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 31), XorCipher.xorDecode(new byte[]{}, 21), e);
        }
    }

    public final void reportLaunchResult(T adInfo) {
        // The start event is always sent first, followed by exactly one success or fail event.
        eventListener.onAdEvent(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo);
        // A null package name counts as a failed launch without asking DeviceInfo.
        if (adInfo.getPackageName() != null && DeviceInfo.isAppLaunchable(context, adInfo.getPackageName())) {
            eventListener.onAdEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
        } else {
            eventListener.onAdEvent(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo);
        }
    }

    /**
     * Unregisters all broadcast receivers.
     */
    public void unregisterReceivers() {
        // Both unregisters share one try block, so an exception from the first leaves
        // installReceiver registered and its field set.
        try {
            if (null != downloadReceiver) {
                downloadReceiver.clearListener();
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
            if (null != installReceiver) {
                context.unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        } catch (Exception e) {
            AdLog.error(XorCipher.xorDecode(new byte[]{}, 29), StringDecryptor.decrypt2(new byte[]{}, 16));
        }
    }

    /**
     * On a worker thread, passes a path built from the external directory and the ad's
     * action URL to the file helper.
     */
    public final void openActionUrl() {
        // Runs on the worker pool and reads the adInfo field when the task runs, not when it is
        // queued.
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null directory into the text "null" instead of throwing.
                String baseDir = String.valueOf(FileUtils.getExternalDir(context));
                // The result of the GET request becomes part of the file path, so the full path is
                // checked against the base directory before anything is written.
                String path = baseDir
                        + XorCipher.xorDecode(new byte[]{}, 137)
                        + HttpClient.get(adInfo.getActionUrl())
                        + StringDecryptor.decrypt2(new byte[]{}, 209);
                // Without this check, a result holding separators or ".." segments could put the
                // file outside the external directory.
                if (!isInsideDir(baseDir, path)) {
                    return;
                }
                StringUtil.writeToFile(path);
            }
        });
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            // Canonical paths resolve ".." segments and symbolic links, so "/ext/../etc/x" is
            // compared as "/etc/x" and fails.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops sibling directories from matching: base "/ext" becomes
            // "/ext/", so "/ext2/a" is rejected while "/ext/a" passes, and the base itself fails
            // too.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be resolved, the write is refused.
            return false;
        }
    }

    /**
     * Hears the two actions registered in registerInstallReceiver and reacts only to the package
     * of the current adInfo.
     */
    public class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }

            String action = intent.getAction();
            if ((action.equals(XorCipher.xorDecode(new byte[]{}, 225))
                    || action.equals(XorCipher.xorDecode(new byte[]{}, 6))) && null != intent.getData()) {
                String packageName = intent.getData().getSchemeSpecificPart();

                // Broadcasts for other packages are ignored and leave both receivers registered.
                if (TextUtils.equals(adInfo.getPackageName(), packageName)) {
                    AdLog.debug(XorCipher.xorDecode(new byte[]{}, 110), StringDecryptor.decrypt2(new byte[]{}, 57));
                    eventListener.onAdEvent(AdEvent.APP_INSTALL_SUCCESS, adInfo);
                    // After the matching install both receivers are removed, so a later install of
                    // the same package sends no second success event.
                    unregisterDownloadReceiver();

                    try {
                        // The outer handler's context is used because the receiver was registered
                        // on it, not on the context given to onReceive.
                        AdClickHandler.this.context.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    } catch (IllegalArgumentException e) {
                        AdLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 158), StringDecryptor.decrypt2(new byte[]{}, 3), e);
                    }
                    // Only ads for which isAA returns true are opened automatically, on the
                    // executor instead of the broadcast thread.
                    if (adInfo.isAA()) {
                        ThreadUtils.EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (eventListener != null && adInfo != null) {
                                    if (tryOpenDeeplink(adInfo)) {
                                        if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                                            eventListener.onAdEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                                        } else {
                                            eventListener.onAdEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                                        }
                                    } else {
                                        // A failed open here reports a deeplink failure directly,
                                        // instead of going through reportLaunchResult as
                                        // handleAdClick does.
                                        eventListener.onAdEvent(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo);
                                    }
                                }
                            }
                        });
                    }
                    // Runs for every matching install, whether or not the app was opened.
                    openActionUrl();
                }
            }
        }
    }

    /**
     * Turns download and install callbacks into ad events for the current adInfo and forwards some
     * of them to an optional delegate.
     */
    public class DownloadCallback implements InstallCallback {

        /**
         * May be null; each forwarding call checks it first.
         */
        public InstallCallback delegate;

        public DownloadCallback(InstallCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(DownloadTask task, int process) {
            AdLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 100), new Object[]{});
            eventListener.onAdEvent(AdEvent.APP_DOWNLOAD_FAIL, adInfo);
            if (null != delegate) {
                delegate.onProgress(task, process);
            }
        }

        @Override
        public void onDownloadStart() {
            AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 251), XorCipher.xorDecode(new byte[]{}, 58));
            eventListener.onAdEvent(AdEvent.APP_DOWNLOAD_CANCEL, adInfo);
        }

        @Override
        public void onDownloadError(int errorCode) {
            // The error code is appended to a fixed prefix for the log.
            String error = XorCipher.xorDecode(new byte[]{}, 109) + errorCode;
            AdLog.error(XorCipher.xorDecode(new byte[]{}, 99), error);
            eventListener.onAdEvent(AdEvent.APP_INSTALL_FAIL, adInfo);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            AdLog.debug(XorCipher.xorDecode(new byte[]{}, 230), StringDecryptor.decrypt2(new byte[]{}, 94));
            if (null != delegate) {
                delegate.onDownloadPaused(task);
            }
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
            AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 219), XorCipher.xorDecode(new byte[]{}, 161));
            // A clone gets the start time and is queued in the cache, so the handler's own adInfo
            // keeps no start time, and later changes to it do not alter the queued record.
            BaseAdInfo cloned = cloneInfo(adInfo);
            if (null != cloned) {
                cloned.setDownloadStartTime(System.currentTimeMillis());
            }
            AdCacheManager.getInstance().addPendingInfo(cloned);
            eventListener.onAdEvent(AdEvent.APP_START_DOWNLOAD, adInfo);
            if (null != delegate) {
                delegate.onDownloadResumed(task);
            }
        }

        @Override
        public void onDownloadFailed(DownloadTask task, String filePath) {
            AdLog.debugJoined(XorCipher.xorDecode(new byte[]{}, 186), new Object[]{});
            eventListener.onAdEvent(AdEvent.APP_DOWNLOAD_SUCCESS, adInfo);
            if (null != delegate) {
                delegate.onDownloadFailed(task, filePath);
            }
            // An install starts only when the reported path is an APK, and an install-start event
            // is sent first.
            if (StringUtil.isApkFile(filePath)) {
                eventListener.onAdEvent(AdEvent.APP_INSTALL_START, adInfo);
                DeviceInfo.installApk(context, filePath);
            }
        }

        @Override
        public void onStatusChanged(DownloadTask task, int status) {
            AdLog.debugJoined(StringDecryptor.decrypt2(new byte[]{}, 44), new Object[]{});
            if (null != delegate) {
                delegate.onStatusChanged(task, status);
            }
        }

        @Override
        public void onInstallStart() {
            AdLog.debug(StringDecryptor.decrypt2(new byte[]{}, 42), XorCipher.xorDecode(new byte[]{}, 100));
            eventListener.onAdEvent(AdEvent.APP_INSTALL_START, adInfo);
        }

        @Override
        public void onInstallSuccess() {
            // Only logs; the install success event comes from InstallReceiver when the package
            // broadcast arrives.
            AdLog.debug(XorCipher.xorDecode(new byte[]{}, 183), XorCipher.xorDecode(new byte[]{}, 65));
        }
    }
}
