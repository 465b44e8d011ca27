package com.mediaview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that holds the media (image or video view) of a native ad.
 */
public class MediaContainerView extends FrameLayout {
    public MediaContainerView(Context context) {
        super(context);
    }
}
