/*
 * Common contract for ad prompt presenters: show an AdRecord, report button clicks and appearance
 * changes to an ActionListener, and dismiss.
 */
package ads.popup.dialog;

import android.view.View;

import ad.cache.AdRecord;

public interface PopupPresenter {
    void show(AdRecord ad, ActionListener listener);
    void dismiss();

    interface ActionListener {
        void onOpenClicked(View view);
        void onCancelClicked(View view);
        void onShow();
        void onDismiss();
    }
}
