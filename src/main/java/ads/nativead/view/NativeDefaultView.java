/*
 * Builds a full-screen ad view whose inflated layout is picked by the ad style number, fills its
 * title, subtitle and call-to-action texts from the overlay data, and sizes an aspect-ratio frame
 * that holds the media. bindViews runs inflateLayout, registers view ids with the overlay builder,
 * wires clicks, sizes the close button, runs configureSize and adds rootView as a child. Media
 * then arrives through onBitmapLoaded for an image or attachContent for a child view; each stacks
 * background, content and the button row inside ratioFrame. bindHost later reveals mediaFrame, at
 * once or after a delay, and starts an animation kept in fadeAnimator. The shared fields adStyle
 * and orientation are read by all later methods, so they only hold meaningful values once
 * bindViews has run.
 */
package ads.nativead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspect.AspectRatioFrameLayout;
import com.cta.CtaButton;
import com.ss.jlycj.mi.R;

import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayView;
import ads.nativead.base.BaseAdView;
import ads.session.AdActivityHost;
import app.core.common.util.display.DensityUtil;
import image.cache.ImageCache;
import app.util.DimensionReader;
import app.util.LogUtils;
import app.crypto.strings.codec.StringDecoder2;

/**
 * 全屏内容视图，支持多种广告样式切换展示。
 */

public class NativeDefaultView extends BaseAdView {

    public TextView titleView;
    /**
     * Either found in the layout by id or, when the layout lacks that id, created from a CtaButton
     * label in bindViews.
     */
    public TextView ctaView;
    public TextView subtitleView;

    /**
     * Sized per style in layoutCloseButton and enlarged to 25dp in onClick for styles 19 to 21.
     */
    public View closeView;

    /**
     * Inflated without a parent in inflateLayout and added to this view in bindViews with the
     * params that configureSize filled.
     */
    public View rootView;
    /**
     * Holds the background image, the media and the button row; its aspect ratio is set by
     * onBitmapLoaded, attachContent, applyBackground and the pre-draw listener.
     */
    public AspectRatioFrameLayout ratioFrame;
    /**
     * Created empty in bindViews and added to ratioFrame after the media, at bottom-right, so it
     * draws above it.
     */
    public LinearLayout buttonRow;
    /**
     * Made INVISIBLE by layoutCloseButton and made VISIBLE again by bindHost.
     */
    public FrameLayout mediaFrame;
    /**
     * The view with id s9_; the pre-draw listener sets its width to the frame width plus padding,
     * and style 15 animates it in bindHost.
     */
    public View fadeView;

    public int layoutRes;
    /**
     * Read from adInfo in inflateLayout; any style without a layout case is replaced by 3, so
     * later range checks never see 16, 17, 18 or values above 26.
     */
    public int adStyle;
    /**
     * Stays 0 unless applyLayout parses a value; 0 keeps rootView centered.
     */
    public int topOffset;
    /**
     * Counts pre-draw passes; the listener processes three passes (counts 0, 1 and 2) and removes
     * itself on the third.
     */
    public int preDrawCount;

    /**
     * Pixel sizes from the display metrics read in configureSize; screenHeight is also the start
     * value of the style 15 animation in bindHost.
     */
    public int screenWidth;
    public int screenHeight;

    //orientation 0 横屏，1 竖屏
    public int orientation;

    public NativeDefaultView(Context context, AdOverlay overlay) {
        super(context, overlay);
    }

    /**
     * Called only from attachContent for style 15. The frame's top margin grows by 44dp on top of
     * its current value, so a second call would add 88dp in total. The header panel shrinks to its
     * content with weight 0 so it no longer takes a share of the LinearLayout space, and the
     * visual panel fills the parent height. The casts need the frame inside a RelativeLayout and
     * both panels inside a LinearLayout, otherwise a ClassCastException is thrown.
     */
    public final void applyTopBarLayout(AspectRatioFrameLayout frame) {
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        frameParams.topMargin += DensityUtil.dp(getContext(), 44);
        frame.setLayoutParams(frameParams);

        RelativeLayout headerPanel = rootView.findViewById(R.id.l32);
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) headerPanel.getLayoutParams();
        headerLp.height = LayoutParams.WRAP_CONTENT;
        headerLp.weight = 0;
        headerPanel.setLayoutParams(headerLp);

