/*
 * Builds a native ad view whose layout comes from the session's layout type: types 9 to 11 get a
 * bare frame holding an optional icon view and a close button, and every other type inflates a
 * template with title, description, action button, footer and a ratio-sized media area. show()
 * renders at once when isReady() reports a template type; otherwise it binds the holder and opens
 * the source, and openSource then starts a looping pulse on the action text. Media arrives through
 * onBitmapLoaded or addChildView, and both put a background image and mask behind the media in
 * mediaView before adding source info to the footer. The background bitmap is kept in blurBitmap
 * and recycled by destroy.
 */
package ad.view.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.RatioLayout;
import com.ss.jlycj.mi.R;

import app.sdk.core.util.display.DimensionUtils;
import image.cache.ImageCache;
import app.cache.util.LogUtils;
import ad.manager.AdCallback;
import ad.manager.AdRequest;
import ad.sdk.nativead.view.AdConfig;
import ads.overlay.view.BaseAdView;
import ad.sdk.nativead.view.AdContainer.AdHolder;
import sdk.internal.support.crypto.text.StringDecoder;
import sdk.internal.support.crypto.text.TextDecoder;

public class NativeAdView extends BaseAdView {
    public ImageView closeButton;
    /**
     * Background bitmap held by this view; set by onBitmapLoaded or the URL load callback and
     * recycled in destroy.
     */
    public Bitmap blurBitmap;
    public LinearLayout footerLayout;
    public TextView titleView;
    /**
     * Pixel height worked out by isReady from a per-layout dp value.
     */
    public int adHeight;
    public TextView actionView;

    /**
     * Session layout type read in initViews; it picks the frame or template build and the height
     * used in isReady.
     */
    public int layoutType;
    /**
     * Set only by inflateLayout, so it stays null for types 9 to 11; onBitmapLoaded and
     * addChildView use it without a check.
     */
    public RatioLayout mediaView;
    public TextView bodyView;
    public ViewGroup contentContainer;


    /**
     * 构造函数
     *
     * @param context 上下文
     * @param config  广告配置
     */
    public NativeAdView(Context context, AdConfig config) {
        super(context, config);
        StringDecoder.decode(new byte[]{}, 23);
    }

    @Override
    public void initViews() {
        // Read before any child view exists, because the build path depends on it.
        layoutType = session.getLayoutType();
        switch (layoutType) {
            case 9:
            case 10:
            case 11:
                setupMediaContainer();
                break;
            default:
                inflateLayout();
                break;
        }
        childViews.add(this);
        // Runs after the build so closeButton and actionView are set; in the frame path actionView
        // stays null and bindTextView is skipped.
        setupClickListeners();
    }

