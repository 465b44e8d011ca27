/*
 * Shows a popup ad as a floating window over the current activity, using a style-B view with the
 * record's icon and a title built around its brand. Button clicks go to the PopupListener. onShow
 * and onDismiss follow the view's attach and detach, so they fire whenever FloatingWindow adds or
 * removes the view. The instance registers with PopupRegistry on construction so the registry can
 * close it through onDismissRequest.
 */
package app.popup.activate.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import app.ads.model.AdInfoRecord;
import app.ad.overlay.FloatingWindow;
import app.util.ActivityUtils;
import app.ad.sdk.core.internal.lifecycle.ActivityTracker;
import app.ad.sdk.core.internal.lifecycle.DismissAware;
import app.ad.sdk.core.internal.lifecycle.PopupRegistry;
import strings.codec.runtime.core.decode.StringDecoder;
import strings.codec.runtime.core.decode.StringDecoder2;

// 弹窗广告样式B（浮窗广告）
public class StyleBPopup implements PopupView,DismissAware {
    public FloatingWindow presenter;

    public StyleBPopup(){
        PopupRegistry.getInstance().register(this);
    }


    @Override
    public void onDismissRequest(boolean shouldDismiss) {
        if (shouldDismiss) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Removing the window detaches the view, which triggers the listener's onDismiss; the
        // field is cleared so repeated calls do nothing.
        if(presenter != null){
            presenter.removeFromWindow();
            presenter = null;
        }
    }

    public final String buildTitle(final AdInfoRecord item){
        // A null or empty brand is replaced by an empty string.
        return StringDecoder2.decode(new byte[]{}, 129)
                + StringDecoder.decode(new byte[]{}, 189)
                + (TextUtils.isEmpty(item.getBrand()) ? "" : item.getBrand())
                + StringDecoder.decode(new byte[]{}, 8)
                + StringDecoder.decode(new byte[]{}, 0)
        ;
    }


    @Override
    public void show(final AdInfoRecord item, final PopupListener listener) {
        // No window is added without a live activity; item must be non-null, as its fields are
        // read right after this check.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || ActivityUtils.isActivityFinished(activity)) return;

        ActivatePopupStyleViewB view = ActivatePopupStyleViewB.a(activity);
        view.setImage(item.getIconUrl());
        view.setTitle(buildTitle(item));
        view.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.onOpenClick(v);
                }
            }
        });

        view.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancelClick(v);
                }

            }
        });

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if(listener != null){
                    listener.onShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });

        // The record's exposure time is passed along with the view, and the returned window is
        // kept so dismiss can remove it.
        presenter = FloatingWindow.create(view,item.getPopExposedTimeMillis());
        presenter.addToWindow();


    }


}