        RelativeLayout visualPanel = rootView.findViewById(R.id.z7j);
        LinearLayout.LayoutParams visualLp = (LinearLayout.LayoutParams) visualPanel.getLayoutParams();
        visualLp.height = LayoutParams.MATCH_PARENT;
        visualPanel.setLayoutParams(visualLp);
    }

    /**
     * 图片加载完成后的回调，对图片进行处理
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The loaded bitmap is shown centered and whole, without cropping, in a new ImageView
        // given the id aw3.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.aw3);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        // Square images under 150px per side keep their pixel size instead of filling the frame;
        // for example 100x100 stays 100x100, while 100x120 and 200x200 both fill the frame.
        if (w == h && (w < 150 || h < 150)) {
            lp.width = w;
            lp.height = h;
        }

        // Styles outside 9 to 17 take the frame ratio from the bitmap, for example 1280x720 gives
        // 1.777; styles 9 to 17 keep the ratio set earlier, and only style 15 gets padding and a
        // drawable background.
        if (adStyle < 9 || adStyle > 17) {
            float ratio = (float) w / h;
            // The quotient is exactly zero only when the width is 0 and the height is not, so only
            // that case falls back to 1.6.
            if (ratio != 0) {
                ratioFrame.setAspectRatio(ratio);
            } else {
                ratioFrame.setAspectRatio(1.6F);
            }
        } else {
            if (adStyle == 15) {
                int padV = DensityUtil.dp(getContext(), 4);
                int padH = DensityUtil.dp(getContext(), 2);
                imageView.setPadding(padH, padV, padH, padV);

                imageView.setBackgroundResource(R.drawable.x1r);
            }
        }

        LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 8), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 22) + adStyle + StringDecoder2.XorCipher.xorDecode(new byte[]{}, 51) + ratioFrame.getAspectRatio());
        // For every style but 15, a mutable RGB_565 copy (two bytes per pixel, no alpha) becomes
        // the overlay thumbnail and is drawn through applyBackground first, so it lies beneath the
        // image added next.
        if (adStyle != 15) {
            Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
            adOverlay.setThumbnail(copy);
            applyBackground(ratioFrame, copy);
        }

        ratioFrame.addView(imageView, lp);

        //重新布局，按钮行需要在图片上层
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom-right gravity pins the button row to that corner of the frame over the image.
        btnLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // addView throws IllegalStateException if buttonRow already has a parent, so
        // onBitmapLoaded and attachContent must not both run on one instance.
        ratioFrame.addView(buttonRow, btnLp);
        setButtonRow(buttonRow);
    }

    @Override
    public void bindHost(AdActivityHost activity, String token) {
        super.bindHost(activity, token);
        // A positive delay shows mediaFrame after that many milliseconds through a Handler bound
        // to the calling thread's looper; zero or a negative delay shows it at once.
        int delay = getDelay(adInfo);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // findViewById returns null when the inflated layout has no sr7 view, so the
                    // frame is only shown when it exists.
                    if (mediaFrame != null) {
                        mediaFrame.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (mediaFrame != null) {
                mediaFrame.setVisibility(View.VISIBLE);
            }
        }

        // Style 15 animates one float property of the s9_ container from screenHeight down to 0
        // over 500ms, running once.
        if (adStyle == 15) {
            View container = rootView.findViewById(R.id.s9_);
            String property = StringDecoder2.XorCipher.xorDecode(new byte[]{}, 129);
            fadeAnimator = ObjectAnimator.ofFloat(container, property, screenHeight, 0);
            fadeAnimator.setDuration(500);

            fadeAnimator.start();
        } else {
            // Other styles pulse ctaView on two properties together through 1, 0.8 and back to 1;
            // the set's 1000ms duration applies to each child, and both repeat forever until
            // fadeAnimator is stopped.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(ctaView, StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 125), 1, 0.8f, 1);
            ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(ctaView, StringDecoder2.XorCipher.xorDecode(new byte[]{}, 193), 1, 0.8f, 1);

            firstAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            secondAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            set.setDuration(1000);
            set.play(firstAnimator).with(secondAnimator);

            fadeAnimator = set;
            set.start();
        }
    }

    /**
     * 视图进行布局；
     *
     * @return 是否布局成功
     */
    @Override
    public boolean applyLayout() {
        // The emptiness check reads one key, while parseInt reads the value stored under a second
        // key; parseInt throws NumberFormatException when that value is missing or not an integer.
        String value = adInfo.getProperty(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 40));

        if (!TextUtils.isEmpty(value)) {
            topOffset = Integer.parseInt(adInfo.getProperty(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 158)));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // When rootView is the only child and an offset is set, it is centered horizontally and
        // pushed down by topOffset pixels instead of being centered; the params are changed in
        // place and take effect on the layout that setLayoutParams below requests.
        if (getChildCount() == 1 && topOffset > 0) {
            FrameLayout.LayoutParams cp = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            cp.gravity = Gravity.CENTER_HORIZONTAL;
            cp.topMargin = topOffset;
        }
        setLayoutParams(params);
        // Always reports success.
        return true;
    }

    /**
     * 根据不同的样式加载不同的layout
     */
    public final void inflateLayout() {
        // Styles 9 and 10, 11 and 12, 13 and 14 each share a layout; 19 to 23 reuse the style 3
        // layout and 24 to 26 reuse the layout of 11 and 12.
        adStyle = adInfo.getAdStyle();
        switch (adStyle) {
            case 1:
                layoutRes = R.layout.hrq;
                break;
            case 2:
                layoutRes = R.layout.lm7;
                break;
            case 3:
                layoutRes = R.layout.v6g;
                break;
            case 4:
                layoutRes = R.layout.vyd;
                break;
            case 5:
                layoutRes = R.layout.z1i;
                break;
            case 6:
                layoutRes = R.layout.rmj;
                break;
            case 7:
                layoutRes = R.layout.wep;
                break;
            case 8:
                layoutRes = R.layout.m8l;
                break;
            case 9:
            case 10:
                layoutRes = R.layout.zoe;
                break;
            case 11:
            case 12:
                layoutRes = R.layout.mpb;
                break;
            case 13:
            case 14:
                layoutRes = R.layout.v0v;
                break;
            case 15:
                layoutRes = R.layout.ws0;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                layoutRes = R.layout.v6g;
                break;
            case 24:
            case 25:
            case 26:
                layoutRes = R.layout.mpb;
                break;
            default:
                // Any other value, such as 0, 16, 18 or 27, logs an error and continues as style
                // 3, which also changes every later adStyle check.
                adInfo.logError(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 162), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 22));
                adStyle = 3;
                layoutRes = R.layout.v6g;
                break;
        }

        // Inflating with a null parent drops the layout params of the layout's root; bindViews
        // supplies its own when it adds rootView.
        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        // Color.parseColor throws IllegalArgumentException if the string is not a color it can
        // parse.
        setBackgroundColor(Color.parseColor(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 236)));
    }

    public final void configureSize(final AspectRatioFrameLayout ratioFrame, FrameLayout.LayoutParams mediaParams) {
        // The returned service is cast to WindowManager to read the display metrics in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 242));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Width greater than height counts as landscape (0); equal sides count as portrait (1).
        if (screenWidth > screenHeight) {
            LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 156), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 38));
            //横屏
            orientation = 0;
            // In landscape the frame fills its parent's height, and its width is sized later by
            // the pre-draw listener.
            ViewGroup.LayoutParams lp = ratioFrame.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ratioFrame.setLayoutParams(lp);
        } else {
            LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 230), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 1));
            //竖屏
            orientation = 1;
        }

        ratioFrame.setRatioMode(orientation);

        // In landscape rootView fills the height and wraps its width; bindViews later sets the
        // height to MATCH_PARENT for style 15 either way.
        if (orientation == 0) {
            mediaParams.width = LayoutParams.WRAP_CONTENT;
            mediaParams.height = LayoutParams.MATCH_PARENT;

            LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 179), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 102));
            // The counter is reset before the listener is registered, so each call gets its own
            // three passes.
            preDrawCount = 0;
            // Styles 2 and 5 let the lqg view wrap its width so the frame can set the width.
            if (adStyle == 2 || adStyle == 5) {
                View viewById = rootView.findViewById(R.id.lqg);
                if (viewById != null) {
                    ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    viewById.setLayoutParams(layoutParams);
                }
            }

            // Returning false from onPreDraw cancels drawing of that frame, so each changed layout
            // param is laid out again before anything shows; this repeats for three passes.
            ratioFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount > 1) {
                        ratioFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    ViewGroup.LayoutParams params1 = fadeView.getLayoutParams();
                    if (params1 != null) {
                        int left = fadeView.getPaddingLeft();
                        int right = fadeView.getPaddingRight();
                        int currentWidth;
                        // Styles 9 to 17 add 10dp on each side; for example a 800px frame with
                        // 20px padding per side gives 840 for style 3 and 880 at 1dp per pixel for
                        // style 9.
                        if (adStyle >= 9 && adStyle <= 17) {
                            currentWidth = ratioFrame.getWidth() + left + right + 2 * DensityUtil.dp(getContext(), 10);
                        } else {
                            currentWidth = ratioFrame.getWidth() + left + right;
                        }

                        // The target is 90% of rootView's height; for example 1000px gives 900.
                        int parentHeight = rootView.getHeight() * 9 / 10;

                        ViewGroup.LayoutParams lp = ratioFrame.getLayoutParams();

                        LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 226), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 119) + currentWidth + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 139) + ratioFrame.getHeight() + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 79) + ratioFrame.getAspectRatio());
                        LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 7), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 220) + currentWidth + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 249) + parentHeight);

                        // A row narrower than the target widens the frame so the row matches it;
                        // with 840 against 900 and 20px padding per side, style 3 gets a frame
                        // width of 860 and a ratio of 860 divided by the frame height.
                        if (currentWidth < parentHeight) {
                            if (adStyle >= 9 && adStyle <= 17) {
                                lp.width = parentHeight - left - right - 2 * DensityUtil.dp(getContext(), 10);
                            } else {
                                lp.width = parentHeight - left - right;
                            }

                            LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 65), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 191) + lp.width);
                            ratioFrame.setAspectRatio((float) lp.width / ratioFrame.getHeight());
                            ratioFrame.setLayoutParams(lp);
                            currentWidth = parentHeight;
                        } else {
                            // Otherwise, if the frame's real ratio differs from the stored ratio
                            // by more than 1, the width is reset to height times stored ratio; for
                            // example height 500, stored 1.6 and real 3.0 give a width of 800.
                            float w = (float) ratioFrame.getWidth() / ratioFrame.getHeight();
                            if (ratioFrame.getAspectRatio() != 0 && (w > ratioFrame.getAspectRatio() + 1 || w < ratioFrame.getAspectRatio() - 1)) {
                                Log.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 254), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 76) + ratioFrame.getAspectRatio());
                                lp.width = (int) (ratioFrame.getHeight() * ratioFrame.getAspectRatio());
                                // Storing 0 here means that, if the row is still at least as wide
                                // as the target, the next pass takes the zero-ratio branch and
                                // sets the ratio back to 1.6 with width height times 1.6.
                                ratioFrame.setAspectRatio(0f);
                                ratioFrame.setLayoutParams(lp);

                                if (adStyle >= 9 && adStyle <= 17) {
                                    currentWidth = lp.width + left + right + 2 * DensityUtil.dp(getContext(), 10);
                                } else {
                                    currentWidth = lp.width + left + right;
                                }
                            } else if (ratioFrame.getAspectRatio() == 0) {
                                Log.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 109), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 242) + ratioFrame.getAspectRatio());
                                lp.width = (int) (ratioFrame.getHeight() * 1.6);
                                ratioFrame.setAspectRatio(1.6f);
                                ratioFrame.setLayoutParams(lp);

                                Log.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 104), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 22) + lp.width + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 96) + lp.height);

                                if (adStyle >= 9 && adStyle <= 17) {
                                    currentWidth = lp.width + left + right + 2 * DensityUtil.dp(getContext(), 10);
                                } else {
                                    currentWidth = lp.width + left + right;
                                }
                            } else if (ratioFrame.getAspectRatio() == 0) {
                                LogUtils.i(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 168), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 156) + ratioFrame.getAspectRatio());
                                lp.width = (int) (ratioFrame.getHeight() * 1.6);
                                ratioFrame.setAspectRatio(1.6f);
                                ratioFrame.setLayoutParams(lp);

                                LogUtils.i(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 12), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 236) + lp.width + StringDecoder2.XorCipher.xorDecode(new byte[]{}, 190) + lp.height);

                                if (adStyle >= 9 && adStyle <= 17) {
                                    currentWidth = lp.width + left + right + 2 * DensityUtil.dp(getContext(), 10);
                                } else {
                                    currentWidth = lp.width + left + right;
                                }
                            } else if (ratioFrame.getAspectRatio() == 0) {
                                LogUtils.i(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 199), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 202) + ratioFrame.getAspectRatio());
                                lp.width = (int) (ratioFrame.getHeight() * 1.6);
                                ratioFrame.setAspectRatio(1.6f);
                                ratioFrame.setLayoutParams(lp);

                                LogUtils.i(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 185), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 85) + lp.width + StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 201) + lp.height);

                                if (adStyle >= 9 && adStyle <= 17) {
                                    currentWidth = lp.width + left + right + 2 * DensityUtil.dp(getContext(), 10);
                                } else {
                                    currentWidth = lp.width + left + right;
                                }
                            }
                        }

                        // fadeView then spans exactly the frame width plus padding, and the full
                        // parent height.
                        params1.width = currentWidth;
                        params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        fadeView.setLayoutParams(params1);
                    }

                    preDrawCount++;

                    return false;
                }
            });
        }
    }

    @Override
    public void attachContent(View child) {
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mediaParams.gravity = Gravity.CENTER;
        // 24 by 15 fixes the frame ratio at 1.6 for child content, whatever its real size.
        float w = 24;
        float h = 15;
        ratioFrame.setAspectRatio(w / h);
        LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 105), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 7) + (w / h));
        // The stored thumbnail may be null; applyBackground then loads the image URL or falls back
        // to a background color.
        applyBackground(ratioFrame, adOverlay.getThumbnail());
        ratioFrame.addView(child, mediaParams);

        //重新布局，按钮行需要在图片上层
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // As with images, the button row is added after the content so it draws above it, and it
        // must have no parent yet.
        ratioFrame.addView(buttonRow, btnLp);
        setButtonRow(buttonRow);

        // Only style 15 moves the frame below a top bar and reweights the header and visual
        // panels.
        if (adStyle == 15) {
            applyTopBarLayout(ratioFrame);
        }
    }

    @Override
    public void bindViews() {
        //根据不同的样式初始化不同的XML
        inflateLayout();

        // Registers ids of the inflated layout with the overlay builder; later steps overwrite the
        // left, right and gravity slots depending on which views exist.
        AdOverlayView.Builder builder = new AdOverlayView.Builder(rootView);

        builder.setHeight(R.id.bu2);
        builder.setBottom(R.id.w4u);
        builder.setWidth(R.id.zek);

        builder.setRight(R.id.t08);
        builder.setGravity(R.id.vd1);

        overlayBuilder = builder;

        titleView = (TextView) rootView.findViewById(R.id.t08);

        closeView = rootView.findViewById(R.id.kf2);
        mediaFrame = (FrameLayout) rootView.findViewById(R.id.sr7);

        ratioFrame = (AspectRatioFrameLayout) rootView.findViewById(R.id.bu2);

        subtitleView = (TextView) rootView.findViewById(R.id.vd1);

        ctaView = (TextView) rootView.findViewById(R.id.zek);
        // A layout without a zek view must hold a CtaButton with id fbd, or the next line throws
        // NullPointerException; its label takes the zek id so the builder's gravity slot resolves
        // to the same id either way.
        if (ctaView == null) {
            CtaButton button = (CtaButton) rootView.findViewById(R.id.fbd);

            ctaView = button.createLabel();
            ctaView.setId(R.id.zek);

            button.setFillColor(Color.parseColor(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 185)));
            button.setTextColor(Color.parseColor(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 117)));
        }

        buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setId(R.id.w4u);

        View buttons = rootView.findViewById(R.id.tcs);

        fadeView = rootView.findViewById(R.id.s9_);
        // fadeView and ratioFrame are always added to the base class list adViews; the button
        // block and ctaView are added only when shown.
        adViews.add(fadeView);

        adViews.add(ratioFrame);

        if (buttons != null) {
            // Styles 10, 12 and 14 hide the button block and drop fadeView's top margin so it
            // moves up into the freed space; this cast needs fadeView inside a RelativeLayout.
            if (adStyle == 10 || adStyle == 12 || adStyle == 14) {
                buttons.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fadeView.getLayoutParams();
                params1.topMargin = 0;
                fadeView.setLayoutParams(params1);
            } else {
                adViews.add(buttons);
            }
        }

        // Style 15 with an image URL shows the w4j view and loads the image through the shared
        // cache; a failed load leaves that view visible but empty.
        if (adStyle == 15) {
            final String img = adOverlay.getImageUrl();
            if (!TextUtils.isEmpty(img)) {
                final ImageView imageView = (ImageView) rootView.findViewById(R.id.w4j);
                imageView.setVisibility(View.VISIBLE);

                overlayBuilder.setLeft(R.id.w4j);

                ImageCache.sharedInstance().loadBitmap(getContext(), img, new ImageCache.Callback() {
                    @Override
                    public void onSuccess(String key, Bitmap bitmap) {
                        if (imageView != null) {
                            // The loaded bitmap is also kept in the base class field thumbnail.
                            thumbnail = bitmap;
                            imageView.setImageBitmap(thumbnail);
                        }
                    }

                    @Override
                    public void onFailure(String key, String message) {

                    }
                });
            }
        }

        String clickUrl = "";
        if (!TextUtils.isEmpty(adOverlay.getClickUrl())) {
            clickUrl = adOverlay.getClickUrl();
        }

        // The button text and the title start from built-in defaults and are replaced only by
        // non-empty overlay values.
        String btnText = StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 154);
        if (!TextUtils.isEmpty(adOverlay.getButtonText())) {
            btnText = adOverlay.getButtonText();
        }

        String title = StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 165);
        if (!TextUtils.isEmpty(adOverlay.getTitle())) {
            title = adOverlay.getTitle();
        }

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            overlayBuilder.setRight(R.id.t08);
        }

        // Styles 3 and 6 join the button text, a separator string and the click URL into the
        // subtitle; other styles show the click URL, or the button text when no URL is set, for
        // example button text "Open" with no URL gives "Open".
        if (!TextUtils.isEmpty(clickUrl) || !TextUtils.isEmpty(btnText)) {
            if (adStyle == 3 || adStyle == 6) {
                clickUrl = btnText + StringDecoder2.XorCipher.xorDecode(new byte[]{}, 4) + clickUrl;
            } else {
                if (TextUtils.isEmpty(clickUrl)) {
                    clickUrl = btnText;
                }
            }
            if (subtitleView != null) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(clickUrl);

                overlayBuilder.setGravity(R.id.vd1);
            }
        }

        if (ctaView != null) {
            adViews.add(ctaView);
            ctaView.setText(btnText);
            // This overwrites the vd1 gravity slot set for the subtitle, so ctaView's id wins
            // whenever ctaView exists.
            overlayBuilder.setGravity(ctaView.getId());
        }

        // setupClicks needs closeView, so every layout must contain a kf2 view; layoutCloseButton
        // hides mediaFrame until bindHost shows it.
        setupClicks();
        layoutCloseButton();

        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Must run before the branches below, since it sets orientation and fills mediaParams.
        configureSize(ratioFrame, mediaParams);
        if (adStyle == 15) {
            mediaParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Style 15 fills the height and starts below a top margin read by DimensionReader.
            mediaParams.topMargin = DimensionReader.readDimenPixels(getContext());
        } else {
            mediaParams.gravity = Gravity.CENTER;
            if (orientation == 1) {
                try {
                    // In portrait, a lowercased brand matching one of four strings gets 10dp side
                    // margins; any exception, such as a null brand, is swallowed and leaves the
                    // margins at zero.
                    String brand = adInfo.getDeviceBrand().toLowerCase();
                    if (TextUtils.equals(brand, StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 208)) ||
                            TextUtils.equals(brand, StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 199)) ||
                            TextUtils.equals(brand, StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 33)) ||
                            TextUtils.equals(brand, StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 81))
                    ) {
                        mediaParams.leftMargin = mediaParams.rightMargin = (int) (DensityUtil.dp(getContext(), 10));
                    }
                } catch (Exception e) {
                }
            }
        }
        // rootView becomes a child here with the params from configureSize; applyLayout's offset
        // applies only while it is the only child.
        addView(rootView, mediaParams);
    }

    /**
     * 关闭按钮动态布局
     */
    public final void layoutCloseButton() {
        // Styles 19 to 23 get a fixed close button size: 11dp for 19, 15dp for 20 and 23, 20dp for
        // 21 and 10dp for 22; all others keep the size from the layout.
        int closeSize = 0;
        if (adStyle == 19) {
            closeSize = DensityUtil.dp(getContext(), 11);
            LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 85), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 113));
        } else if (adStyle == 20 || adStyle == 23) {
            closeSize = DensityUtil.dp(getContext(), 15);
            LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 142), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 111));
        } else if (adStyle == 21) {
            closeSize = DensityUtil.dp(getContext(), 20);
            LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 46), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 197));
        } else if (adStyle == 22) {
            closeSize = DensityUtil.dp(getContext(), 10);
            LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 94), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 96));
        } else {
            LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 10), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 130));
        }

        if (closeSize > 0) {
            try {
                ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                layoutParams.width = closeSize;
                layoutParams.height = closeSize;

                closeView.setLayoutParams(layoutParams);

                // For sized styles, a brand equal to one string sets right gravity on mediaFrame's
                // params in place, which takes effect on the next layout; the cast needs
                // mediaFrame inside a LinearLayout, and any exception is printed and skipped.
                String brand = adInfo.getDeviceBrand().toLowerCase();
                if (!TextUtils.isEmpty(brand) && StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 212).equals(brand) && mediaFrame != null) {
                    LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
                    mediaParams.gravity = Gravity.RIGHT;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mediaFrame != null) {
            // INVISIBLE keeps mediaFrame's space in the layout, so revealing it in bindHost does
            // not shift other views.
            mediaFrame.setVisibility(INVISIBLE);
        }
    }

    @Override
    public String getName() {
        return StringDecoder2.XorCipher.xorDecode(new byte[]{}, 253);
    }

    /**
     * With a bitmap, landscape always stacks the image and the wid drawable over it, both filling
     * the frame. Portrait does so for styles 9 to 17; other portrait styles add them only when the
     * ratio is below 5/3 or a side is under 150px, then force the frame to 5/3 and center-crop;
     * for example 1280x720 (1.778) adds nothing. Without a bitmap, the ad image URL is loaded into
     * a placeholder, and failing that a background color is set.
     */
    public final void applyBackground(AspectRatioFrameLayout ratioLayout, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView ivImage;
            float w = (float) bitmap.getWidth();
            float h = (float) bitmap.getHeight();
            float defaultRatio = 5.0f / 3;

            if (orientation == 1) {
                if (adStyle >= 9 && adStyle <= 17) {
                    ivImage = createImageView(getContext(), bitmap);
                    ratioLayout.addView(ivImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView bgView = new ImageView(getContext());
                    bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bgView.setImageResource(R.drawable.wid);

                    ratioLayout.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (w / h < defaultRatio || w < 150 || h < 150) {
                    LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 245), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 202) + defaultRatio);
                    ratioLayout.setAspectRatio(defaultRatio);
                    ivImage = createImageView(getContext(), bitmap);
                    ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ratioLayout.addView(ivImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    ImageView bgView = new ImageView(getContext());
                    bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bgView.setImageResource(R.drawable.wid);

                    ratioLayout.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                ivImage = createImageView(getContext(), bitmap);

                ratioLayout.addView(ivImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView bgView = new ImageView(getContext());
                bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                bgView.setImageResource(R.drawable.wid);

                ratioLayout.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            final String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView image = createImageView(getContext(), null);
                ratioLayout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView bgView = new ImageView(getContext());
                bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                bgView.setImageResource(R.drawable.wid);

                ratioLayout.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                loadImage(imageUrl, new ImageCache.Callback() {
                    @Override
                    public void onSuccess(String key, Bitmap bitmap) {
                        // A null adInfo when the load returns means the result is dropped without
                        // touching the views.
                        if (adInfo == null) {
                            LogUtils.w(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 52), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 82));
                            return;
                        }

                        // A null bitmap counts as a failed load and sets a background color; a
                        // real bitmap becomes the overlay thumbnail and fills the placeholder.
                        if (bitmap == null) {
                            LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 253), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 52));
                            ratioLayout.setBackgroundColor(Color.parseColor(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 247)));
                        } else {
                            LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 131), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 178));
                            adOverlay.setThumbnail(bitmap);
                            image.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String key, String message) {
                        if (adInfo == null) {
                            LogUtils.w(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 67), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 104));
                            return;
                        }

                        LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 38), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 66) + message);

                        ratioLayout.setBackgroundColor(Color.parseColor(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 59)));
                    }
                });

            } else {
                // With no bitmap and no URL, only a background color is set.
                ratioLayout.setBackgroundColor(Color.parseColor(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 199)));
            }
        }

        LogUtils.d(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 201), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 173));
    }

    /**
     * 点击事件；
     */
    public final void setupClicks() {
        // closeView and ctaView must already be found by bindViews; a missing close view throws
        // NullPointerException here.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        bindClickView(ctaView);

        //屏蔽其它区域点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //视图点击，不做处理
            }
        });
    }

    /**
     * 广告被点击
     */
    @Override
    public void onClick() {
        // After the base class handles the click, styles 19, 20 and 21 grow the close button from
        // its small size to 25dp; styles 22 and 23 keep the size from layoutCloseButton, and any
        // exception is ignored.
        super.onClick();

        try {
            if (adStyle == 19 ||
                    adStyle == 20 || adStyle == 21) {

                int closeSize = DensityUtil.dp(getContext(), 25);
                ViewGroup.LayoutParams layoutParams = closeView.getLayoutParams();
                layoutParams.width = closeSize;
                layoutParams.height = closeSize;
                closeView.setLayoutParams(layoutParams);

                LogUtils.d(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 226), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 236));
            }
        } catch (Exception e) {
        }
    }
}
