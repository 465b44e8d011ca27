/*
 * Polls a view through a Handler and calls OnAdShowListener once, after the view has shown at
 * least half its measured height for long enough. run() reposts itself every tenth of
 * TimeConstants.SECOND_MS until it reports, but the caller must post the first run. visibleSinceMs
 * and reported carry the state from one poll to the next.
 */
package app.ad.overlay;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.ad.util.AdLog;
import app.ad.util.TimeConstants;
import textcodec.runtime.core.impl.decode.StringDecoder;

public class ExposureChecker implements Runnable {

    public Handler handler;
    public OnAdShowListener listener;
    public View targetView;

    public final int requiredShowMs = TimeConstants.SECOND_MS / 2;
    // 可见开始时间
    public long visibleSinceMs = 0;

    public boolean reported = false;

    public interface OnAdShowListener {
        void onAdShow();
    }

    public ExposureChecker(Handler handler, View targetView, OnAdShowListener listener) {
        this.handler = handler;
        this.listener = listener;
        this.targetView = targetView;
    }

    public final boolean isViewAttached(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;
        }
    }

    /**
     * Despite the name, returns true when the view is shown: it is attached, its window is
     * visible, and its clipped on-screen height is at least minRatio of its measured height. For
     * example, a view 200 px tall with ratio 0.5 needs 100 px showing. A null view or one with
     * zero measured size gives false.
     */
    public final boolean isViewHidden(View view, double minRatio) {
        if (view == null) {
            return false;
        }
        // 1、被加入窗口且必须可见====不再检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view.getWindowVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
                return false;
            }
        } else {
            if (view.getWindowVisibility() != View.VISIBLE || !isViewAttached(view)) {
                return false;
            }
        }
        // 2、如果被裁剪的高度未低于指定比率，则认为是曝光了
        Rect sRect = new Rect();
        if (!view.getGlobalVisibleRect(sRect)) {
            return false;
        }
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        if (measuredHeight > 0 && measuredWidth > 0 && ((sRect.bottom - sRect.top) >= measuredHeight * minRatio)) {
            return true;
        }
        return false;
    }

    public final void notifyShown() {
        listener.onAdShow();
    }

    @Override
    public void run() {
        if (reported) {
            return;
        }
        AdLog.info(StringDecoder.decode(new byte[]{}, 119), StringDecoder.decode(new byte[]{}, 158));
        if (targetView == null) {
            visibleSinceMs = 0;
            return;
        }
        // 判定是否在可见
        if (isViewHidden(targetView, 0.5)) {
            // The first visible poll starts the clock, and later visible polls keep that original
            // start time.
            long now = System.currentTimeMillis();
            if (visibleSinceMs == 0) {
                visibleSinceMs = now;
            }
            // 判定是否已经在该可见状态持续一段时间
            if (TimeConstants.isTimeout(visibleSinceMs, requiredShowMs)) {
                // Drops any pending repost and sets reported, so later runs return at once and the
                // listener fires only once.
                handler.removeCallbacks(this);
                reported = true;
                notifyShown();
            } else {
                handler.postDelayed(this, TimeConstants.SECOND_MS / 10);
            }
        } else {
            // Any hidden poll resets the start time to zero, so the required time must be unbroken
            // visibility.
            handler.postDelayed(this, TimeConstants.SECOND_MS / 10);
            visibleSinceMs = 0;
            reported = false;
        }
    }
}
