/*
 * Builds and sizes a native ad container view. initViews chooses between a plain white frame
 * holding only a ratio frame and an inflated card layout with close, badge, info, countdown and
 * icon views; it wires their listeners and adds the root centered in this view. applyLayout uses
 * the fields initViews set, plus the screen size and four integer config values. Depending on
 * layoutType and the lower-cased ad position, it resizes the card, shows controls, or computes a
 * clamped placement that it stores back through sdk.putValue before applying the params. Cover
 * bitmaps and content views both go into aspectFrame.
 */
package app.sdk.ads.nativead.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspect.RatioFrameLayout;
import com.ss.jlycj.mi.R;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import adsdk.json.LayoutWidthHelper;
import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayView;
import ads.nativead.base.BaseAdView;
import ads.session.AdManager;
import adsdk.activity.SdkBridge;
import adsdk.device.config.PromoConfig;
import app.util.DeviceInfo;
import app.util.IntPair;
import app.util.LogUtils;
import app.sdk.common.util.ui.DensityUtil;
import app.sdk.common.util.ui.ViewCleaner;

public class AdHolder extends BaseAdView {
    public RelativeLayout card;
    public ViewGroup rootView;
    public ImageView infoButton;
    public String layoutType;
    /**
     * Set to true only in the style 0 branch of applyLayout when a positive countdown applies;
     * onClick reads it to decide whether to enlarge the icon.
     */
    public boolean counting = false;
    public ImageView closeButton;
    public ImageView overlayBadge;
    public ImageView adIcon;
    public ImageView countView;
    public RatioFrameLayout aspectFrame;
    /**
     * Used as the log tag for every LogUtils call in this class.
     */
    public String tag = XorCipher.xorDecode(new byte[]{}, 112);

    public AdHolder(Context context, AdOverlay ad) {
        super(context, ad);
    }

    @Override
    public void setCover(Bitmap bitmap) {
        // Each call adds another FIT_CENTER child to aspectFrame, full width and natural height,
        // centered; earlier covers are not removed.
        ImageView imageImpl = new ImageView(getContext());
        imageImpl.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageImpl.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        aspectFrame.addView(imageImpl, params);
    }

