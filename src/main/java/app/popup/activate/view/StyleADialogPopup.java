/*
 * Shows a popup ad as a modal dialog over the current activity, built around a style-A view. The
 * view's cancel and open buttons, plus the dialog's show and dismiss events, are forwarded to the
 * caller's PopupListener. Each instance registers itself with PopupRegistry on construction so the
 * registry can close it through onDismissRequest. The dialog is non-cancelable, so it closes only
 * through dismiss, which is reached from the registry, from a timer set to the record's exposure
 * time, or from any caller.
 */
package app.popup.activate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

import app.ads.model.AdInfoRecord;
import app.device.DeviceUtils;
import app.util.ActivityUtils;
import app.util.AppContext;
import app.util.ResourceIds;
import app.ad.sdk.core.internal.lifecycle.ActivityTracker;
import app.ad.sdk.core.internal.lifecycle.DismissAware;
import app.ad.sdk.core.internal.lifecycle.PopupRegistry;
import strings.codec.runtime.core.decode.StringDecoder;
import strings.codec.runtime.core.decode.StringDecoder2;

// 弹窗广告样式A
public class StyleADialogPopup implements PopupView, DismissAware {
    public Dialog dialog;

    public StyleADialogPopup() {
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
        // Acts only on a showing dialog; the field is cleared afterwards so a repeated call does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final String buildTitle(final AdInfoRecord item) {
        // A null or empty brand contributes nothing, leaving just the decoded fragments around it.
        return StringDecoder2.decode(new byte[]{}, 131)
                + StringDecoder2.decode(new byte[]{}, 172)
                + (TextUtils.isEmpty(item.getBrand()) ? "" : item.getBrand())
                + StringDecoder.decode(new byte[]{}, 71)
                + StringDecoder2.decode(new byte[]{}, 105)
                ;
    }


    /**
     * 设置弹窗样式。
     *
     * @param dialog
     */
    public final void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) return;

        // 边距12
        params.width = DeviceUtils.getMinScreenSide(AppContext.getApplication()) - DeviceUtils.dpToPx(AppContext.getApplication(), 12.0F) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }



    @Override
    public void show(final AdInfoRecord item, final PopupListener listener) {
        if(item == null)return;

        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // Nothing is shown without a live activity to attach the dialog to.
        if (activity == null || ActivityUtils.isActivityFinished(activity)) return;

        ActivatePopupStyleViewA view = ActivatePopupStyleViewA.a(activity);
        view.setTitle(buildTitle(item));
        view.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });

        view.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClick(v);
                }
            }
        });

        // Auto-closes after the record's exposure time; the runnable calls dismiss, which closes
        // whatever dialog the field holds when it fires.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },item.getPopExposedTimeMillis());


        // 创建dialog
        dialog = new Dialog(activity, ResourceIds.getStringId(StringDecoder.decode(new byte[]{}, 131)));
        dialog.setContentView(view);

        // show回调
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });

        // dismiss回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        configureWindow(dialog);
        // Back presses and outside touches are ignored, and the buttons only reach the listener,
        // so the listener has to close the popup if a tap should close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }


}
