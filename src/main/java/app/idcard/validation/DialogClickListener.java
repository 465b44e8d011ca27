package app.idcard.validation;

import android.content.Context;
import android.view.View;

import app.cache.util.LogUtils;
import app.util.MainThread;
import app.security.strings.codec.decoder.StringDecoder;
import app.security.strings.codec.decoder.StringDecoder2;

public class DialogClickListener implements View.OnClickListener {
    public final NoticeDialogManager manager;
    public final Context context;
    public final String message;

    public DialogClickListener(NoticeDialogManager manager, Context context, String message) {
        this.manager = manager;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // 打印日志（调试用）
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 175), StringDecoder2.decode(new byte[]{}, 228));
        // 关闭当前对话框
        if (NoticeDialogManager.getTipDialog(manager) != null) {
            NoticeDialogManager.getTipDialog(manager).dismiss();
        }
        if (NoticeDialogManager.getMainDialog(manager) != null) {
            NoticeDialogManager.getMainDialog(manager).cancel();
        }
        // 1秒后重新显示对话框
        MainThread.postDelayed2(new DismissDelayRunnable(this), 1000);
    }
}
