package app.popup.activate.view;

import android.view.View;

import app.ads.model.AdInfoRecord;

/**
 * 弹窗View接口。
 */
public interface PopupView {




    /**
     * Shows the popup.
     *
     * @param item     Info.
     * @param listener Callback.
     */
    void show(AdInfoRecord item, PopupListener listener);

    /**
     * Dismisses the popup.
     */
    void dismiss();

    interface PopupListener {


        void onShow();

        void onDismiss();

        void onCancelClick(View view);

        void onOpenClick(View view);
    }


}
