/*
 * Turns raw touch events into taps. The listener fires on finger-up only when the finger stayed
 * within the touch slop on both axes and the press was shorter than the tap timeout. Whether the
 * touch is consumed is fixed by a flag.
 */
package app.cache;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 绑定点击事件的辅助类
 */
public class ClickHelper {

    public static void setClickListener(View view, View.OnClickListener listener) {
        // Consumes touches by default.
        setTapListener(view, true, listener);
    }


    /**
     * 设置点击事件，区分click和longClick
     *
     * @param touchConsume 是否拦截点击事件，影响到父控件的事件响应
     */
    public static void setTapListener(final View view, final boolean touchConsume, final View.OnClickListener listener) {
        if (view == null) return;
        view.setOnTouchListener(new View.OnTouchListener() {

            // -1 marks the slop as not yet read; it is read once, from the first event's view
            // context.
            public int touchSlop = -1;
            public float downX;
            public float downY;
            public long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchSlop < 0) {
                    touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float xDis = Math.abs(event.getRawX() - downX);
                    float yDis = Math.abs(event.getRawY() - downY);
                    float time = Math.abs(System.currentTimeMillis() - downTime);
                    // For example, with a slop of 8 px, a 5 px by 3 px drift released within the
                    // tap timeout counts as a tap. A 10 px drift, or a long press, does not.
                    if (xDis < touchSlop && yDis < touchSlop && time < ViewConfiguration.getTapTimeout()) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
                // Returning true for every event stops the view's own touch handling, so its
                // standard click and long-click listeners no longer fire.
                return touchConsume;
            }
        });
    }


}
