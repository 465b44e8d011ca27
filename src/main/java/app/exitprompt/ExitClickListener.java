/*
 * Click handler that logs an event, closes the manager's two dialogs if they are present, then
 * posts a DelayedExitRunnable one second later. That runnable reopens a countdown dialog using
 * this listener's manager, context and message.
 */
package app.exitprompt;

import android.content.Context;
import android.view.View;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.MainThread;

/**
 * 退出点击监听器
 */
public class ExitClickListener implements View.OnClickListener {

    /**
     * These fields are read by DelayedExitRunnable after the delay, which is why they are public
     * and final.
     */
    public final NoticeDialogManager manager;
    public final Context context;
    public final String message;

    public ExitClickListener(NoticeDialogManager manager, Context context, String message) {
        this.manager = manager;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        LogUtils.logEvent(StringDecryptor.decrypt2(new byte[] {}, 39),
         XorCipher.xorDecode(new byte[] {}, 173));

        // 关闭对话框
        if (NoticeDialogManager.getSecondDialog(manager) != null) {
            NoticeDialogManager.getSecondDialog(manager).dismiss();
        }
        // The main dialog is cancelled rather than dismissed, so any cancel listener set on it
        // also runs.
        if (NoticeDialogManager.getMainDialog(manager) != null) {
            NoticeDialogManager.getMainDialog(manager).cancel();
        }

        // 延迟 1 秒执行
        MainThread.postDelayed2(new DelayedExitRunnable(this), 1000L);
    }
}