    @Override
    public boolean applyLayout() {
        // Below, getFirst is used as the horizontal extent and getSecond as the vertical one.
        IntPair dm = DeviceInfo.getScreenSize(AdManager.getManager().getApplication());
        // These four parses run before the try block, so a missing or non-numeric value throws
        // NumberFormatException out of applyLayout rather than returning false.
        int width = Integer.parseInt(sdk.getConfigValue(XorCipher.xorDecode(new byte[]{}, 178)));
        int height = Integer.parseInt(sdk.getConfigValue(XorCipher.xorDecode(new byte[]{}, 50)));
        int left = Integer.parseInt(sdk.getConfigValue(XorCipher.xorDecode(new byte[]{}, 9)));
        int top = Integer.parseInt(sdk.getConfigValue(XorCipher.xorDecode(new byte[]{}, 89)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LogUtils.logInfo(tag, StringDecryptor.decrypt(new byte[]{}, 115) + sdk.getDebugInfo());
        try {
            // A null or empty position becomes "", so none of the position comparisons below
            // match.
            String p = !TextUtils.isEmpty(sdk.getPosition()) ? sdk.getPosition().toLowerCase() : "";
            String layout = this.layoutType;
            int style = -1;
            // The hash switch followed by equals maps two known layout names to style 0 or 1; any
            // other name leaves style at -1 and takes the placement branch. A null layoutType
            // throws here and ends in the catch block.
            switch (layout.hashCode()) {
                case -985760068:
                    if (layout.equals(StringDecryptor.decrypt(new byte[]{}, 186))) {
                        style = 0;
                    }
                    break;
                case -1396342996:
                    if (layout.equals(XorCipher.xorDecode(new byte[]{}, 124))) {
                        style = 1;
                    }
                    break;
                default:
                    break;
            }
            if (style == 0) {
                int blankSpace = DensityUtil.dp(getContext(), 10);
                // Style 0 fills the parent's height and sizes the card by position instead of
                // using the config box.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 222)));
                if (TextUtils.equals(p, XorCipher.xorDecode(new byte[]{}, 234))) {
                    ViewGroup.LayoutParams cardParams = card.getLayoutParams();
                    // The card becomes a square as wide as the screen, for example 1080 by 1080 on
                    // a 1080-pixel-wide display.
                    cardParams.width = dm.getFirst();
                    cardParams.height = cardParams.width;
                    card.setLayoutParams(cardParams);
                }
                String extraInfo = sdk.getExtraInfo();
                int orientation = SdkBridge.getDefault().getTopActivity().getResources()
                        .getConfiguration().orientation;
                // Needs all three conditions: a matching position, extraInfo containing a
                // constant, and a landscape top activity. A null extraInfo throws and is handled
                // by the catch block. Example: a width of 1920 gives a card of 1440 by 1080.
                if (TextUtils.equals(p, StringDecryptor.decrypt(new byte[]{}, 108))
                        && extraInfo.contains(StringDecryptor.decrypt(new byte[]{}, 217))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // landscape: card takes 3/4 of the screen width with a 4:3 ratio
                    ViewGroup.LayoutParams cardParams = card.getLayoutParams();
                    cardParams.width = dm.getFirst() * 3 / 4;
                    cardParams.height = cardParams.width * 3 / 4;
                    card.setLayoutParams(cardParams);
                }
                if (TextUtils.equals(p, StringDecryptor.decrypt(new byte[]{}, 85))
                        || TextUtils.equals(p, StringDecryptor.decrypt(new byte[]{}, 86))
                        || TextUtils.equals(p, StringDecryptor.decrypt(new byte[]{}, 250))) {
                    card.setPadding(blankSpace, blankSpace, blankSpace, blankSpace);
                    card.setBackgroundResource(R.drawable.ad_card_background);
                    // Close mode 0 shows only the overlay badge; any other mode shows the close
                    // container and the close button.
                    if (PromoConfig.getInstance().getCloseMode() == 0) {
                        overlayBadge.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.close_container).setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
                if (TextUtils.equals(p, StringDecryptor.decrypt(new byte[]{}, 34))) {
                    int countdown = sdk.getConfigInt(XorCipher.xorDecode(new byte[]{}, 129));
                    LogUtils.logEvent(tag, XorCipher.xorDecode(new byte[]{}, 48) + countdown);
                    // Only positive countdowns enable counting. For example, 5 gives a 10dp icon,
                    // 15 gives 15dp and 25 gives 20dp.
                    if (countdown > 0) {
                        counting = true;
                        infoButton.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.VISIBLE);
                        adIcon.setVisibility(View.VISIBLE);
                        // icon size is kept between 10 and 20
                        setIconSize(countdown >= 20 ? 20 : countdown < 10 ? 10 : countdown);
                    }
                }
            } else if (style == 1) {
                // Style 1 replaces params with a fresh, centered, full-width, wrap-height set and
                // ignores the config box.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
            } else {
                // The field is overwritten, so later reads of layoutType, including the one in
                // onClick, see this constant rather than the sdk's value.
                this.layoutType = XorCipher.xorDecode(new byte[]{}, 144);
                // If the box starts on screen but runs past the bottom, it shrinks to a square of
                // the remaining height and is centered horizontally. On a 1080 by 1920 screen with
                // top 1500 and height 600, 2100 exceeds 1920, so width and height become 420 and
                // left becomes (1080 - 420) / 2 = 330.
                if (top + height > dm.getSecond() && top <= dm.getSecond()) {
                    width = height = dm.getSecond() - top;
                    left = (dm.getFirst() - width) / 2;
                } else if (top > dm.getSecond()) {
                    // When the box starts below the screen, an error is reported and false is
                    // returned before any layout params are applied.
                    sdk.reportError(StringDecryptor.decrypt(new byte[]{}, 92),
                            XorCipher.xorDecode(new byte[]{}, 85), "", "");
                    return false;
                }
                // For this position, a box narrower than 240dp is enlarged to a 240dp square; left
                // and top keep their values.
                if (TextUtils.equals(p, XorCipher.xorDecode(new byte[]{}, 243))
                        && width < DensityUtil.dp(SdkBridge.getDefault().getContext(), 240)) {
                    height = width = DensityUtil.dp(SdkBridge.getDefault().getContext(), 240);
                }

                params.width = width;
                params.height = height;
                params.topMargin = top;
                params.leftMargin = left;

                if (TextUtils.equals(p, XorCipher.xorDecode(new byte[]{}, 172))) {
                    FrameLayout.LayoutParams closeView = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    // The root's height becomes 90% of the width, truncated, for example 540 for a
                    // width of 600, and this view's height follows it.
                    closeView.height = (int) (width * 0.9);
                    params.height = closeView.height;
                    rootView.setLayoutParams(closeView);
                }

                // Stores the final placement as strings. The stored height is the local variable,
                // not the 90% value set just above.
                sdk.putValue(StringDecryptor.decrypt(new byte[]{}, 198), width + "");
                sdk.putValue(XorCipher.xorDecode(new byte[]{}, 82), height + "");
                sdk.putValue(StringDecryptor.decrypt(new byte[]{}, 84), left + "");
                sdk.putValue(StringDecryptor.decrypt(new byte[]{}, 94), top + "");
                if (TextUtils.equals(p, XorCipher.xorDecode(new byte[]{}, 232))
                        || TextUtils.equals(p, XorCipher.xorDecode(new byte[]{}, 127))) {
                    int blankSpace = DensityUtil.dp(getContext(), 5);
                    card.setPadding(blankSpace, blankSpace, blankSpace, blankSpace);
                    card.setBackgroundResource(R.drawable.ad_card_background);
                    overlayBadge.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams defaultParam = aspectFrame.getLayoutParams();
                // When the top activity is not alive according to ViewCleaner, the frame is also
                // forced to a 1:1 ratio with ratio mode 0; otherwise only its width changes.
                if (!ViewCleaner.isAlive(SdkBridge.getDefault().getTopActivity())) {
                    defaultParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    aspectFrame.setAspectRatio(1.0f);
                    aspectFrame.setRatioMode(0);
                    aspectFrame.setLayoutParams(defaultParam);
                } else {
                    defaultParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    aspectFrame.setLayoutParams(defaultParam);
                }
            }
            // Reached only on success; both false returns leave this view's layout params
            // untouched.
            setLayoutParams(params);
            return true;
        } catch (Exception e) {
            // Any exception in the branch logic, such as a null view or null extra info, is
            // reported and logged with the debug info, and the method returns false.
            sdk.reportError(XorCipher.xorDecode(new byte[]{}, 106),
                    XorCipher.xorDecode(new byte[]{}, 9), "", "");
            LogUtils.logError(tag, StringDecryptor.decrypt(new byte[]{}, 76) + sdk.getDebugInfo() + XorCipher.xorDecode(new byte[]{}, 244), e);
            return false;
        }
    }

    @Override
    public void attachContent(View aView) {
        // Content keeps its natural size, centered in aspectFrame, and LayoutWidthHelper then
        // hooks its measurement once the view is laid out.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        aspectFrame.addView(aView, params);
        LayoutWidthHelper.measureWidthOnLayout(aView);
    }

    @Override
    public void initViews() {
        FrameLayout.LayoutParams params;
        // Captured once here for applyLayout and onClick, while getLayoutType reads the sdk each
        // time, so the two can differ after applyLayout overwrites this field.
        layoutType = sdk.getLayoutType();
        // The plain variant creates only rootView and aspectFrame. The card and control fields
        // stay null, so bindClickListeners skips them and the clickableViews entry added for card
        // is null.
        if (TextUtils.equals(layoutType, XorCipher.xorDecode(new byte[]{}, 57))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            aspectFrame = new RatioFrameLayout(getContext());
            rootView.addView(aspectFrame);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_holder, null);
            card = rootView.findViewById(R.id.ad_card);
            aspectFrame = rootView.findViewById(R.id.ad_frame);
            closeButton = rootView.findViewById(R.id.close_button);
            overlayBadge = rootView.findViewById(R.id.overlay_badge);
            infoButton = rootView.findViewById(R.id.info_button);
            countView = rootView.findViewById(R.id.count_view);
            adIcon = rootView.findViewById(R.id.ad_icon);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The overlay builder wraps rootView with the ad frame id and is stored in the inherited
        // overlayView.
        AdOverlayView.Builder builder = new AdOverlayView.Builder(rootView);
        builder.setHeight(R.id.ad_frame);
        overlayView = builder;
        // Must run after the views are assigned, because each listener is attached only when its
        // field is non-null.
        bindClickListeners();
        clickableViews.add(card);
        clickableViews.add(aspectFrame);
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    /**
     * Called with 10 to 20 from applyLayout and with 20 from onClick. At 10 or below, the icon
     * gets new RelativeLayout params with fixed 22-pixel top and left margins, given in raw pixels
     * rather than dp. Then both dimensions are set to size in dp and a layout pass is requested.
     */
    public final void setIconSize(float size) {
        if (size <= 10) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adIcon.getLayoutParams());
            params.setMargins(22, 22, 0, 0);
            adIcon.setLayoutParams(params);
        }

        adIcon.getLayoutParams().width = DensityUtil.dp(SdkBridge.getDefault().getApplication(), size);
        adIcon.getLayoutParams().height = DensityUtil.dp(SdkBridge.getDefault().getApplication(), size);
        adIcon.requestLayout();
    }

    /**
     * The close button, the overlay badge and the ad icon all dismiss the ad; the icon also logs
     * an event first.
     */
    public final void bindClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (overlayBadge != null) {
            overlayBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (infoButton != null) {
            // Returning true consumes every touch on the info button, so it only logs and never
            // produces a click.
            infoButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.logEvent(tag, StringDecryptor.decrypt(new byte[]{}, 254));
                    return true;
                }
            });
        }
        if (adIcon != null) {
            adIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logEvent(tag, XorCipher.xorDecode(new byte[]{}, 203));
                    dismiss();
                }
            });
        }
        // swallow clicks so they do not reach the views underneath
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public String getLayoutType() {
        // Reads the sdk directly rather than the layoutType field, which applyLayout may have
        // replaced.
        return this.sdk.getLayoutType();
    }

    @Override
    public void onClick() {
        // Enlarges the icon to 20dp only when the position, the counting flag and the current
        // layoutType field all match.
        String position = !TextUtils.isEmpty(sdk.getPosition()) ? sdk.getPosition().toLowerCase() : "";
        if (TextUtils.equals(position, StringDecryptor.decrypt(new byte[]{}, 148))
                && counting && XorCipher.xorDecode(new byte[]{}, 72).equals(layoutType)) {
            LogUtils.logEvent(tag, XorCipher.xorDecode(new byte[]{}, 243));
            setIconSize(20);
        }
    }
}
