/*
 * Plays an animated Movie that is stretched to the size its parent offers. onMeasure computes
 * separate horizontal and vertical scale factors and the scaled size. onLayout uses that size to
 * centre the animation, and onDraw draws the current frame with those values. While playing is
 * true and a movie is set, onDraw invalidates itself so the animation keeps looping. The
 * constructor assigns neither movie, paint nor playing, so callers must set them; paint must be
 * non-null whenever a movie is drawn.
 */
package com.landeza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * GifView是一个自定义的View，用于显示GIF动画。
 * 它继承自View类，并实现了在View上绘制GIF动画的功能。
 */
@SuppressLint("AppCompatCustomView")
public class GifView extends View {
    public Movie movie; // Movie对象用于播放GIF动画
    public Paint paint; // 画笔对象用于绘制GIF动画
    public int movieWidth; // 缩放后GIF的宽度
    public int movieHeight; // 缩放后GIF的高度
    public long movieStartTime; // GIF动画的开始时间
    public float scaleX; // 水平缩放比例
    public float scaleY; // 垂直缩放比例
    public float offsetX; // 绘制动画的偏移量
    public float offsetY; // 绘制动画的偏移量
    public boolean playing; // 是否正在播放动画

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playing) {
            long nowTime = SystemClock.uptimeMillis();
            // A start time of zero means "not started yet", so the first frame drawn while playing
            // records the clock. Resetting it to 0 restarts the animation from its first frame.
            if (movieStartTime == 0) {
                movieStartTime = nowTime;
            }
            if (movie != null) {
                paint.setAntiAlias(true);
                int duration = movie.duration();
                // A reported duration of 0 falls back to 1000 so the modulo below never divides by
                // zero.
                if (duration == 0) {
                    duration = 1000;
                }
                // Example: the animation started at 10000 ms, the time is now 12500 ms and the
                // duration is 1000, so relTime is 500 and the frame at half a second is shown.
                int relTime = (int) ((nowTime - movieStartTime) % duration);
                movie.setTime(relTime);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
                } else {
                    canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                }
                canvas.scale(scaleX, scaleY);
                // The offsets are in view pixels, but after canvas.scale the coordinates are in
                // unscaled movie units. Dividing by the scale keeps the on-screen offset: offsetX
                // 20 with scaleX 2 draws at 10, which lands at 20 on screen.
                movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
                canvas.restore();
                // Requesting another draw every frame keeps the animation running. Once playing is
                // false, onDraw skips this call and the loop stops.
                invalidate();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a view 300 wide with movieWidth 200 gives offsetX 50, centring the frame
        // horizontally.
        offsetX = (getWidth() - movieWidth) / 2f;
        offsetY = (getHeight() - movieHeight) / 2f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (movie != null) {
            width = movie.width();
            height = movie.height();
            float scaleW = 1.0f;
            float scaleH = 1.0f;
            // Each axis is scaled on its own whenever the parent gives a size, so the aspect ratio
            // is not kept. Example: a 100x50 GIF offered 300 by 300 gets scaleW 3 and scaleH 6.
            // Under UNSPECIFIED the scale on that axis stays 1.
            if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                scaleW = maximumWidth / (float) width;
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = maximumHeight / (float) height;
            }
            scaleX = scaleW;
            scaleY = scaleH;
            width = (int) (width * scaleW);
            height = (int) (height * scaleH);
            movieWidth = width;
            movieHeight = height;
        } else {
            // With no movie set, the view measures to the platform's suggested minimum, which
            // comes from the background and the minimum size attributes.
            width = getSuggestedMinimumWidth();
            height = getSuggestedMinimumHeight();
        }
        setMeasuredDimension(width, height);
    }

}
