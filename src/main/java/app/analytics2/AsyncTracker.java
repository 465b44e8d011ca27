/*
 * Reports an AdEvent off the calling thread: trackAsync queues a task on ThreadPools.workerPool
 * that builds the action without touch values and sends it through track2.
 */
package app.analytics2;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.ad.util.ThreadPools;

/**
 * 异步上报事件
 */
public class AsyncTracker extends AnalyticsTracker {
    public AsyncTracker(Context ctx, String appKey) {
        super(ctx, appKey);
    }

    public void trackAsync(final AdEvent event, final String adPassBack) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                AdAction action = buildAction(category, event, null, adPassBack);
                track2(action);
            }
        });
    }
}
