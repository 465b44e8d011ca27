/*
 * Shows the same kind of ad prompt as an overlay view instead of a dialog. The content view gets
 * the ad's icon and a brand-based title, and its button clicks and window attach and detach events
 * go to the ActionListener. OverlayAdView.create receives the view and the ad's exposure time, and
 * the returned controller is kept so dismiss can remove the overlay. Registering with
 * ListenerRegistry in the constructor pairs with onStateChanged(true), which closes the overlay.
 */
package ads.popup.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import ad.cache.AdRecord;
import app.ad.util.ActivityUtils;
import app.cache.CurrentActivityHolder;
import app.cache.ListenerRegistry;
import app.cache.StateListener;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import ad.overlay.OverlayAdView;

public class PopupViewPresenter implements PopupPresenter, StateListener {

    /**
     * Controller from the latest show. It is null before the first show and after dismiss.
     */
    public OverlayAdView controller;

    public PopupViewPresenter() {
        ListenerRegistry.getInstance().register(this);
    }

    /**
     * Joins two fixed text pieces, then the brand (empty when null or empty), then two more fixed
     * pieces.
     */
    public final String buildTitle(AdRecord ad) {
        StringBuilder title = new StringBuilder(XorCipher.xorDecode(new byte[]{}, 88));
        String decrypt = StringDecryptor.decrypt2(new byte[]{}, 39);
        title.append(decrypt);
        title.append(TextUtils.isEmpty(ad.getBrand()) ? "" : ad.getBrand());
        title.append(XorCipher.xorDecode(new byte[]{}, 255));
        title.append(XorCipher.xorDecode(new byte[]{}, 52));
        return title.toString();
    }

    @Override
    public void onStateChanged(boolean tmallVisible) {
        if (tmallVisible) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The controller is cleared after the overlay is removed, so a second dismiss does
        // nothing.
        if (controller != null) {
            this.controller.removeOverlay();
            this.controller = null;
        }
    }

    @Override
    public void show(AdRecord ad, final ActionListener listener) {
        Activity activity = CurrentActivityHolder.getInstance().getCurrent();
        // Without a live activity, show returns before creating any view, and no listener callback
        // runs.
        if (activity == null || ActivityUtils.isActivityDead(activity)) {
            return;
        }
        ActivatePopupStyleViewB contentView = ActivatePopupStyleViewB.a(activity);
        contentView.setImage(ad.getIconUrl());
        contentView.setTitle(buildTitle(ad));
        contentView.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClicked(v);
                }
            }
        });
        contentView.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked(v);
                }
            }
        });
        // onShow and onDismiss follow the view's attachment to a window, so they fire whenever the
        // view is attached or detached, whatever causes it.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // The controller is stored before showOverlay, so dismiss can reach it as soon as the
        // overlay is up.
        this.controller = OverlayAdView.create(contentView, ad.getPopExposedMillis());
        this.controller.showOverlay();
    }
}
