/*
 * Wraps a View together with placement values gathered by a fluent Builder. Each setter stores one
 * int and returns the builder, and build passes the builder to the constructor. The constructor
 * reads every value through the Builder's static accessors but keeps only the view, which getView
 * returns.
 */
package adsdk.ad.model;

import android.view.View;

import java.util.Collections;

public class AdOverlayView {
    public View view;

    public View getView() {
        return view;
    }

    public AdOverlayView(Builder builder) {
        Builder.getFlags(builder);
        Builder.getRight(builder);
        Builder.getGravity(builder);
        Builder.getWidth(builder);
        Builder.getHeight(builder);
        Builder.getLeft(builder);
        Builder.getBottom(builder);
        Builder.getTop(builder);
        view = Builder.getView(builder);
    }

    public static final class Builder {
        public int left;
        public int gravity;
        /**
         * Set to 0 in the constructor and has no setter, so it is always 0.
         */
        public final int flags;
        public int right;
        public int top;
        public int width;
        public int bottom;
        public int height;
        public View view;

        /**
         * Every position and size value starts at 0 until its setter is called, and the view is
         * the only constructor input.
         */
        public Builder(View view) {
            this.view = view;
            Collections.emptyMap();
            this.flags = 0;
        }

        /**
         * These static accessors take the builder as an argument and return its field unchanged.
         */
        public static int getWidth(Builder builder) { return builder.width; }
        public static int getLeft(Builder builder) { return builder.left; }
        public static int getHeight(Builder builder) { return builder.height; }
        public static int getRight(Builder builder) { return builder.right; }
        public static int getFlags(Builder builder) { return builder.flags; }
        public static int getGravity(Builder builder) { return builder.gravity; }
        public static int getTop(Builder builder) { return builder.top; }
        public static int getBottom(Builder builder) { return builder.bottom; }
        public static View getView(Builder builder) { return builder.view; }

        public final Builder setBottom(int bottom) {
            this.bottom = bottom;
            return this;
        }

        public final Builder setRight(int right) {
            this.right = right;
            return this;
        }

        public final Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public final Builder setLeft(int left) {
            this.left = left;
            return this;
        }

        public final Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Each call makes a new AdOverlayView from the builder's current view, so one builder can
         * produce several.
         */
        public final AdOverlayView build() {
            return new AdOverlayView(this);
        }
    }
}
