/*
 * Shows a consent screen whose linked agreement text, age-rating badge and age-group tips come
 * from SplashAdManager and ConfigManager. The close, negative and positive buttons share one click
 * handler and are told apart by their integer tags. ConfigManager's mode (getAgreementFlag)
 * decides whether refusing ends at once or first opens a confirm dialog. Each exit records the
 * outcome in PermissionGate and calls its callback, if one is set, before finish(). The back key
 * is swallowed, so the screen can only be left through these buttons.
 */
package com.pelnefen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ss.jlycj.mi.R;

import ui.base.activity.BaseActivity;

import app.permission.PermissionGate;
import adsdk.activity.StatsReporter;
import app.cache.util.LogUtils;
import sdk.analytics.AnalyticsTracker;
import ui.dialog.SizedDialog;
import app.config.remote.SplashAdManager;
import app.crash.report.ConfigManager;
import sdk.foundation.lang.strings.decode.StringDecoder;
import sdk.foundation.lang.strings.decode.StringDecoder2;

public class PelneFenActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the main content so it can be hidden while the confirm dialog is up and shown again
     * when that dialog is dismissed without leaving.
     */
    private View rootView = null;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;
    /**
     * Age type from SplashAdManager, set in onCreate; it picks the badge image and is passed to
     * getActionUrl when the badge is tapped.
     */
    public int flag = 0;
    private final String TAG = StringDecoder2.decode(new byte[]{}, 13);
    /**
     * Kept in a field so the dialog's own button listeners, created before the dialog exists, can
     * cancel it.
     */
    private Dialog cancelDialog;
    /**
     * Read from the launching Intent in onCreate (default 0) and passed to every ConfigManager
     * dialog opened from the agreement links.
     */
    public int companyIndex = 0;

    /**
     * Refusal path: the grant is cleared first, so the callback's onDenied sees a cleared gate;
     * then the screen closes.
     */
    private void closeDialog() {
        PermissionGate.getInstance(this).clearGranted();
        if (PermissionGate.getInstance(this).callback != null) {
            PermissionGate.getInstance(this).callback.onDenied();
        }
        finish();
    }

    /**
     * The title argument is not read. detail/listener go to the tfj button, detail1/listener1 to
     * the be2 button, and listener2 to the tqo image. A null listener leaves that view without a
     * click handler. The body text is always the index-1 variant from createSpannableString.
     */
    private Dialog createMyDialog(Context context, String title, String detail, String detail1, View.OnClickListener listener,
                                  View.OnClickListener listener1, View.OnClickListener listener2) {
        SizedDialog dialog = new SizedDialog(context, 330.0F, -2.0F, R.layout.ay0, R.style.d_f);
        dialog.setContentView(R.layout.ay0);
        TextView text1 = dialog.findViewById(R.id.boa);
        Button button = dialog.findViewById(R.id.tfj);
        Button button1 = dialog.findViewById(R.id.be2);
        ImageView imageView = dialog.findViewById(R.id.tqo);
        // LinkMovementMethod is what routes taps to the ClickableSpans in the text; without it the
        // links would not respond.
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        button.setText(detail);
        button1.setText(detail1);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        if (listener1 != null) {
            button1.setOnClickListener(listener1);
        }
        if (listener2 != null) {
            imageView.setOnClickListener(listener2);
        }
        return dialog;
    }

    /**
     * Builds agreement text with coloured, clickable ranges at fixed character offsets. Those
     * offsets must match the chosen string resource, or setSpan throws IndexOutOfBoundsException.
     * Index 0 is the main screen's text and index 1 the confirm dialog's. With a company name
     * there is a third range, wired to showRewardDialog.
     */
    private SpannableStringBuilder createSpannableString(int index) {
        String companyName = SplashAdManager.getInstance().getCompanyName();
        String content = TextUtils.isEmpty(companyName) ? getResources().getString(R.string.hq_) : getResources().getString(R.string.t9m);
        // Default (index 0) ranges: first link [7,13), second [14,20) and, with a company name,
        // third [21,29).
        int start = 7;
        int length = 6;
        int protocolStart = 14;
        int privacyStart = 21;
        int privacyLength = 8;
        // Index 1 example: start 2 and length 4 give [2,6), the second link gives [7,11), and the
        // third gives [12,18).
        if (index == 1) {
            content = TextUtils.isEmpty(companyName) ? getResources().getString(R.string.l8s) : getResources().getString(R.string.xqz);
            start = 2;
            length = 4;
            protocolStart = 7;
            privacyStart = 12;
            privacyLength = 6;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        if (TextUtils.isEmpty(companyName)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 220))), start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The second range reuses length, not a length of its own, so both links always span
            // the same number of characters.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 91))), protocolStart, protocolStart + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 168))), start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 124))), protocolStart, protocolStart + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decode(new byte[]{}, 248))), privacyStart, privacyStart + privacyLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // The span flags are 0 here; the links draw with their own colour and no underline through
        // updateDrawState, whatever colour span lies beneath.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 210));
                ConfigManager.create().showDialog(PelneFenActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 63)));
                ds.setUnderlineText(false);
            }
        }, start, start + length, 0);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ConfigManager.create().showSecondaryDialog(PelneFenActivity.this, companyIndex);
                StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 200));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 94)));
                ds.setUnderlineText(false);
            }
        }, protocolStart, protocolStart + length, 0);

        // Only the text variants chosen when a company name is set get a third clickable range.
        if (!TextUtils.isEmpty(companyName)) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ConfigManager.create().showRewardDialog(PelneFenActivity.this, companyIndex);
                    StatsReporter.sendSimpleEvent(StringDecoder.decode(new byte[]{}, 59));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 109)));
                    ds.setUnderlineText(false);
                }
            }, privacyStart, privacyStart + privacyLength, 0);
        }
        return builder;
    }

    /**
     * ConfigManager's mode, with -1 mapped to 6, so an unset mode behaves like the strictest
     * refusal case.
     */
    private int getAgreementFlag() {
        int mode = ConfigManager.create().getMode();
        return mode == -1 ? 6 : mode;
    }


    /**
     * Confirm dialog shown when a refusal needs a second choice. Its first button grants and
     * closes. Its second refuses outright in modes 3 and 6; in other modes it only returns to the
     * main screen. The image view always returns to the main screen.
     */
    private void showCancelDialog(int mode) {
        StatsReporter.sendSimpleEvent(StringDecoder.decode(new byte[]{}, 19));
        cancelDialog = createMyDialog(this, "", getString(R.string.q4i), getString(R.string.cr9), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 101));
                cancelDialog.cancel();
                PermissionGate.getInstance(PelneFenActivity.this).setGranted();
                if (PermissionGate.getInstance(PelneFenActivity.this).callback != null) {
                    PermissionGate.getInstance(PelneFenActivity.this).callback.onGranted();
                }
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 106));
                if (mode == 3 || mode == 6) {
                    closeDialog();
                } else {
                    cancelDialog.cancel();
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 55));
                cancelDialog.cancel();
                rootView.setVisibility(View.VISIBLE);
            }
        });
        // Touches outside and back cannot dismiss it, so one of the three listeners always runs
        // and rootView is always made visible again or the activity finishes.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // The main content is hidden rather than removed, so the layout keeps its size while the
        // dialog covers it.
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Only the three buttons carry tags; the cast relies on setTag storing a boxed Integer.
        if (v.getTag() != null) {
            int id = (int) v.getTag();
            switch (id) {
                case 1:
                    StatsReporter.sendSimpleEvent(StringDecoder.decode(new byte[]{}, 227));
                    int mode = getAgreementFlag();
                    // Close button: modes 2, 3, 5 and 6 ask for confirmation first. For example
                    // mode 4 refuses at once, while mode 2 opens the dialog and its second button
                    // then returns to this screen.
                    if (mode == 2 || mode == 3 || mode == 5 || mode == 6) {
                        showCancelDialog(mode);
                    } else {
                        closeDialog();
                    }
                    break;
                case 2:
                    StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 94));
                    PermissionGate.getInstance(this).setGranted();
                    if (PermissionGate.getInstance(this).callback != null) {
                        PermissionGate.getInstance(this).callback.onGranted();
                    }
                    finish();
                    break;
                case 3:
                    StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 34));
                    int agreementFlag = getAgreementFlag();
                    // Negative button: only modes 5 and 6 ask first. The button is visible only in
                    // modes 4 to 6, so mode 4 refuses directly.
                    if (agreementFlag == 5 || agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;
            }
        } else if (v.getId() == R.id.wat) {
            String url = SplashAdManager.getInstance().getActionUrl(this, flag);
            if (!TextUtils.isEmpty(url)) {
                SplashAdManager.getInstance().openUrl(this, url);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false tells the framework the activity did not handle touches that reach it.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A fixed orientation is not requested on API 26-27 when targeting API 28 or higher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
            // On those API levels only a debug line is logged and the orientation stays as the
            // system sets it.
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 237), StringDecoder.decode(new byte[]{}, 253));
        } else {
            setRequestedOrientation(SplashAdManager.getInstance().getOrientation());
        }
        // SplashAdManager is set up before super.onCreate, ahead of the getters used below.
        SplashAdManager.getInstance().init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfc);
        rootView = findViewById(R.id.nau);
        // The window is sized to full width and content height and centred, so the activity shows
        // like a dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        TextView teenagersTips = findViewById(R.id.otg);
        TextView childrenTips = findViewById(R.id.ytm);
        TextView seniorTips = findViewById(R.id.vbg);
        teenagersTips.setVisibility(View.GONE);
        childrenTips.setVisibility(View.GONE);
        seniorTips.setVisibility(View.GONE);
        String[] pages = SplashAdManager.getInstance().getPages();
        // Each page string is checked for all three substrings, so one string can turn on several
        // tips. With no pages at all, only the children tip is shown.
        if (pages != null && pages.length > 0) {
            for (int i = 0; i < SplashAdManager.getInstance().getPages().length; i++) {
                String type = SplashAdManager.getInstance().getPages()[i];
                if (type.contains(StringDecoder2.decode(new byte[]{}, 158))) {
                    childrenTips.setVisibility(View.VISIBLE);
                    childrenTips.setText(getResources().getString(R.string.a3i) + getResources().getString(R.string.tq1));
                }
                if (type.contains(StringDecoder2.decode(new byte[]{}, 69))) {
                    teenagersTips.setVisibility(View.VISIBLE);
                    teenagersTips.setText(getResources().getString(R.string.q84) + getResources().getString(R.string.uqa));
                }
                if (type.contains(StringDecoder.decode(new byte[]{}, 7))) {
                    seniorTips.setVisibility(View.VISIBLE);
                    seniorTips.setText(getResources().getString(R.string.s5v) + getResources().getString(R.string.fee));
                }
            }
        } else {
            childrenTips.setVisibility(View.VISIBLE);
            childrenTips.setText(getResources().getString(R.string.a3i) + getResources().getString(R.string.tq1));
        }
        // Read before the spannable text is built; the links read companyIndex when they are
        // tapped.
        companyIndex = getIntent().getIntExtra(StringDecoder.decode(new byte[]{}, 45), 0);
        TextView textView = findViewById(R.id.dls);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        // Button tags: 1 = close, 3 = negative, 2 = positive
        closeBtn = findViewById(R.id.ilq);
        closeBtn.setTag(1);

        nagativeBtn = findViewById(R.id.ecc);
        nagativeBtn.setTag(3);

        positiveBtn = findViewById(R.id.gn7);
        positiveBtn.setTag(2);

        ageAppropriateTips = findViewById(R.id.wat);
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 170), StringDecoder2.decode(new byte[]{}, 223) + SplashAdManager.getInstance().getAgeType());
        flag = SplashAdManager.getInstance().getAgeType();
        // Age types 1 to 3 each choose a badge drawable; any other value hides the badge, so it
        // cannot be tapped.
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.mpg));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.zbb));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.lg3));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }
        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);
        // A local variable holding the agreement mode, separate from the age-type field flag that
        // the badge click reads later.
        int flag = getAgreementFlag();
        // The negative button exists only in modes 4 to 6; in other modes the close button is the
        // only way to refuse.
        if (flag == 4 || flag == 5 || flag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }
        AnalyticsTracker.init(this);
        StatsReporter.sendSimpleEvent(StringDecoder2.decode(new byte[]{}, 235));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
