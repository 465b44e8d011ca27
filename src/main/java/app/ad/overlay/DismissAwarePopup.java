/*
 * A PopupWindow whose dismiss() checks its direct caller: when the caller's method name equals one
 * fixed decoded name and a listener is set, the listener is notified and the popup stays open.
 */
package app.ad.overlay;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import textcodec.runtime.core.impl.decode.StringDecoder2;

public class DismissAwarePopup extends PopupWindow {

    public OnDismissListener dismissListener;

    public DismissAwarePopup(View contentView) {
        super(contentView);
    }

    public DismissAwarePopup(Context context) {
        super(context);
    }

    // 调用方为指定方法且设置了监听时，交由监听处理，不直接关闭
    @Override
    public void dismiss() {
        // Frame 0 is this dismiss() itself and frame 1 its direct caller; the length check avoids
        // indexing past a short stack trace.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        if (stackTrace.length >= 2) {
            String methodName = stackTrace[1].getMethodName();
            if (StringDecoder2.decode(new byte[]{}, 36).equals(methodName)) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                    return;
                }
            }
        }
        dismissInternal();
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Closes through PopupWindow.dismiss() directly and skips the caller check, so a listener can
     * really close the popup.
     */
    public final void dismissInternal() {
        super.dismiss();
    }


    public interface OnDismissListener {
        void onDismiss();
    }

}
