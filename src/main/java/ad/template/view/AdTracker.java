/*
 * Renders an ad's HTML template into a caller's container and forwards what the user does there to
 * the listener, the click handler and event tracking. render stores the ad, container, listener
 * and start time in fields. It then clears the container on the main thread, makes a new
 * AdWebView, loads the template and reports a show. A null ad or an empty template is reported as
 * ERROR_3008, and an exception in that block as ERROR_3001. The callbacks from createClickListener
 * read the same fields, so they act on the ad and container from the latest render; destroy
 * unregisters the handler's receivers and empties the container.
 */
package ad.template.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ui.webview.AdWebView;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.ad.click.AdClickHandler;
import app.cache.AdInfoCache;
import app.cache.CurrentActivityHolder;
import app.ad.util.ActivityUtils;
import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.ad.util.ThreadUtils;
import app.analytics.AnalyticsTracker;
import app.analytics2.MonitorTracker;
import app.crypto.strings.StringDecoder2.StringDecryptor;
import app.crypto.strings.StringDecoder2.XorCipher;

public class AdTracker {
    public TemplateAd.TemplateAdInteractionListener interactionListener;
    public ViewGroup container;
    public BaseAdInfo adInfo;
    public AdClickHandler<BaseAdInfo> clickHandler;
    public MonitorTracker<BaseAdInfo> monitorTracker;
    public AdWebView webView;
    /**
     * Wall-clock milliseconds taken at the start of render and passed to analytics by reportError
     * and reportShow.
     */
    public long startTime;

    public AdTracker() {
        Context context = SdkContext.getContext();
        // Built once per instance; the click handler below is given this same tracker.
        monitorTracker = new MonitorTracker<>(context, XorCipher.xorDecode(new byte[]{}, 129));
        clickHandler = new AdClickHandler<>(context, monitorTracker);
    }

