/*
 * Shows an ad prompt as a modal Dialog over the current activity. Clicks on its open and cancel
 * buttons, and the dialog's show and dismiss events, go to the caller's ActionListener. The
 * constructor registers this presenter with ListenerRegistry, and onStateChanged(true) closes any
 * open dialog. show titles the view with the ad's brand, schedules a dismiss after the ad's
 * exposure time, sizes the window to the screen width less side margins and blocks cancelling by
 * back press or outside touch.
 */
package ads.popup.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

import ad.cache.AdRecord;
import app.ad.util.ActivityUtils;
import app.ad.util.SdkContext;
import app.cache.CurrentActivityHolder;
import app.cache.ListenerRegistry;
import app.cache.StateListener;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.DeviceInfo;
import app.ad.util.ResourceIds;

public class DialogPopupPresenter implements PopupPresenter, StateListener {

    /**
     * Dialog from the latest show. It is null before the first show and again after dismiss closes
     * it.
     */
    public Dialog dialog;

    public DialogPopupPresenter() {
        ListenerRegistry.getInstance().register(this);
    }

    /**
     * Joins two fixed text pieces, then the brand (an empty string when the brand is null or
     * empty), then two more fixed pieces.
     */
    public final String buildTitle(AdRecord ad) {
        StringBuilder title = new StringBuilder(XorCipher.xorDecode(new byte[]{}, 61));
        String decrypt = StringDecryptor.decrypt2(new byte[]{}, 131);
        title.append(decrypt);
        title.append(TextUtils.isEmpty(ad.getBrand()) ? "" : ad.getBrand());
        title.append(XorCipher.xorDecode(new byte[]{}, 39));
        title.append(StringDecryptor.decrypt2(new byte[]{}, 64));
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
        // Only a dialog that is showing gets closed and cleared. A dialog that exists but is not
        // showing keeps its reference in the field.
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Width becomes the screen width minus 12dp on each side, and height wraps the content. For
     * example, if dpToPx returns 36 for 12dp on a 1080px screen, the width is 1080 - 72 = 1008px.
     * Returns without change if the window or its params are missing.
     */
    public final void adjustWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        int screenWidth = DeviceInfo.getScreenWidth(SdkContext.getApplication());
        lp.width = screenWidth - DeviceInfo.dpToPx(SdkContext.getApplication(), 12.0F) * 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void show(AdRecord ad, final ActionListener listener) {
        // With no ad, nothing is shown and the listener gets no callback.
        if (ad == null) {
            return;
        }
        Activity activity = CurrentActivityHolder.getInstance().getCurrent();
        // Without a live activity to host the dialog, show returns before building any view, and
        // the listener is not called.
        if (activity == null || ActivityUtils.isActivityDead(activity)) {
            return;
        }
        ActivatePopupStyleViewA contentView = ActivatePopupStyleViewA.a(activity);
        contentView.setTitle(buildTitle(ad));
        contentView.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked(v);
                }
            }
        });
        contentView.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClicked(v);
                }
            }
        });
        // The timed close is queued on the content view before the dialog exists. It calls this
        // presenter's dismiss, so it closes whatever dialog the field holds when it fires.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, ad.getPopExposedMillis());

        String decrypt = StringDecryptor.decrypt2(new byte[]{}, 130);
        // The dialog theme is looked up through ResourceIds by a resource name.
        dialog = new Dialog(activity, ResourceIds.getTypeTwoId(decrypt));
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        // Android calls this on every dismissal, including the timed one and the one from
        // onStateChanged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        adjustWidth(dialog);
        // With both kinds of cancelling off, the dialog closes only through dismiss calls, such as
        // the timer or onStateChanged(true), or through whatever the listener does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // showPopup
        dialog.show();
    }
}
