package widget.core.base.state;

import android.app.Activity;
import android.content.Context;

import ad.bridge.AdBridge;

/** Whether the user has agreed to the privacy terms (stored by the consent screen), and leaving the app. */
public class AgreementState {
    public static final String PREFS = "privacy_agreement", KEY = "agreed";

    public static boolean isAgreed() {
        Context context = AdBridge.sharedInstance().getContext();
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void exit(Activity activity) {
        if (activity != null) activity.finishAffinity();
    }
}
