package com.landeno.privacyview;

import android.app.Dialog;
import android.content.Context;

/** The privacy dialog of PrivicyHelper (layout privacy_dialog: tv_privacy_tips, btn_exit, btn_enter). */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(context, "privacy_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
