package app.idcard.validation;

import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.messaging.bus.lifecycle.AppService;

@ServiceImpl
public class AppServiceImpl implements AppService {
    @Override
    public int getTotalCount() {
        return StatsReporter.getInstance().totalCount;
    }

    @Override
    public void reportCount(int count) {
        StatsReporter.getInstance().addAndReport(count, null);
    }

    @Override
    public void startPolling(Context context) throws InterruptedException {
        NoticeDialogManager noticeDialogManager = NoticeDialogManager.getInstance();
        if (noticeDialogManager != null) {
            noticeDialogManager.startPolling(context);
        }
    }
}
