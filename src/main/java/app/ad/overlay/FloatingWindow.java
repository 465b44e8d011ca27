/*
 * Shows anchorView in a separate application window at the bottom centre of its hosting activity,
 * raised by offsetY, and can remove it again after durationMs. create() sets the view and
 * duration, and the constructor builds one LayoutParams that every add reuses. addToWindow() and
 * removeFromWindow() share the cached WindowManager and the attached flag, so the view is added or
 * removed only when its state calls for it.
 */
package app.ad.overlay;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.ActivityUtils;
import app.util.AppContext;
import app.util.AppLog;
import app.device.DeviceUtils;
import textcodec.runtime.core.impl.decode.StringDecoder;
import textcodec.runtime.core.impl.decode.StringDecoder2;

public class FloatingWindow {

    public final WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View anchorView;
    // 从底部弹出，展示距离
    public int offsetY = DeviceUtils.dpToPx(AppContext.getApplication(), 30.0F);
    /**
     * True only between a successful addView and a successful removeView, and it stops the same
     * view being added or removed twice.
     */
    public boolean attached;
    public long durationMs;

    public FloatingWindow() {
        layoutParams = createLayoutParams();
    }

    public static FloatingWindow create(View anchorView, long durationMs) {
        FloatingWindow floatingWindow = new FloatingWindow();
        floatingWindow.anchorView = anchorView;
        floatingWindow.durationMs = durationMs;
        return floatingWindow;
    }

    public final WindowManager getWindowManager(Activity activity) {
        // The first activity's WindowManager is cached and returned on every later call, even when
        // a different activity is passed.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(StringDecoder2.decode(new byte[]{}, 66));
        }
        return windowManager;
    }

    public WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 不可获得焦点；外部点击事件传递给下层窗口
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 窗口的类型
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 支持透明
        params.format = PixelFormat.TRANSLUCENT;
        // 设置窗口在屏幕的位置为底部_水平居中
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 设置长宽
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void removeFromWindow() {
        // Each failed precondition only logs and returns, leaving attached unchanged.
        if (anchorView == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 21), StringDecoder2.decode(new byte[]{}, 61));
            return;
        }
        Activity activity = ActivityUtils.getActivity(anchorView);
        if (activity == null || ActivityUtils.isActivityFinished(activity)) {
            AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 155), StringDecoder2.decode(new byte[]{}, 103));
            return;
        }
        WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 173));
            return;
        }
        // attached is cleared only when removeView succeeds, so a failed removal leaves it set and
        // a later call tries again.
        if (attached) {
            try {
                windowManager.removeView(anchorView);
                attached = false;
            } catch (Exception e) {
                AppLog.error(StringDecoder.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 110), e);
            }
        }
    }

    public void addToWindow() {
        if (anchorView == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 132));
            return;
        }
        Activity activity = ActivityUtils.getActivity(anchorView);
        if (activity == null || ActivityUtils.isActivityFinished(activity)) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 142), StringDecoder2.decode(new byte[]{}, 57));
            return;
        }
        WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 141));
            return;
        }
        if (!attached) {
            try {
                ViewGroup.LayoutParams anchorViewLayoutParams = anchorView.getLayoutParams();
                // Copies the view's own width and height over WRAP_CONTENT; when the view has no
                // layout params, the window wraps its content.
                if (anchorViewLayoutParams != null) {
                    layoutParams.width = anchorViewLayoutParams.width;
                    layoutParams.height = anchorViewLayoutParams.height;
                }
                layoutParams.y = offsetY;
                windowManager.addView(anchorView, layoutParams);
                attached = true;
            } catch (Exception e) {
                AppLog.error(StringDecoder.decode(new byte[]{}, 104), StringDecoder2.decode(new byte[]{}, 159), e);
            }
        }
        // Removal is posted to the main thread whenever durationMs is positive, even if the view
        // was already attached or addView failed, and each call posts another removal. For
        // example, 3000 runs removeFromWindow about three seconds later, while zero or less leaves
        // the window up until removeFromWindow is called.
        if (durationMs > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromWindow();
                }
            }, durationMs);
        }
    }


}
