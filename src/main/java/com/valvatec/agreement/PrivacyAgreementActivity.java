/*
 * Shows a consent screen for the app's privacy agreements and reports the user's choice through
 * the PermissionGate instance. onCreate builds the screen from PromoConfig tags and display type,
 * builds the link text with createSpannableString, and tags the buttons so that every click
 * reaches onClick. Agreeing marks the gate as granted, calls the callback's onAgree and finishes
 * the activity; a final refusal goes through closeDialog, which clears the grant and calls
 * onRefuse. Depending on the ConfigManager result code (-1 counts as 6), refusing may first open a
 * confirmation dialog that hides the root view until the user makes a choice there. Back-key and
 * unhandled touches are swallowed, so the screen ends only through these buttons.
 */
package com.valvatec.agreement;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.jlycj.mi.R;

import app.permission.PermissionGate;
import app.permission.ads.CustomSizeDialog;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import adsdk.activity.StatsReporter;
import app.remote.config.ConfigManager;
import adsdk.device.config.PromoConfig;
import app.util.AppUtils;
import app.util.LogUtils;

import adsdk.cache.base.AdCacheManager;

/**
 * The activity is its own click listener. The buttons are told apart by the Integer tags set in
 * onCreate (1 close, 2 agree, 3 negative), and the age tip image by its view id, since it has no
 * tag.
 */
public class PrivacyAgreementActivity extends AdCacheManager implements View.OnClickListener {
    /**
     * Content root of the screen. It is null until onCreate calls setContentView, is hidden while
     * the confirmation dialog is up, and is shown again when that dialog is dismissed without a
     * final choice.
     */
    private View rootView = null;

    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;

    /**
     * Display type read from PromoConfig in onCreate. It picks the age tip image (types 1 to 3)
     * and is passed to chooseText when that image is tapped. It is not the agreement result code,
     * which is kept only in locals.
     */
    public int flag = 0;
    /**
     * Read from the launching Intent in onCreate, with a default of 0. It is passed to every
     * ConfigManager share call made from the agreement links.
     */
    public int companyIndex = 0;
    private final String TAG = StringDecryptor.decrypt2(new byte[]{}, 183);
    private ImageView ageAppropriateTips;

    /**
     * Kept in a field so the dialog's own button listeners can cancel it. Those listeners only run
     * after the dialog has been assigned and shown.
     */
    private Dialog cancelDialog;

    /**
     * 关闭窗口
     */
    private void closeDialog() {

        // The grant is cleared before onRefuse is called, so the gate is already in the refused
        // state when the callback runs.
        PermissionGate.getInstance(this).clearGranted();

        if (PermissionGate.getInstance(this).callback != null) {
            PermissionGate.getInstance(this).callback.onRefuse();

        }
        // Every refusal path ends here, including the final refusal from the confirmation dialog.
        finish();
    }

    /**
     * 创建二次弹框
     */
    private Dialog createMyDialog(Context context, String title, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener, View.OnClickListener onClickListener) {
        // Builds the confirmation dialog from a fixed layout and style. The same layout id is then
        // set as content, so the views looked up below belong to it.
        final Dialog dialog = new CustomSizeDialog(context, 330.0F, -2.0F, R.layout.kdg, R.style.tqx);
        dialog.setContentView(R.layout.kdg);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.k97);

        Button tvPositive = (Button) dialog.findViewById(R.id.ddu);
        Button tvNegative = (Button) dialog.findViewById(R.id.xa2);
        ImageView closeImag = (AppCompatImageView) dialog.findViewById(R.id.a_f);

        // The ClickableSpans in the message only receive taps with LinkMovementMethod set. Variant
        // 1 selects the shorter dialog wording and its offsets.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        tvPositive.setText(positiveText);
        tvNegative.setText(negativeText);

        // A null listener leaves that control with no click handler. Because the caller makes the
        // dialog non-cancelable, these handlers are the user's only way out.
        if (positiveListener != null) {
            tvPositive.setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            tvNegative.setOnClickListener(negativeListener);
        }
        if (onClickListener != null) {
            closeImag.setOnClickListener(onClickListener);
        }

