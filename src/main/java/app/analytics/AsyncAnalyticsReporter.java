/*
 * Sends a plain ad event action from a worker thread, so the caller does not wait. The action
 * carries the common fields and the optional pass-back, but no ReportParams fields and no monitor
 * URLs.
 */
package app.analytics;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.util.ThreadPools;

/**
 * 异步分析汇报助手，快速构建报告
 */
public class AsyncAnalyticsReporter extends AnalyticsReporter {

    public AsyncAnalyticsReporter(Context context, String trackerId) {
        super(context, trackerId);
    }

    public void reportAsync(final AdEvent event, final String adPassBack) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                AdAction action = buildAdAction(eventCategory, event, null, adPassBack);
                track2(action);
            }
        });
    }
}
