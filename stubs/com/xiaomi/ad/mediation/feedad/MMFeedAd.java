// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): a loaded self-render ad with plain
// placeholder content; the app draws it itself.
package com.xiaomi.ad.mediation.feedad;

import android.graphics.Bitmap;

public class MMFeedAd {
    public static final int IMAGE_COLOR = 0xFF8E24AA;
    public static final int ICON_COLOR = 0xFFFFB300;

    private final int imageWidth;
    private final int imageHeight;

    MMFeedAd(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth > 0 ? imageWidth : 320;
        this.imageHeight = imageHeight > 0 ? imageHeight : 200;
    }

    public String getTitle() {
        return "Ad title";
    }

    public String getDescription() {
        return "Ad description";
    }

    public String getCTAText() {
        return "Open";
    }

    /** A solid image of the requested size. */
    public Bitmap getImage() {
        return solid(imageWidth, imageHeight, IMAGE_COLOR);
    }

    /** A solid square icon. */
    public Bitmap getIcon() {
        return solid(64, 64, ICON_COLOR);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}