    public void render(BaseAdInfo ad, ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 180), StringDecryptor.decrypt2(new byte[]{}, 229));
        startTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = ad;
        if (ad != null) {
            // The launch activity is recorded on the calling thread before the main-thread work,
            // and only when there is an ad to hold it.
            this.adInfo.setLaunchActivity(CurrentActivityHolder.getInstance().getCurrent());
        }
        this.interactionListener = listener;

        // The null and template checks use the captured parameter ad, while the container and
        // listener are read from fields when the Runnable runs.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing comes before the checks, so a failed render still leaves the
                    // container empty; a null container throws here and ends in the ERROR_3001
                    // branch.
                    AdTracker.this.container.removeAllViews();
                    // The view is created even when the ad is missing; trackEvent reads it only
                    // for clicks.
                    webView = new AdWebView(SdkContext.getContext());

                    if (ad == null) {
                        AppLog.error(XorCipher.xorDecode(new byte[]{}, 29), StringDecryptor.decrypt2(new byte[]{}, 94));
                        reportError(MimoAdError.ERROR_3008);
                        return;
                    }

                    if (TextUtils.isEmpty(ad.getH5Template())) {
                        AppLog.error(XorCipher.xorDecode(new byte[]{}, 136), StringDecryptor.decrypt2(new byte[]{}, 109));
                        reportError(MimoAdError.ERROR_3008);
                        return;
                    }
                    webView.setTemplateUIControllerAdListener(createClickListener());

                    webView.loadHtml(ad.getH5Template());
                    AdTracker.this.container.addView(webView);
                    // The show is reported as soon as the view is added to the container, not when
                    // the page finishes loading.
                    reportShow();
                } catch (Exception e) {
                    AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 66), StringDecryptor.decrypt2(new byte[]{}, 2), e);
                    if (interactionListener != null) {
                        interactionListener.onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    public final AdErrorInfo createClickListener() {
        return new AdErrorInfo() {
            @Override
            public void onClose() {
                // View removal is posted to the main thread, but onAdDismissed below runs at once
                // on the calling thread. The listener can therefore hear of the dismissal before
                // the view is removed and CLOSE is tracked.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(webView);
                        webView = null;
                        trackEvent(AdEvent.CLOSE);
                    }
                });
                if (interactionListener != null) {
                    interactionListener.onAdDismissed();
                }
            }

            @Override
            public void onClick(String id) {
                // The area id is mapped to a ClickAreaType. If checkClickable refuses it, nothing
                // is handled, tracked or passed to the listener.
                ClickAreaType type = ClickAreaType.typeOf(id);
                if (!clickHandler.checkClickable(adInfo, type)) {
                    return;
                }
                // Order is handler action, then the CLICK event with the view's event info, then
                // the listener callback.
                clickHandler.onClick(adInfo, type);
                trackEvent(AdEvent.CLICK);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onPrivacy() {
                // Privacy and permission links share openWebPage, which ignores an empty URL.
                openWebPage(adInfo.getAppPrivacy());
            }

            @Override
            public void onPermission() {
                openWebPage(adInfo.getAppPermission());
            }
        };
    }

    public final void openWebPage(String url) {
        try {
            // Returns silently when there is nothing to open or no container to find an activity
            // from.
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }
            Activity activity = ActivityUtils.findActivity(container);
            if (activity == null || ActivityUtils.isActivityDead(activity)) {
                return;
            }
            // The intent carries the ad's id rather than the ad itself, and the ad is put into
            // AdInfoCache under that same id.
            AdInfoCache.put(adInfo.getId(), adInfo);

            Intent intent = new Intent(activity, WebViewActivity.class);
            // NEW_TASK lets the start go through even if the found activity's task state would not
            // otherwise allow it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(XorCipher.xorDecode(new byte[]{}, 95), adInfo.getId());
            intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 106), url);
            intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 83), XorCipher.xorDecode(new byte[]{}, 188));
            activity.startActivity(intent);
            AppLog.info(StringDecryptor.decrypt2(new byte[]{}, 202), StringDecryptor.decrypt2(new byte[]{}, 36));
        } catch (Exception e) {
            // Failures are logged and not rethrown, so a link tap never breaks the caller.
            AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 86), XorCipher.xorDecode(new byte[]{}, 255), e);
        }
    }

    /**
     * 上报错误信息
     */
    public final void reportError(MimoAdError error) {
        String message = StringDecryptor.decrypt2(new byte[]{}, 133) + error.ERROR_CODE + StringDecryptor.decrypt2(new byte[]{}, 139) + error.ERROR_MSG;
        AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 106), message);
        // The analytics event is tied to the render start time, so its timing covers render until
        // failure.
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, XorCipher.xorDecode(new byte[]{}, 43), XorCipher.xorDecode(new byte[]{}, 179), startTime, StringDecryptor.decrypt2(new byte[]{}, 202));
        if (interactionListener != null) {
            interactionListener.onAdRenderFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    public final void reportShow() {
        AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 20), XorCipher.xorDecode(new byte[]{}, 207));
        trackEvent(AdEvent.VIEW);
        // Same analytics call as reportError but with an empty final argument.
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, XorCipher.xorDecode(new byte[]{}, 3), XorCipher.xorDecode(new byte[]{}, 163), startTime, "");
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    /**
     * Fields such as adInfo and webView are left as they are; only receivers and the container's
     * views are released.
     */
    public void destroy() {
        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 237), StringDecryptor.decrypt2(new byte[]{}, 254));
        if (clickHandler != null) {
            clickHandler.unregisterReceivers();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    public final void trackEvent(AdEvent event) {
        if (monitorTracker == null) {
            return;
        }
        // Only clicks carry view event info taken from the current webView; other events report
        // just the ad.
        if (event == AdEvent.CLICK) {
            monitorTracker.reportEvent(event, adInfo, webView.getViewEventInfo());
        } else {
            monitorTracker.report(event, adInfo);
        }
    }

    /**
     * Callbacks from the template view: close, click on an area, privacy and permission links.
     */
    public interface AdErrorInfo {
        void onClose();

        /**
         * clickArea is the id that onClick maps with ClickAreaType.typeOf.
         */
        void onClick(String clickArea);

        void onPrivacy();

        void onPermission();
    }
}
