/*
 * Builds and sends ad analytics actions for one ad type on a worker thread. report forwards to
 * reportAsync with no ReportParams. The worker task builds the base action with the inherited
 * buildAdAction, attaches the monitor URLs that match the event through addMonitorUrls, and then
 * sends the action with track2.
 */
package app.analytics;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.util.ThreadPools;

import java.util.List;

/**
 * 报告广告分析助手，快速构建报告
 */
public class AdMonitorReporter<T extends BaseAdInfo> extends AnalyticsReporter {

    public AdMonitorReporter(Context context, String trackerId) {
        super(context, trackerId);
    }

    /**
     * Picks info's URL list by event: click, view, video start, pause (stop URLs) or finish; any
     * other event picks none. A null info, a null list or an empty list leaves the action
     * unchanged, so a VIEW event whose ad has no view URLs adds nothing.
     */
    public void addMonitorUrls(AdAction action, AdEvent event, T info) {
        if (info == null) {
            return;
        }

        List<String> monitorUrls = null;
        if (event == AdEvent.CLICK) {
            monitorUrls = info.getClickMonitorUrls();
        } else if (event == AdEvent.VIEW) {
            monitorUrls = info.getViewMonitorUrls();
        } else if (event == AdEvent.VIDEO_START) {
            monitorUrls = info.getPlayMonitorUrls();
        } else if (event == AdEvent.VIDEO_PAUSE) {
            monitorUrls = info.getStopMonitorUrls();
        } else if (event == AdEvent.VIDEO_FINISH) {
            monitorUrls = info.getFinishMonitorUrls();
        }
        if (monitorUrls != null && monitorUrls.size() > 0) {
            action.addAdMonitor(monitorUrls);
        }
    }

    public void report(AdEvent event, T info) {
        reportAsync(event, info, null);
    }

    /**
     * The caller returns before anything is built or sent. A null adInfo sends the action with no
     * pass-back and no monitor URLs, and a null reportParams leaves out the ad-specific fields.
     */
    public void reportAsync(final AdEvent adEvent, final T adInfo, final ReportParams reportParams) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                String adPassBack = adInfo == null ? null : adInfo.getAdPassBack();
                AdAction action = buildAdAction(eventCategory, adEvent, reportParams, adPassBack);
                addMonitorUrls(action, adEvent, adInfo);
                track2(action);
            }
        });
    }
}