        return dialog;
    }


    /**
     * Builds the agreement text with coloured, clickable names at fixed character offsets. f == 1
     * selects the short dialog wording and any other value the main screen wording. Whether a
     * footer is configured decides both which string resource is used and whether a third link
     * exists.
     */
    private SpannableStringBuilder createSpannableString(int f) {

        String footer = PromoConfig.getInstance().getFooter();

        // With f != 1 the names sit at [7,13) and [14,20), and with a footer also at [21,29).
        String content = TextUtils.isEmpty(footer) ? getResources().getString(R.string.hg0) : getResources().getString(R.string.p2d);
        //协议名称在字符串中的位置和长度

        int first = 7;
        int second = 14;
        int three = 21;
        int one_lenth = 6;

        int three_lenth = 8;
        // Example for f == 1: the names sit at [2,6), [7,11) and [12,18). The offsets must fit the
        // chosen string, because a span ending past its length makes setSpan throw
        // IndexOutOfBoundsException.
        if (f == 1) {
            content = TextUtils.isEmpty(footer) ? getResources().getString(R.string.fd8) : getResources().getString(R.string.efv);
            //协议名称在字符串中的位置和长度
            first = 2;
            second = 7;
            three = 12;

            one_lenth = 4;
            three_lenth = 6;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(content);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text appended at a span's end would take on its colour.
        // The third colour span is added only when a footer exists, matching the third link.
        if (TextUtils.isEmpty(footer)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 15))), first, first + one_lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(XorCipher.xorDecode(new byte[]{}, 201))), second, second + one_lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(XorCipher.xorDecode(new byte[]{}, 43))), first, first + one_lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 8))), second, second + one_lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(XorCipher.xorDecode(new byte[]{}, 157))), three, three + three_lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // 设置协议名称点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                StatsReporter.reportSingle(StringDecryptor.decrypt2(new byte[]{}, 23));


                // First name: reports a stat event, then opens the primary share target for
                // companyIndex.
                ConfigManager.create().shareToPrimary(PrivacyAgreementActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // This colour is applied at draw time and overrides the TextView's default link
                // colour.
                ds.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 35)));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        spannableString.setSpan(clickableSpan, first, first + one_lenth, 0);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                ConfigManager.create().shareToTertiary(PrivacyAgreementActivity.this, companyIndex);

                StatsReporter.reportSingle(StringDecryptor.decrypt2(new byte[]{}, 227));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 186)));
                ds.setUnderlineText(false); // 去掉下划线

            }
        };
        // The second link reuses one_lenth, so the first two names must have the same length in
        // the resource text.
        spannableString.setSpan(clickableSpan1, second, second + one_lenth, 0);

        // The third link, at three with length three_lenth, exists only when a footer is
        // configured, mirroring its colour span above.
        if (!TextUtils.isEmpty(footer)) {
            // 设置协议名称点击事件
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    ConfigManager.create().shareToSecondary(PrivacyAgreementActivity.this, companyIndex);

                    StatsReporter.reportSingle(StringDecryptor.decrypt2(new byte[]{}, 59));

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 178)));
                    ds.setUnderlineText(false); // 去掉下划线
                }
            };
            spannableString.setSpan(clickableSpan2, three, three + three_lenth, 0);
        }

        return spannableString;
    }

    /**
     * 获取协议状态，未设置(-1)时返回6
     */
    private int getAgreementFlag() {
        int flag = ConfigManager.create().getResultCode();
        // Example: a result code of -1 becomes 6, which is in every set the callers check. An
        // unset code therefore shows the negative button and sends refusals through the
        // confirmation dialog.
        if (flag == -1) {
            flag = 6;
        }
        return flag;
    }

    /**
     * 展示取消弹框
     */
    private void showCancelDialog(int flag) {

        StatsReporter.reportSingle(XorCipher.xorDecode(new byte[]{}, 137));

        // The positive button acts like agreeing on the main screen: grant, onAgree, finish. The
        // negative button is a final refusal via closeDialog for flag 3 or 6, and returns to the
        // main screen for 2 or 5. The close image always returns to the main screen.
        cancelDialog = createMyDialog(this, "", getString(R.string.apv), getString(R.string.o6d), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatsReporter.reportSingle(XorCipher.xorDecode(new byte[]{}, 191));

                cancelDialog.cancel();
                PermissionGate.getInstance(PrivacyAgreementActivity.this).setGranted();


                if (PermissionGate.getInstance(PrivacyAgreementActivity.this).callback != null) {
                    PermissionGate.getInstance(PrivacyAgreementActivity.this).callback.onAgree();
                }

                finish();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportSingle(XorCipher.xorDecode(new byte[]{}, 24));

                // Example: with flag 2 from the close button, the user goes back to the agreement
                // screen here, while flag 6 ends the screen as a refusal.
                if (flag == 3 || flag == 6) {
                    closeDialog();
                } else {
                    cancelDialog.cancel();
                    rootView.setVisibility(View.VISIBLE);
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatsReporter.reportSingle(StringDecryptor.decrypt2(new byte[]{}, 194));

                cancelDialog.cancel();
                rootView.setVisibility(View.VISIBLE);
            }
        }

        );
        // With cancel disabled and no dismissal on outside touch, the three handlers above are the
        // only way out of the dialog.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);

        cancelDialog.show();
        // The root view is hidden only after show. Every non-final handler makes it visible again.
        rootView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        int tag;
        if (v.getTag() != null) {
            // The unboxing cast expects an Integer tag, as set in onCreate. A tag of another type
            // would throw ClassCastException.
            tag = (int) v.getTag();

            switch (tag) {
                case 1://closeBtn
                {
                    //点击不同意
                    StatsReporter.reportSingle(StringDecryptor.decrypt2(new byte[]{}, 165));

                    int flag = getAgreementFlag();
                    // Closing with result code 2, 3, 5 or 6 asks for confirmation first; any other
                    // code refuses at once.
                    if (flag == 2 || flag == 3 || flag == 5 || flag == 6) {
                        //取消弹框
                        showCancelDialog(flag);
                    } else {
                        closeDialog();
                    }
                }
                break;
                case 2://positiveBtn
                {
                    //点击同意
                    StatsReporter.reportSingle(XorCipher.xorDecode(new byte[]{}, 93));

                    // The grant is set first, so the gate is already granted when onAgree runs;
                    // finish follows.
                    PermissionGate.getInstance(PrivacyAgreementActivity.this).setGranted();

                    if (PermissionGate.getInstance(PrivacyAgreementActivity.this).callback != null) {
                        PermissionGate.getInstance(PrivacyAgreementActivity.this).callback.onAgree();
                    }
                    finish();


                }
                break;

                case 3://nagativeBtn
                {
                    StatsReporter.reportSingle(XorCipher.xorDecode(new byte[]{}, 253));

                    int flag = getAgreementFlag();
                    // The negative button is only visible for codes 4, 5 and 6. Of these, 5 and 6
                    // confirm first, and 4 refuses at once.
                    if (flag == 5 || flag == 6) {
                        //取消弹框
                        showCancelDialog(flag);
                    } else {
                        closeDialog();
                    }
                }

                // Case 3 has no break, but it only reaches this empty default, so nothing more
                // runs.
                default:
                    break;
            }
        } else {
            // Views without a tag land here. Only the age tip image is handled: it shows the
            // notice text chosen for the display type, when that text is not empty.
            if (v.getId() == R.id.nxi) {

                String text = PromoConfig.getInstance().chooseText(this, flag);

                if (!TextUtils.isEmpty(text)) {
                    PromoConfig.getInstance().showNoticeDialog(this, text);
                }

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApplicationInfo app = this.getApplicationInfo();

        int apiLevel = Build.VERSION.SDK_INT;
        if (app.targetSdkVersion >= Build.VERSION_CODES.P && apiLevel >= Build.VERSION_CODES.O && apiLevel < Build.VERSION_CODES.P) {
            //targetSdkVersion>=28 且运行在 Android 8.x 上时不设置屏幕方向
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 225), XorCipher.xorDecode(new byte[]{}, 195));
        } else {
            setRequestedOrientation(PromoConfig.getInstance().getMode());
        }
        PromoConfig.getInstance().applyFullscreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msj);
        rootView = findViewById(R.id.c0q);

        // The window takes MATCH_PARENT width and WRAP_CONTENT height and is centred, so it is as
        // tall as its content rather than the whole screen.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);


        TextView childContent = findViewById(R.id.ltz);
        TextView basicContent = findViewById(R.id.jq9);
        TextView privacy = findViewById(R.id.m_y);
        // All three texts start hidden. Each is shown only when some tag contains its marker, and
        // one tag can reveal more than one text.
        childContent.setVisibility(View.GONE);
        basicContent.setVisibility(View.GONE);
        privacy.setVisibility(View.GONE);


        String[] data = PromoConfig.getInstance().getTags();

        // With null or empty tags, only the basic text is shown. If tags are present but none
        // match, all three texts stay hidden.
        if (data != null && data.length > 0) {
            for (int i = 0; i < PromoConfig.getInstance().getTags().length; i++) {
                String value = PromoConfig.getInstance().getTags()[i];

                if (value.contains(XorCipher.xorDecode(new byte[]{}, 130))) {
                    basicContent.setVisibility(View.VISIBLE);
                    basicContent.setText(getResources().getString(R.string.d3d) + getResources().getString(R.string.at7));
                }

                if (value.contains(StringDecryptor.decrypt2(new byte[]{}, 161))) {
                    childContent.setVisibility(View.VISIBLE);
                    childContent.setText(getResources().getString(R.string.s12) + getResources().getString(R.string.abp));
                }


                if (value.contains(StringDecryptor.decrypt2(new byte[]{}, 194))) {
                    privacy.setVisibility(View.VISIBLE);
                    privacy.setText(getResources().getString(R.string.bdd) + getResources().getString(R.string.j8y));
                }
            }
        } else {
            basicContent.setVisibility(View.VISIBLE);
            basicContent.setText(getResources().getString(R.string.d3d) + getResources().getString(R.string.at7));
        }

        companyIndex = getIntent().getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 98), 0);

        TextView textView = (TextView) findViewById(R.id.yor);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Variant 0 gives the main screen wording. The movement method must be set first for its
        // links to react.
        textView.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        closeBtn = (Button) findViewById(R.id.hc1);
        // The tags set here are the values onClick switches on.
        closeBtn.setTag(1);

        nagativeBtn = (Button) findViewById(R.id.y7c);
        nagativeBtn.setTag(3);

        positiveBtn = (Button) findViewById(R.id.e78);
        positiveBtn.setTag(2);


        ageAppropriateTips = findViewById(R.id.nxi);

        LogUtils.log(XorCipher.xorDecode(new byte[]{}, 78), XorCipher.xorDecode(new byte[]{}, 209) + PromoConfig.getInstance().getDisplayType());


        flag = PromoConfig.getInstance().getDisplayType();

        // Display types 1, 2 and 3 each show their own image. Any other value hides the tip,
        // though the image still gets the click listener below.
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.w8z));
                break;

            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.dv5));
                break;

            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.ggm));
                break;

            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }


        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);

        ageAppropriateTips.setOnClickListener(this);

        // This local shadows the field: it holds the agreement result code, not the display type
        // stored above.
        int flag = getAgreementFlag();
        // Example: code 3 hides the negative button, so the user can refuse only through the close
        // button, which confirms first.
        if (flag == 4 || flag == 5 || flag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }


        AppUtils.setImmersiveMode(this);


        StatsReporter.reportSingle(XorCipher.xorDecode(new byte[]{}, 181));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen cannot be left without a choice, and no callback fires
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips the Activity default, which can finish a
        // floating activity when it is touched outside its window.
        return false;
    }
}
