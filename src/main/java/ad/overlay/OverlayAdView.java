/*
 * Shows an ad view as a separate application window over its host activity and takes it down
 * again, optionally after a delay. create stores the view and delay; showOverlay finds the view's
 * activity, gets its window manager, copies the view's width and height into one shared set of
 * window parameters anchored bottom centre and lifted by yOffset, then adds the view. The attached
 * flag is shared by the show and remove paths, so repeated calls neither add nor remove the view
 * twice. When the delay is positive, a main-thread callback runs removeOverlay once it has passed.
 */
package ad.overlay;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ad.util.ActivityUtils;
import app.ad.util.AdLog;
import ad.bridge.AdBridge;
import app.sdk.core.util.display.DimensionUtils;
import textguard.runtime.internal.codec.impl.StringCipher;
import textguard.runtime.internal.codec.impl.StringDecoder;

public class OverlayAdView {
    /**
     * Lift above the bottom edge in dp, converted to pixels once per instance into yOffset.
     */
    private static final float OVERLAY_Y_OFFSET = 30.0F;
    /**
     * Built once per instance and reused on every show, so the width, height and y written in
     * showOverlay carry over between calls.
     */
    public final WindowManager.LayoutParams layoutParams = createLayoutParams();
    /**
     * OVERLAY_Y_OFFSET in pixels for the application's density, e.g. 30 dp becomes 90 px at
     * density 3.0; under BOTTOM gravity the window's y counts upward from the bottom edge.
     */
    public int yOffset = DimensionUtils.dp2px(AdBridge.sharedInstance().getApplication(), OVERLAY_Y_OFFSET);
    /**
     * Cached by getWindowManager from the first activity passed in and reused afterwards.
     */
    public WindowManager windowManager;
    public View view;
    public long delayMillis;
    /**
     * Set only after addView returns and cleared only after removeView returns; a thrown exception
     * leaves it as it was.
     */
    public boolean attached;

    /**
     * No checks are made here; a delay of zero or less turns off automatic removal.
     */
    public static OverlayAdView create(View adView, long delay) {
        OverlayAdView overlayAdView = new OverlayAdView();
        overlayAdView.view = adView;
        overlayAdView.delayMillis = delay;
        return overlayAdView;
    }

    /**
     * Each failed precondition only logs and returns; the view is removed only while attached.
     */
    public void removeOverlay() {
        if (view == null) {
            AdLog.error(StringDecoder.decode(new byte[]{}, 21), StringDecoder.decode(new byte[]{}, 52));
            return;
        }
        Activity activity = ActivityUtils.findActivity(view);
        if (activity == null || ActivityUtils.isActivityDead(activity)) {
            AdLog.error(StringCipher.decrypt(new byte[]{}, 177), StringDecoder.decode(new byte[]{}, 4));
            return;
        }
        WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            AdLog.error(StringDecoder.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 1));
            return;
        }
        if (attached) {
            try {
                windowManager.removeView(view);
                // Cleared after a successful removal, so a failed attempt leaves the flag set and
                // can be retried.
                attached = false;
            } catch (Exception e) {
                AdLog.errorWithThrowable(StringCipher.decrypt(new byte[]{}, 159),
                        StringDecoder.decode(new byte[]{}, 147), e);
            }
        }
    }

    /**
     * The first call fixes the cached manager; later activities passed in do not replace it.
     */
    public final WindowManager getWindowManager(Activity activity) {
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(StringCipher.decrypt(new byte[]{}, 158));
        }
        return windowManager;
    }

    public void showOverlay() {
        if (view == null) {
            AdLog.error(StringDecoder.decode(new byte[]{}, 146), StringCipher.decrypt(new byte[]{}, 21));
            return;
        }
        Activity activity = ActivityUtils.findActivity(view);
        if (activity == null || ActivityUtils.isActivityDead(activity)) {
            AdLog.error(StringCipher.decrypt(new byte[]{}, 250), StringCipher.decrypt(new byte[]{}, 183));
            return;
        }
        WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            AdLog.error(StringCipher.decrypt(new byte[]{}, 133), StringCipher.decrypt(new byte[]{}, 229));
            return;
        }
        if (!attached) {
            try {
                // The view's own layout params decide the window size; without them the
                // WRAP_CONTENT defaults, or the size copied on an earlier call, stay in place.
                ViewGroup.LayoutParams vlp = view.getLayoutParams();
                if (vlp != null) {
                    layoutParams.width = vlp.width;
                    layoutParams.height = vlp.height;
                }
                layoutParams.y = yOffset;
                windowManager.addView(view, layoutParams);
                attached = true;
            } catch (Exception e) {
                AdLog.errorWithThrowable(StringCipher.decrypt(new byte[]{}, 243),
                        StringCipher.decrypt(new byte[]{}, 209), e);
            }
        }
        // Remove the overlay again once the configured delay has passed.
        if (delayMillis > 0) {
            // Posted to the main looper, so removal runs on the UI thread whichever thread called
            // showOverlay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeOverlay();
                }
            }, delayMillis);
        }
    }

    public WindowManager.LayoutParams createLayoutParams() {
        // The window never takes key focus, lets touches outside its bounds pass to windows behind
        // it, and is kept out of input-method interaction.
        int FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = FLAGS;
        // An ordinary application window, which needs the activity's window token; the activity's
        // own window manager supplies it.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
