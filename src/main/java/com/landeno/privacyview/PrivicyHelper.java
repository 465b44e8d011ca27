/*
 * Shows a privacy consent dialog and keeps a record of the consent in preferences, tied to the app
 * version code. check() compares the stored flag and version with the installed version. It then
 * either runs the confirm listener at once or shows the dialog. The dialog's enter button runs the
 * confirm listener and saves the consent. The exit button runs the cancel listener and saves
 * nothing. checkBeforeGame chains these steps for an Activity, starting registered AppService
 * instances on consent and finishing the Activity on refusal.
 */
package com.landeno.privacyview;

import static android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.messaging.bus.lifecycle.AppService;
import app.sdk.bridge.SdkBridge;
import com.evvovex.ServiceRegistry;

public class PrivicyHelper {

    private Context act;
    /**
     * These fields are static, so they are shared by every instance. Each check() overwrites them,
     * and the enter button saves whatever currentVersionCode holds when it is clicked.
     */
    private static long currentVersionCode;
    private static long versionCode;
    private OnSweetClickListener mConfirmClickListener;
    private static boolean isCheckPrivacy;
    private OnSweetClickListener mCancelClickListener;
    private static String SP_PRIVACY = "sp_privacy";
    private static String SP_VERSION_CODE = "sp_version_code";

    public PrivicyHelper(Context act) {
        this.act = act;
    }

    /**
     * Consent counts only when the flag is true and the stored version equals the installed one.
     * For example, stored 12 against installed 13 shows the dialog again after an upgrade. check()
     * must run before showPrivacy so that currentVersionCode holds the installed version.
     */
    public void check() {
        currentVersionCode = AppUtil.getAppVersionCode(act);
        versionCode = (long) SPUtil.get(act, SP_VERSION_CODE, 0L);
        isCheckPrivacy = (boolean) SPUtil.get(act, SP_PRIVACY, false);

        if (isCheckPrivacy && versionCode == currentVersionCode) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick();
            }
        } else {
            showPrivacy();
        }
    }

    /**
     * Returns this so the setters can be chained before check().
     */
    public PrivicyHelper setCancelClickListener(OnSweetClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
        return this;
    }

    public PrivicyHelper setConfirmClickListener(OnSweetClickListener mConfirmClickListener) {
        this.mConfirmClickListener = mConfirmClickListener;
        return this;
    }

    public void showPrivacy() {
        showPrivacy(true);
    }

    public void showPrivacy(boolean canExit) {
        final PrivacyDialog dialog = new PrivacyDialog(act);
        // Views are looked up by resource name at runtime, so these names must exist in the
        // dialog's layout.
        final TextView tv_tips = dialog.findViewById(ResourceUtil.getId(act.getApplicationContext(), "tv_privacy_tips"));
        TextView tv_exit = dialog.findViewById(ResourceUtil.getId(act.getApplicationContext(), "btn_exit"));
        final TextView tv_enter = dialog.findViewById(ResourceUtil.getId(act.getApplicationContext(), "btn_enter"));

        dialog.show();
        String tips = act.getResources().getString(ResourceUtil.getStringId(act.getApplicationContext(), "privacy_tips"));
        String key1 = act.getResources().getString(ResourceUtil.getStringId(act.getApplicationContext(), "privacy_tips_key1"));
        String key2 = act.getResources().getString(ResourceUtil.getStringId(act.getApplicationContext(), "privacy_tips_key2"));
        // Only the first match of each key is styled. Each key must occur in tips, because indexOf
        // returns -1 for a missing key and setSpan rejects the negative range.
        int indexOf1 = tips.indexOf(key1);
        int indexOf2 = tips.indexOf(key2);
        SpannableString style = new SpannableString(tips);
        style.setSpan(new ForegroundColorSpan(act.getResources().getColor(ResourceUtil.getColorId(act.getApplicationContext(), "colorBlue"))), indexOf1, indexOf1 + key1.length(), SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(act.getResources().getColor(ResourceUtil.getColorId(act.getApplicationContext(), "colorBlue"))), indexOf2, indexOf2 + key2.length(), SPAN_EXCLUSIVE_INCLUSIVE);
        // 18 is in density-independent pixels because the second argument is true.
        style.setSpan(new AbsoluteSizeSpan(18, true), indexOf1, indexOf1 + key1.length(), SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(18, true), indexOf2, indexOf2 + key2.length(), SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkBridge.getInstance().openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline, leaving only the blue colour and larger size.
                ds.setUnderlineText(false);
            }
        }, indexOf1, indexOf1 + key1.length(), SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkBridge.getInstance().openPrivacyPolicy();
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, indexOf2, indexOf2 + key2.length(), SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The transparent
        // highlight hides the tap flash.
        tv_tips.setHighlightColor(Color.TRANSPARENT);
        tv_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tips.setText(style);
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // On a 1080×2400 display, the width is 864 and y is -360, which shifts the dialog up from
        // centre.
        p.width = (int) (d.getWidth() * 0.80);
        p.y = (int) (-d.getHeight() * 0.15);
        dialog.getWindow().setAttributes(p);
        tv_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm listener runs before the dismiss and before the consent is saved. If
                // it throws, nothing is stored and the dialog reappears on the next check.
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick();
                }
                dialog.dismiss();
                SPUtil.put(act, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(act, SP_PRIVACY, true);
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refusing saves nothing, so the next check shows the dialog again.
                dialog.dismiss();
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick();
                }
            }
        });
    }

    /** True once the player agreed to the privacy terms of this version. */
    public static boolean isAgreed(Context context) {
        // Uses the same two conditions as check(), but reads preferences directly and leaves the
        // static fields untouched.
        return (boolean) SPUtil.get(context, SP_PRIVACY, false)
                && (long) SPUtil.get(context, SP_VERSION_CODE, 0L) == AppUtil.getAppVersionCode(context);
    }

    /**
     * The privacy consent before the game: agreeing starts the registered play-time services
     * (com.evvovex.ServiceRegistry); refusing closes the game.
     */
    public static void checkBeforeGame(final Activity activity) {
        // check() either calls the confirm listener straight away, for a user who already agreed
        // to this version, or defers it until the enter button is tapped.
        new PrivicyHelper(activity).setConfirmClickListener(new OnSweetClickListener() {
            @Override
            public void onClick() {
                // A null result means no AppService is registered. The loop condition then skips
                // all iterations.
                SparseArray<Object> services = ServiceRegistry.REGISTRY.get(AppService.class);
                for (int i = 0; services != null && i < services.size(); i++) {
                    try {
                        ((AppService) services.valueAt(i)).startPolling(activity);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, and the loop goes on to the next service.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }).setCancelClickListener(new OnSweetClickListener() {
            @Override
            public void onClick() {
                activity.finish();
            }
        }).check();
    }

    public interface OnSweetClickListener {
        void onClick();
    }
}
