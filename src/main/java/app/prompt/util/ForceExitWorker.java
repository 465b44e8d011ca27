package app.prompt.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ss.jlycj.mi.R;

import ad.bridge.AdBridge;
import app.cache.util.LogUtils;
import app.util.MainThread;
import app.security.strings.codec.decoder.StringDecoder;
import app.security.strings.codec.decoder.StringDecoder2;

public class ForceExitWorker extends Worker {
    public ForceExitWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        StringDecoder.decode(new byte[] {}, 213);
    }

    public final void displayDialog(Context context) {

        Activity activity = AdBridge.sharedInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.ano);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.vqd, null);
        ((TextView) layoutView.findViewById(R.id.o4o)).setText(context.getString(R.string.jsl));
        layoutView.findViewById(R.id.r1r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 启动透明度动画
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 300f).start();
                System.exit(0);
            }
        });
        dialog.setContentView(layoutView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        layoutParams.width = (int) (metrics.widthPixels * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 93));
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                showExitDialog(ForceExitWorker.this, AdBridge.sharedInstance().getActivity());
            }
        });

        return Result.success();
    }

    public static void showExitDialog(ForceExitWorker forceExitWorker, Context context) {
        forceExitWorker.displayDialog(context);
    }
}
