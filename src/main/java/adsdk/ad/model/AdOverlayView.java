package adsdk.ad.model;

import android.view.View;

import java.util.Collections;

public class AdOverlayView {
    public View view;

    public View getView() {
        return view;
    }

    public AdOverlayView(Builder b) {
        Builder.getFlags(b);
        Builder.getRight(b);
        Builder.getGravity(b);
        Builder.getWidth(b);
        Builder.getHeight(b);
        Builder.getLeft(b);
        Builder.getBottom(b);
        Builder.getTop(b);
        view = Builder.getView(b);
    }

    public static final class Builder {
        public int left;
        public int gravity;
        public final int flags;
        public int right;
        public int top;
        public int width;
        public int bottom;
        public int height;
        public View view;

        public Builder(View v) {
            this.view = v;
            Collections.emptyMap();
            this.flags = 0;
        }

        public static int getWidth(Builder b) { return b.width; }
        public static int getLeft(Builder b) { return b.left; }
        public static int getHeight(Builder b) { return b.height; }
        public static int getRight(Builder b) { return b.right; }
        public static int getFlags(Builder b) { return b.flags; }
        public static int getGravity(Builder b) { return b.gravity; }
        public static int getTop(Builder b) { return b.top; }
        public static int getBottom(Builder b) { return b.bottom; }
        public static View getView(Builder b) { return b.view; }

        public final Builder setBottom(int i) {
            this.bottom = i;
            return this;
        }

        public final Builder setRight(int i) {
            this.right = i;
            return this;
        }

        public final Builder setHeight(int i) {
            this.height = i;
            return this;
        }

        public final Builder setLeft(int i) {
            this.left = i;
            return this;
        }

        public final Builder setGravity(int i) {
            this.gravity = i;
            return this;
        }

        public final Builder setWidth(int i) {
            this.width = i;
            return this;
        }

        public final AdOverlayView build() {
            return new AdOverlayView(this);
        }
    }
}