    public final void setupClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> destroy());
        }
        setOnClickListener(v -> {

        });
        if (actionView != null) {
            bindTextView(actionView);
        }
    }


    /**
     * Frame path: a full-size FrameLayout becomes the holder container with media_container as its
     * media id, an optional config icon view goes in a wrapper with that id, and an 18dp close
     * button is pinned top-left. The close button is added last, so FrameLayout draws it over the
     * icon wrapper.
     */
    public final void setupMediaContainer() {
        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdHolder holder = new AdHolder(contentContainer);
        holder.setMediaId(R.id.media_container);
        adHolder = holder;
        int closeSize = DimensionUtils.dpToPx(getContext(), 18);
        if (config.getIconView() != null) {
            View iconView = config.getIconView();
            try {
                // A View may have only one parent, and addView throws if it still has one; a
                // failure here is only printed and the add below still runs.
                if (iconView.getParent() != null)
                    ((ViewGroup) iconView.getParent()).removeView(iconView);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            ViewGroup icon = new FrameLayout(getContext());
            icon.setId(R.id.media_container);
            int size = DimensionUtils.dpToPx(getContext(), 2);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // Half the close size as margins, so the close button overlaps the wrapper's top-left
            // corner; at density 2, 18dp is 36px and each margin is 18px.
            lp.leftMargin = lp.topMargin = closeSize / 2;
            icon.addView(iconView);
            contentContainer.addView(icon, lp);
        }
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(closeSize, closeSize);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        contentContainer.addView(closeButton, lp);

    }

    /**
     * Template path: the layout is inflated with no root, so its own root params are dropped and
     * MATCH_PARENT is set here. findViewById searches this view's tree, so the ids only resolve
     * after addView.
     */
    public final void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentContainer = (ViewGroup) inflater.inflate(R.layout.native_ad_template, null);
        addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = findViewById(R.id.title);
        bodyView = findViewById(R.id.description);
        closeButton = findViewById(R.id.close);
        footerLayout = findViewById(R.id.footer);
        mediaView = findViewById(R.id.media_container);
        View actionParent = findViewById(R.id.action_container);
        AdHolder holder = new AdHolder(contentContainer);
        holder.setMediaId(R.id.media_container);
        holder.setFooterId(R.id.footer);
        adHolder = holder;
        // Default action text, replaced below whenever the config supplies a non-empty one.
        String actionText = StringDecoder.decode(new byte[]{}, 82);
        if (!TextUtils.isEmpty(config.getActionText()))
            actionText = config.getActionText();

        if (!TextUtils.isEmpty(config.getTitle())) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(config.getTitle());
        } else
            titleView.setVisibility(GONE);


        if (!TextUtils.isEmpty(config.getDescription())) {
            bodyView.setVisibility(VISIBLE);
            bodyView.setText(config.getDescription());
        } else
            bodyView.setVisibility(GONE);

        // An empty title hides the title view above, but this brings it back with fixed fallback
        // text, so the title row is always shown in template layouts.
        if (TextUtils.isEmpty(config.getTitle())) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(TextDecoder.decode(new byte[]{}, 217));
        }


        // Type 4 uses the full-width action view and stretches its container; other types use the
        // compact view and wrap it. The holder's action id follows whichever view is chosen.
        ViewGroup.LayoutParams lp = actionParent.getLayoutParams();
        if (layoutType == 4) {
            actionView = findViewById(R.id.action_full);
            adHolder.setActionId(R.id.action_full);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            actionView = findViewById(R.id.action);
            adHolder.setActionId(R.id.action);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        actionView.setVisibility(VISIBLE);
        actionView.setText(actionText);
        actionParent.setLayoutParams(lp);
        // When the session ad type equals a fixed value, the close button is moved to the parent's
        // right edge; the cast requires the close button's parent to be a RelativeLayout and
        // throws otherwise.
        String adType = session.getAdType();
        if (!TextUtils.isEmpty(adType)) {
            String screen = TextDecoder.decode(new byte[]{}, 229);
            if (screen.equals(adType)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
            }
        }

    }


    @Override
    public String getSlotId() {
        // Fixed slot id, which show passes to openSource.
        return TextDecoder.decode(new byte[]{}, 142);
    }

    @Override
    public void openSource(AdCallback callback, String slotId) {
        // Only template layouts set actionView, so frame layouts skip the animation.
        super.openSource(callback, slotId);
        if (actionView == null)
            return;
        // Two properties of the action view each go 1.0 to 0.8 to 1.0 over 1000 ms, repeating
        // without end, started together; the set is kept in the inherited animator field.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(actionView, StringDecoder.decode(new byte[]{}, 163), 1.0f, 0.8f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(actionView, StringDecoder.decode(new byte[]{}, 177), 1.0f, 0.8f, 1.0f);
        // 设置两个动画都无限循环
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setDuration(1000);
        animatorSet.play(animator1).with(animator2);
        animator = animatorSet;
        animatorSet.start();
    }

    /**
     * Fills bgLayout with a backdrop in one of three ways: from the given bitmap, from an image
     * loaded from getSourceText(), or as a fixed color when both are missing. The image view is
     * added before the mask, so the mask draws on top, and callers add their media after this call
     * so it sits above both.
     */
    public final void loadBlurBackground(RatioLayout bgLayout, Bitmap source) {
        Bitmap currentCoverBitmap = source;
        if (currentCoverBitmap != null) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 212));
            int width = currentCoverBitmap.getWidth();
            int height = currentCoverBitmap.getHeight();
            ImageView blurBG = createImageView(getContext(), currentCoverBitmap);
            blurBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgLayout.addView(blurBG, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView mask = new ImageView(getContext());
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(R.drawable.blur_mask);
            bgLayout.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String url = getSourceText();
            if (!TextUtils.isEmpty(url)) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 181));
                // The empty image view and mask are placed now, so the layer order is fixed before
                // the asynchronous load fills the image.
                ImageView blurBG = createImageView(getContext(), null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                bgLayout.addView(blurBG, lp);
                ImageView mask = new ImageView(getContext());
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.setImageResource(R.drawable.blur_mask);
                bgLayout.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadImage(url, new ImageCache.LoadCallback() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        // The load may finish after the session is gone; it then logs and leaves
                        // the layout untouched.
                        if (getAdData(NativeAdView.this) == null) {
                            LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 100), TextDecoder.decode(new byte[]{}, 164));
                            return;
                        }
                        // A load that succeeds with no bitmap falls back to a fixed background
                        // color.
                        if (bitmap == null) { // 背景颜色
                            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 194), TextDecoder.decode(new byte[]{}, 39));
                            bgLayout.setBackgroundColor(Color.parseColor(TextDecoder.decode(new byte[]{}, 183)));
                            return;
                        }
                        LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 183));
                        // Kept in blurBitmap so destroy recycles it, then shown in the placeholder
                        // image view.
                        setBlurBitmap(NativeAdView.this, bitmap);
                        blurBG.setImageBitmap(getBlurBitmap(NativeAdView.this));
                    }

                    @Override
                    public void onLoadFailed(String url, String error) {
                        // Failure path with the same session guard; the error text is logged and a
                        // fixed color is set.
                        if (getAdDataSource(NativeAdView.this) == null) {
                            LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 189), TextDecoder.decode(new byte[]{}, 195));
                            return;
                        }
                        LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 20), TextDecoder.decode(new byte[]{}, 225) + error);
                        bgLayout.setBackgroundColor(Color.parseColor(TextDecoder.decode(new byte[]{}, 173)));
                    }
                });
            } else {
                LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 76), TextDecoder.decode(new byte[]{}, 24));
                bgLayout.setBackgroundColor(Color.parseColor(TextDecoder.decode(new byte[]{}, 144)));
            }
        }
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 103), TextDecoder.decode(new byte[]{}, 159));
    }

    /**
     * Bitmap media: the image shows center-cropped over a background made from a copy of the same
     * bitmap. Background and mask are added first, so the image draws on top.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView blurBG = new ImageView(getContext());
        blurBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurBG.setImageBitmap(bitmap);
        blurBG.setId(R.id.media_image);
        // The float cast avoids integer division; for example, 1200 by 628 gives about 1.91. A
        // zero height gives Infinity or NaN instead of an exception.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        mediaView.setRatio(ratio);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(width, height);
        sourceParams.gravity = Gravity.CENTER;
        // A mutable RGB_565 copy becomes the stored background bitmap, so recycling it in destroy
        // leaves the caller's bitmap alone.
        Bitmap blurCopy = bitmap.copy(Bitmap.Config.RGB_565, true);
        setBlurBitmap(NativeAdView.this, blurCopy);
        loadBlurBackground(mediaView, blurCopy);
        mediaView.addView(blurBG, sourceParams);
        int count = mediaView.getChildCount();
        LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 129), TextDecoder.decode(new byte[]{}, 137) + count);
        addSourceInfo(footerLayout);
    }

    /**
     * View media: a fixed 1.6 ratio, with the view centered, wrap-content height and a 4dp right
     * margin. The backdrop comes from the config image, so a null image falls to the URL or color
     * path.
     */
    @Override
    public void addChildView(View sourceView) {
        mediaView.setRatio(1.6f);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(width, height);
        sourceParams.rightMargin = DimensionUtils.dpToPx(getContext(), 4);
        sourceParams.gravity = Gravity.CENTER;
        loadBlurBackground(mediaView, config.getImage());
        mediaView.addView(sourceView, sourceParams);
        addSourceInfo(footerLayout);
    }

    @Override
    public void show(AdCallback callback) {
        // A view that already has a parent is not shown again; the attempt is logged, reported as
        // an event, and ends here.
        if (getParent() != null) {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 94), StringDecoder.decode(new byte[]{}, 246) + this);
            session.reportEvent(TextDecoder.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 78), "", "");
            return;
        }
        // isReady also sets the height and text line counts, so those apply on both branches.
        if (isReady()) render(callback);
        else {
            visible = true;
            if (adHolder != null)
                bindView(adHolder.getContainer());
            openSource(callback, getSlotId());
        }
    }


    /**
     * Returns true for template types and false for frame types 9 to 11, and each call replaces
     * the layout params with MATCH_PARENT width and the per-type height. For example, type 3 is
     * 120dp, which is 360px at density 3. Template types touch bodyView or titleView, so
     * inflateLayout must have run first.
     */
    @Override
    public boolean isReady() {
        int layout = this.layoutType;
        boolean mode;
        int height;
        switch (layout) {
            case 1:
                height = 80;
                bodyView.setLines(2);
                mode = true;
                break;
            case 2:
                height = 100;
                bodyView.setLines(2);
                mode = true;
                break;
            case 3:
            case 4:
                // Types 3 and 4 share three text lines but differ in height.
                height = layout == 3 ? 120 : 150;
                bodyView.setLines(3);
                mode = true;
                break;
            case 9:
                height = 50;
                mode = false;
                break;
            case 10:
                height = 80;
                mode = false;
                break;
            case 11:
                height = 100;
                mode = false;
                break;
            // Unlisted types are template layouts with one line each of title and body at 50dp.
            default:
                titleView.setLines(1);
                bodyView.setLines(1);
                height = 50;
                mode = true;
                break;
        }
        adHeight = DimensionUtils.dpToPx(getContext(), height);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        return mode;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The isRecycled check and the reset to null keep a second destroy from recycling again.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Static accessor that the anonymous load callback uses to read the background bitmap.
     */
    public static Bitmap getBlurBitmap(NativeAdView adView) {
        return adView.blurBitmap;
    }


    public static Bitmap setBlurBitmap(NativeAdView adView, Bitmap bitmap) {
        return adView.blurBitmap = bitmap;
    }

    /**
     * Returns the session; the failure callback stops early when this is null.
     */
    public static AdRequest getAdDataSource(NativeAdView adView) {
        return adView.session;
    }

    /**
     * Also returns the session; the success callback stops early when this is null.
     */
    public static AdRequest getAdData(NativeAdView adView) {
        return adView.session;
    }
}
