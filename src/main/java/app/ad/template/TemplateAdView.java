/*
 * Renders an ad's H5 template into a caller-supplied container and relays the template's dismiss,
 * click, privacy and permission actions to the ad reporter, the click cache and the caller's
 * listener. render stores the ad, container, listener and start time, then builds the web view on
 * the main thread and either shows the ad or reports a render error. The action callbacks read
 * those same fields, so render must run before any callback arrives. destroy releases the click
 * cache and empties the container.
 */
package app.ad.template;

import app.web.WebContainerView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.analytics.AdMonitorReporter;
import app.analytics2.AnalyticsTracker;
import app.util.ActivityUtils;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ThreadUtils;
import app.sdk.ads.core.internal.common.ActivityTracker;
import app.sdk.ads.core.internal.common.AdCache;
import adsdk.core.internal.impl.common.click.AdDataCache;
import text.codec.impl.core.decode.SecondaryStringDecoder;
import text.codec.impl.core.decode.StringDecoder;

/**
 * 模板广告视图
 * 负责渲染 H5 模板并管理广告生命周期
 */
public class TemplateAdView {

    public WebContainerView webView;
    public ViewGroup container;
    public BaseAdInfo adInfo;
    public TemplateAd.TemplateAdInteractionListener listener;
    /**
     * Set by render and passed to both analytics calls, so the show and error events share the
     * same render start time.
     */
    public long startTime;

    public AdMonitorReporter<BaseAdInfo> templateController;
    /**
     * Built over templateController, so clicks it handles are reported through the same reporter
     * as the view, click and close events.
     */
    public AdDataCache<BaseAdInfo> clickTracker;

    public TemplateAdView() {
        Context ctx = AppContext.getContext();
        templateController = new AdMonitorReporter<>(ctx, SecondaryStringDecoder.decode(new byte[]{}, 213));
        clickTracker = new AdDataCache<>(ctx, templateController);
    }

    /**
     * Fields are assigned on the calling thread before the view work is posted, so the callbacks
     * and showAd see the new ad, container and listener. Each call clears the container and
     * replaces the web view.
     */
    public void render(BaseAdInfo adInfo, ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        AppLog.debugChunked(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 97));
        startTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = adInfo;
        if (adInfo != null) {
            this.adInfo.setLaunchActivity(ActivityTracker.getInstance().getLaunchActivity());
        }
        this.listener = listener;

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears earlier content first, so a repeated render leaves at most one
                    // template view in the container.
                    TemplateAdView.this.container.removeAllViews();
                    webView = new WebContainerView(AppContext.getContext());
                    // A missing ad or an empty template is reported as ERROR_3008 and nothing is
                    // added to the container. Any exception thrown inside this block is reported
                    // to the listener as ERROR_3001.
                    if (adInfo == null) {
                        AppLog.errorChunked(SecondaryStringDecoder.decode(new byte[]{}, 13),
                                SecondaryStringDecoder.decode(new byte[]{}, 103));
                        reportRenderError(MimoAdError.ERROR_3008);
                        return;
                    }
                    if (TextUtils.isEmpty(adInfo.getH5Template())) {
                        AppLog.errorChunked(StringDecoder.decode(new byte[]{87, 106, 57, 83, 73, 107, 52, 118, 87, 122,
                                        53, 114, 73, 109, 69, 79, 89, 66, 82, 109, 67, 87, 85, 74, 98, 66, 52, 61, 10}, 14),
                                StringDecoder.decode(new byte[]{}, 58));
                        reportRenderError(MimoAdError.ERROR_3008);
                        return;
                    }

                    // The action listener is attached before the HTML loads, so actions from the
                    // page reach this object.
                    webView.setTemplateUIControllerAdListener(createActionListener());
                    webView.loadHtml(adInfo.getH5Template());

