/*
 * Builds an image native ad inside a fixed-size white box. createViews makes a root frame, a media
 * frame and a horizontal action row, and hands the root and the ids of the other two to an
 * AdOverlayView.Builder. layoutAd later places the media frame, the action row, an animated border
 * and a close button in the root. It then sizes and positions this view from four values read from
 * the session. Ad content arrives through showBitmap or addChildView, and both fill the media
 * frame.
 */
package ads.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspect.AspectRatioFrameLayout;
import com.ss.jlycj.mi.R;

import adsdk.ad.common.util.view.DensityUtil;
import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayView;
import ads.nativead.base.BaseAdView;
import adsdk.core.security.text.decode.StringCipher;
import app.crypto.strings.StringDecryptor;

import pl.droidsonroids.gif.GifImageView;

/**
 * 图片原生广告视图
 */
public class NativeAdView extends BaseAdView {

    /**
     * These three are created by createViews and attached to the hierarchy only in layoutAd, which
     * throws NullPointerException if they were never created.
     */
    public FrameLayout rootLayout;
    public AspectRatioFrameLayout mediaView;
    public LinearLayout actionRow;

    public NativeAdView(Context context, AdOverlay adOverlay) {
        super(context, adOverlay);
    }

    /**
     * Each call adds another ImageView to the media frame; FIT_CENTER keeps the bitmap's
     * proportions inside the frame.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        //图片
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params_image = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaView.addView(imageView, params_image);
    }

    @Override
    public boolean layoutAd() {

        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, and
        // neither this method nor attach catches it; all four values are used as pixels.
        int marginLeft = Integer.parseInt(adSession.getValue(StringDecryptor.decode(new byte[]{}, 209)));
        int marginTop = Integer.parseInt(adSession.getValue(StringCipher.decode(new byte[]{}, 252)));
        int popWidth = Integer.parseInt(adSession.getValue(StringDecryptor.decode(new byte[]{}, 117)));
        int popHeight = Integer.parseInt(adSession.getValue(StringDecryptor.decode(new byte[]{}, 14)));

        int margin = DensityUtil.dp2px(getContext(), 2f);
        int closeSize = DensityUtil.dp2px(getContext(), 15f);
        //规定高宽比6:5
        LayoutParams lp_mediaView = new LayoutParams(popWidth, popWidth * 6 / 5);
        lp_mediaView.gravity = Gravity.CENTER;
        // Centered within the root frame with 2dp on every side.
        lp_mediaView.setMargins(margin, margin, margin, margin);
        rootLayout.addView(mediaView, lp_mediaView);

        //button  广告按钮
        LayoutParams lp_actionRow = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_actionRow.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rootLayout.addView(actionRow, lp_actionRow);
        bindActionRow(actionRow);


        //背景边框高光动画
        GifImageView gifImageView = new GifImageView(getContext());
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setBackgroundResource(R.drawable.native_msg_gif_border);
        ViewGroup.LayoutParams lp_bg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(gifImageView, lp_bg);

        //关闭
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams lp_close = new FrameLayout.LayoutParams(closeSize, closeSize);
        lp_close.gravity = Gravity.RIGHT | Gravity.TOP;
        lp_close.setMargins(margin, margin, margin, margin);
        rootLayout.addView(closeButton, lp_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        // The box's own size and offset; with no gravity set, a FrameLayout parent measures these
        // margins from its top-left corner.
        FrameLayout.LayoutParams lp_activity = new FrameLayout.LayoutParams(popWidth, popHeight);
        lp_activity.topMargin = marginTop;
        lp_activity.leftMargin = marginLeft;
        this.setLayoutParams(lp_activity);
        this.setBackgroundColor(Color.WHITE);
        // Always true, so attach goes on to loadAd whenever the parsing above succeeds.
        return true;
    }

    @Override
    public void addChildView(View childView) {
        // The child fills the media frame; as with showBitmap, repeated calls stack views.
        FrameLayout.LayoutParams lp_childView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaView.addView(childView, lp_childView);
    }

    @Override
    public void createViews() {

        rootLayout = new FrameLayout(getContext());
        mediaView = new AspectRatioFrameLayout(getContext());
        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        // The ids let the builder below refer to the media frame and action row inside the root
        // frame.
        rootLayout.setId(R.id.s9_);
        mediaView.setId(R.id.bu2);
        actionRow.setId(R.id.w4u);

        // Only the root goes onto this view now; the media frame and action row are added to the
        // root in layoutAd.
        addView(rootLayout);
        // Recorded so release clears it together with the other child views.
        childViews.add(rootLayout);


        AdOverlayView.Builder adOverlayViewBuilder = new AdOverlayView.Builder(rootLayout);
        adOverlayViewBuilder.setHeight(R.id.bu2);
        adOverlayViewBuilder.setBottom(R.id.w4u);

        layoutBinder = adOverlayViewBuilder;
    }

    @Override
    public String getType() {
        return StringDecryptor.decode(new byte[]{}, 65);
    }

}
