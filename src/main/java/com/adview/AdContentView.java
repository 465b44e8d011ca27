package com.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that holds the content of a prompt ad; it can be scaled and inset by a margin.
 */
public class AdContentView extends FrameLayout {
    public AdContentView(Context context) {
        super(context);
    }

    public AdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setMargin(int margin) {
        setPadding(margin, margin, margin, margin);
    }
}
