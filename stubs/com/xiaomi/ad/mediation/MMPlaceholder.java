// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): shared parts of the stand-in, no network.
// A slot id is known when it has the SDK's tag-id form (32 hex digits); loads answer on the main thread.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public final class MMPlaceholder {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** how long a video placeholder "plays" before it counts as watched */
    public static final long VIDEO_MILLIS = 3000;

    private MMPlaceholder() {
    }

    /** null when the slot can load, else the error the SDK reports. */
    public static MMAdError check(String slotId) {
        if (!MiMoNewSdk.isInitialized()) {
            return new MMAdError(MMAdError.ERROR_NOT_INITIALIZED, "sdk not initialized");
        }
        if (slotId == null || !slotId.matches("[0-9a-f]{32}")) {
            return new MMAdError(MMAdError.ERROR_UNKNOWN_SLOT, "unknown slot id: " + slotId);
        }
        return null;
    }

    /** A solid shape with the word "Ad". */
    public static TextView adView(Context ctx, int color) {
        TextView tv = new TextView(ctx);
        tv.setText("Ad");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        tv.setBackground(shape);
        return tv;
    }

    /** The close control of a full-screen placeholder. */
    public static TextView closeView(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(24, 12, 24, 12);
        return tv;
    }

    /** A full-screen placeholder over the activity's content: ad body plus a close control. */
    public static FrameLayout fullScreen(Activity activity, int color, String closeText,
                                         View.OnClickListener onAd, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(activity);
        TextView body = adView(activity, color);
        body.setOnClickListener(onAd);
        root.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = closeView(activity, closeText);
        close.setOnClickListener(onClose);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    public static void remove(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
