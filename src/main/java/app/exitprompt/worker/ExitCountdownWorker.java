/*
 * WorkManager worker that logs an event and then, on the main thread, shows a non-cancelable
 * dialog over the current activity whose only button ends the process. doWork reports success as
 * soon as the dialog is posted, without waiting for it to appear or for the user to respond.
 */
package app.exitprompt.worker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ss.jlycj.mi.R;

import adsdk.activity.SdkBridge;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.MainThread;

public class ExitCountdownWorker extends Worker {

    public ExitCountdownWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        StringDecryptor.decrypt2(new byte[] {}, 22);
    }

    @Override
    public Result doWork() {
        LogUtils.logEvent(XorCipher.xorDecode(new byte[] {}, 223),
         XorCipher.xorDecode(new byte[] {}, 221));

        // doWork runs on a background thread, but the dialog must be built on the UI thread, so
        // this work is posted to the main thread.
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                showExitDialog(SdkBridge.getDefault().getTopActivity());
            }
        });

        return Result.success();
    }

    public final void showExitDialog(Context context) {
        Activity activity = SdkBridge.getDefault().getCurrentActivity();
        // The dialog is skipped when there is no live activity, since showing one on a finishing
        // or destroyed activity can fail. The dialog attaches to the current activity, while the
        // layout and text come from the context passed in.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 创建对话框
        Dialog dialog = new Dialog(activity, R.style.nmg);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.de5, null);
        
        // 设置提示文本
        TextView tipsText = (TextView) dialogView.findViewById(R.id.krc);
        tipsText.setText(context.getString(R.string.j9s));

        // 设置退出按钮点击事件
        View exitBtn = dialogView.findViewById(R.id.phx);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加淡入动画
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f, 300f);
                animator.start();
                // 关闭应用
                System.exit(0);
            }
        });

        // 配置并显示对话框
        dialog.setContentView(dialogView);
        // Neither the back key nor an outside touch closes the dialog, so the exit button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // 设置对话框尺寸
        Window window = dialog.getWindow();
        // The size is applied after show(); for example, a 1080-pixel-wide screen gives an
        // 864-pixel dialog, with the height following the content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