                    TemplateAdView.this.container.addView(webView);
                    // showAd runs only after the view is attached, so the VIEW event and onAdShow
                    // follow the actual display.
                    showAd();
                } catch (Exception e) {
                    AppLog.error(StringDecoder.decode(new byte[]{}, 78), SecondaryStringDecoder.decode(new byte[]{}, 81), e);
                    if (TemplateAdView.this.listener != null) {
                        TemplateAdView.this.listener.onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    public final TemplateActionListener createActionListener() {
        return new TemplateActionListener() {
            @Override
            public void onDismiss() {
                // Removal is posted to the main thread while onAdDismissed is called right away on
                // the current thread. The listener can therefore run before the view leaves the
                // container.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(webView);
                        webView = null;
                        trackEvent(AdEvent.CLOSE);
                    }
                });
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onClick(String clickArea) {
                ClickAreaType clickType = ClickAreaType.typeOf(clickArea);
                // If the click cache rejects the click, nothing is handled, tracked or passed to
                // the listener.
                if (!clickTracker.canHandleClick(adInfo, clickType)) {
                    return;
                }
                clickTracker.handleClick(adInfo, clickType);
                trackEvent(AdEvent.CLICK);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onPrivacyClick() {
                openWebView(adInfo.getAppPrivacy());
            }

            @Override
            public void onPermissionClick() {
                openWebView(adInfo.getAppPermission());
            }
        };
    }

    /**
     * An empty URL, a null container, or a missing or finished host activity makes this return
     * without doing anything. Any exception is logged and swallowed.
     */
    public final void openWebView(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (container == null) {
                return;
            }
            Activity activity = ActivityUtils.getActivity(container);
            if (activity == null || ActivityUtils.isActivityFinished(activity)) {
                return;
            }
            // The ad is cached under its id, and the same id is sent as an extra, so the opened
            // activity can look up the ad from the id.
            AdCache.put(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 24), adInfo.getId());
            intent.putExtra(StringDecoder.decode(new byte[]{}, 94), url);
            intent.putExtra(SecondaryStringDecoder.decode(new byte[]{}, 119), SecondaryStringDecoder.decode(new byte[]{}, 197));
            activity.startActivity(intent);
            AppLog.infoChunked(SecondaryStringDecoder.decode(new byte[]{}, 134), SecondaryStringDecoder.decode(new byte[]{}, 242));
        } catch (Exception e) {
            AppLog.error(SecondaryStringDecoder.decode(new byte[]{}, 155), StringDecoder.decode(new byte[]{}, 104), e);
        }
    }

    /**
     * Logs the event's name and value, then reports it only when a reporter exists.
     */
    public final void trackEvent(AdEvent eventType) {
        AppLog.debugValues(StringDecoder.decode(new byte[]{}, 243), new Object[]{SecondaryStringDecoder.decode(new byte[]{}, 53),
                eventType.name(), SecondaryStringDecoder.decode(new byte[]{}, 52), eventType.value()});
        if (templateController != null) {
            templateController.report(eventType, adInfo);
        }
    }

    /**
     * Sends the VIEW event, an analytics record that uses the render start time, and then
     * onAdShow.
     */
    public final void showAd() {
        AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 3), SecondaryStringDecoder.decode(new byte[]{}, 66));
        trackEvent(AdEvent.VIEW);
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, SecondaryStringDecoder.decode(new byte[]{}, 144),
                StringDecoder.decode(new byte[]{}, 242), startTime, "");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * The log message joins the error code and message with decoded separators. The analytics
     * record and onAdRenderFailed carry the same error's code and message.
     */
    public final void reportRenderError(MimoAdError mimoAdError) {
        String errorMsg = StringDecoder.decode(new byte[]{}, 232) + mimoAdError.ERROR_CODE
                + StringDecoder.decode(new byte[]{}, 66) + mimoAdError.ERROR_MSG;
        AppLog.errorChunked(SecondaryStringDecoder.decode(new byte[]{}, 40), errorMsg);
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, SecondaryStringDecoder.decode(new byte[]{}, 253),
                StringDecoder.decode(new byte[]{}, 185), startTime, StringDecoder.decode(new byte[]{}, 232));
        if (listener != null) {
            listener.onAdRenderFailed(mimoAdError.ERROR_CODE, mimoAdError.ERROR_MSG);
        }
    }

    /**
     * Releases the click cache and removes every view from the container.
     */
    public void destroy() {
        AppLog.debugChunked(SecondaryStringDecoder.decode(new byte[]{}, 2), SecondaryStringDecoder.decode(new byte[]{}, 97));
        if (clickTracker != null) {
            clickTracker.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * 模板广告监听器
     */
    public interface TemplateActionListener {
        /**
         * Fired by the template when the ad is closed.
         */
        void onDismiss();
        /**
         * Receives the raw click-area string, which onClick converts with ClickAreaType.typeOf.
         */
        void onClick(String area);
        void onPrivacyClick();
        void onPermissionClick();
    }
}
