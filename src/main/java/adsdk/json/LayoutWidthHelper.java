/*
 * Pins a view's layout width to the first positive width it is laid out at, which turns a wrap or
 * match width into a fixed pixel value.
 */
package adsdk.json;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a view at the width it gets in its first layout.
 */
public class LayoutWidthHelper {

    public static void observeLayoutWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = view.getWidth();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A layout with zero width or no params leaves the listener registered, so it
                // keeps waiting; once a width is pinned the listener removes itself and later
                // layouts keep that width.
                if (width > 0 && params != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    params.width = width;
                    view.setLayoutParams(params);
                }
            }
        });
    }
}
