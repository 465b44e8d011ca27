/*
 * Abstract frame-layout base for ad overlays. The constructor keeps the config and, only when it
 * carries a request, stores that request as the session and asks the subclass to build its views.
 * show() renders only when a session exists, the view has no parent and the subclass reports it is
 * ready. destroy() tears the overlay down in four separately guarded stages: animation, then views
 * and registry, then close notification and session, then field references.
 */
package ads.overlay.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import adsdk.shared.util.text.crypt.StringDecoder;
import adsdk.shared.util.text.crypt.StringDecoder2;
import app.cache.util.LogUtils;
import ad.core.app.common.view.ViewRegistry;
import ad.manager.AdCallback;
import ad.manager.AdRequest;
import ad.sdk.nativead.view.AdConfig;
import ad.sdk.nativead.view.AdContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOverlayView extends FrameLayout implements OverlayContract {
    /**
     * Set only from the config's request in the constructor; while it is null, show does nothing
     * and destroy skips the session stage.
     */
    public AdRequest session;
    public AdConfig config;
    public CloseListener closeListener;
    public Bitmap bitmap;
    public boolean visible;
    public AdContainer.AdHolder adHolder;
    public Animator animator;
    /**
     * Emptied by destroy right after all child views are removed from the layout.
     */
    public List<View> childViews = new ArrayList<>();

    public BaseOverlayView(Context context, AttributeSet attrs, int defStyleAttr,
                              AdConfig config) {
        super(context, attrs, defStyleAttr);
        this.config = config;

        if(null != config && null != config.getRequest()) {
            this.config = config;
            session = config.getRequest();
            // This runs from the superclass constructor, so subclass fields assigned in their own
            // declarations or constructors are not yet set when initViews executes.
            initViews();
        }
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public abstract String getSlotId();

    public abstract void initViews();

    @Override
    public void show(AdCallback callback) {
        if (session == null) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 240));
            return;
        }
        // Having a parent means the view is already attached, so the call is reported to the
        // session as an error and nothing renders.
        if (getParent() != null) {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 1), StringDecoder2.decode(new byte[]{}, 157) + this);
            session.reportError(StringDecoder2.decode(new byte[]{}, 168), StringDecoder2.decode(new byte[]{}, 207), "", "");
            return;
        }

        // When isReady returns false, show returns without rendering or invoking the callback.
        if(isReady())
            render(callback);
    }

    public abstract boolean isReady();

    @Override
    public void onClick() {
    }

    public abstract void render(AdCallback callback);

    public abstract void addChildView(View view);

    public abstract void onBitmapLoaded(Bitmap loadedBitmap);

    @Override
    public void destroy() {
        // Each stage has its own try block, so an exception in one stage is logged and the later
        // stages still run.
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 169), StringDecoder2.decode(new byte[]{}, 121), e);
        }

        try {
            removeAllViews();
            ViewRegistry.unregister(this);

            // Clear child views list
            childViews.clear();
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder2.decode(new byte[]{}, 54), StringDecoder2.decode(new byte[]{}, 24), e);
        }

        try {
            // The listener hears about the close before the session is notified and released; it
            // is cleared in the last stage, so a repeated destroy does not call it again.
            if (closeListener != null) closeListener.onClose();

            if (session != null) {
                LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 208), StringDecoder2.decode(new byte[]{}, 70) + session.getState() + StringDecoder.decode(new byte[]{}, 31) + session.getInfo());
                // A state of -1 skips notifyClosed and instead tracks three events in BEGIN,
                // PROGRESS, END order with the session's extras.
                if (session.getState() != -1) {
                    session.notifyClosed();
                } else {
                    AdRequest.track(session.getEventData(StringDecoder2.decode(new byte[]{}, 30)), AdRequest.EventTracker.BEGIN, session.getExtras());
                    AdRequest.track(session.getEventData(StringDecoder2.decode(new byte[]{}, 168)), AdRequest.EventTracker.PROGRESS, session.getExtras());
                    AdRequest.track(session.getEventData(StringDecoder2.decode(new byte[]{}, 228)), AdRequest.EventTracker.END, session.getExtras());
                }

                // Released on both branches.
                session.release();
            }

        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 231), e);
        }

        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }

            // Nulling config and session here means a second destroy call only repeats view
            // removal and unregistering.
            if (config != null) {
                config.destroy();
                config = null;
            }

            closeListener = null;
            adHolder = null;
            session = null;
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder2.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 234), e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
