/*
 * Builds and sizes a single ad view whose child tree, visible controls and placement come from
 * values read through StringHelper and from the lowercased ad type. initViews creates the tree:
 * for one layout type, a white FrameLayout holding a new AdContentView; otherwise, an inflated
 * layout whose content view and image controls are looked up by id. It then binds the dismiss and
 * touch listeners. isReady picks one of three layout branches by layoutType, adjusts padding,
 * visibility and sizes per ad type, and applies the resulting parameters, or reports and returns
 * false. onBitmapLoaded and addChildView place ad content inside contentView, and onClick can
 * enlarge the action button that isReady revealed.
 */
package ad.view.template;

import android.content.Context;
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

import com.adview.AdContentView;
import com.ss.jlycj.mi.R;

import sdk.support.text.codec.strings.StringCipher;
import sdk.support.text.codec.strings.StringDecoder;
import ad.bridge.AdBridge;
import sdk.ads.common.bridge.settings.AdSettings;
import app.ad.util.AdLog;
import app.cache.util.DeviceInfo;
import app.cache.util.IntPair;
import app.sdk.core.util.display.DimensionUtils;
import ad.core.app.common.view.ViewRegistry;
import ad.manager.AdManager;
import ad.sdk.nativead.view.AdContainer;
import ad.sdk.nativead.view.AdConfig;
import ads.overlay.view.BaseAdView;
import adsdk.json.LayoutWidthHelper;

/**
 * Ad view whose size and position are taken from the ad configuration.
 */
public class PromptView extends BaseAdView {


    /**
     * Tag passed to every AdLog call in this class.
     */
    public String logTag = StringCipher.decode(new byte[]{}, 159);

    /**
     * Set by initViews and used there and in isReady to pick a branch. isReady's fallback branch
     * overwrites it, and onClick compares against it later.
     */
    public String layoutType;
    /**
     * Receives the loaded bitmap and child views. It is created directly in the plain branch of
     * initViews and found by id k7k in the inflated layout otherwise.
     */
    public AdContentView contentView;
    /**
     * The one child that initViews adds to this view.
     */
    public ViewGroup rootView;

    /**
     * Becomes true only in isReady, when the action button group is revealed; onClick resizes the
     * button only after that.
     */
    public boolean shown = false;
    /**
     * These fields are assigned only when initViews inflates the layout and stay null in the plain
     * branch; bindClickListeners skips the null ones.
     */
    public RelativeLayout contentLayout;
    public ImageView leftIcon, closeButton, touchImage, hintIcon, actionButton;


    /**
     * The four Integer.parseInt calls run before the try, so a missing or non-numeric value throws
     * to the caller instead of returning false. Within the try, a false result means the layout
     * parameters of this view were not changed.
     */
    @Override
    public boolean isReady() {

        // Below, getFirst is used as the horizontal extent and getSecond as the vertical one.
        IntPair screenSize = DeviceInfo.getScreenSize(AdManager.obtain().getApplication());

        int contentWidth = Integer.parseInt(StringHelper.getValue(StringDecoder.decode(new byte[]{}, 156)));
        int contentHeight = Integer.parseInt(StringHelper.getValue(StringDecoder.decode(new byte[]{}, 246)));

        int marginLeft = Integer.parseInt(StringHelper.getValue(StringDecoder.decode(new byte[]{}, 178)));
        int marginTop = Integer.parseInt(StringHelper.getValue(StringCipher.decode(new byte[]{}, 135)));

        // Default of full width and wrapped height. The second branch changes only its height, and
        // the third branch sets width, height and margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        String adType;

        AdLog.info(logTag, StringDecoder.decode(new byte[]{}, 39) + StringHelper.getName());
        try {
            // Lowercasing and the empty fallback let the TextUtils.equals checks below run on a
            // non-null string.
            adType = TextUtils.isEmpty(StringHelper.getAdType()) ? "" : StringHelper.getAdType().toLowerCase();

            // First branch: full width, wrapped height, centred; the configured size and margins
            // are not used.
            if (layoutType.equals(StringDecoder.decode(new byte[]{}, 25))) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
            } else if (layoutType.equals(StringCipher.decode(new byte[]{}, 162))) {
                int padding = DimensionUtils.dpToPx(getContext(), 10);
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                setBackgroundColor(Color.parseColor(StringCipher.decode(new byte[]{}, 45)));
                if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 203))) {
                    ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
                    // Makes the content square with the screen width as its side; for example, a
                    // 1080-pixel screen width gives 1080 x 1080.
                    contentLayoutParams.height = contentLayoutParams.width = screenSize.getFirst();
                    contentLayout.setLayoutParams(contentLayoutParams);
                }
                if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 169))
                        || TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 220))
                        || TextUtils.equals(adType, StringCipher.decode(new byte[]{}, 154))) {
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.ngw);
                    // A close style of 0 shows closeButton; any other value shows view ax9 and
                    // leftIcon, and leftIcon also dismisses through destroy.
                    if (AdSettings.getInstance().getCloseStyle() == 0) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.ax9).setVisibility(View.VISIBLE);
                        leftIcon.setVisibility(View.VISIBLE);
                    }
                }
                if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 68))) {
                    int buttonSize = StringHelper.getInt(StringCipher.decode(new byte[]{}, 121));
                    AdLog.debug(logTag, StringDecoder.decode(new byte[]{}, 96) + buttonSize);
                    // Zero or negative keeps the group hidden and shown false. Otherwise the size
                    // is clamped before the call: 25 becomes 20, 4 becomes 10, and 14 stays 14 dp.
                    if (buttonSize > 0) {
                        shown = true;
                        touchImage.setVisibility(View.VISIBLE);
                        hintIcon.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        // clamp the button size to 10..20
                        setButtonSize(buttonSize >= 20 ? 20 : buttonSize < 10 ? 10 : buttonSize);
                    }
                }
            } else {

                // From here on, layoutType holds this decoded value, which onClick compares
                // against.
                layoutType = StringDecoder.decode(new byte[]{}, 125);
                // A top margin below the screen's bottom edge rejects the ad before any layout
                // parameters are applied.
                if (marginTop > screenSize.getSecond()) {
                    StringHelper.report(StringDecoder.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 203),
                            "", "");
                    return false;
                } else if (marginTop + contentHeight > screenSize.getSecond()) {
                    // content would reach below the screen: derive the size from the space left
                    contentWidth = contentHeight = screenSize.getSecond() - marginTop;
                    // Worked case: screen 1080 x 1920, marginTop 1500, height 600. Since 2100 >
                    // 1920, the side becomes 420 and marginLeft becomes (1080 - 420) / 2 = 330,
                    // replacing the configured width and left margin.
                    marginLeft = (screenSize.getFirst() - contentWidth) / 2;
                }


                // Runs after the shrink above, so for this ad type a square of at least 240 dp can
                // again reach past the remaining space.
                if (TextUtils.equals(adType, StringCipher.decode(new byte[]{}, 74)) &&
                        contentWidth < DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(), 240)) {
                    contentWidth = contentHeight = DimensionUtils.dpToPx(AdBridge.sharedInstance()
                            .getContext(), 240);
                }
                // All values are pixels, and the margins give the absolute position inside the
                // parent.
                layoutParams.width = contentWidth;
                layoutParams.height = contentHeight;
                layoutParams.topMargin = marginTop;
                layoutParams.leftMargin = marginLeft;

                // For this ad type, both rootView and this view get a height of 90% of the width;
                // for example, a width of 600 gives 540.
                if (TextUtils.equals(adType, StringCipher.decode(new byte[]{}, 105))) {
                    FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) rootView
                            .getLayoutParams();
                    contentLayoutParams.height = (int) (contentWidth * 0.9);
                    rootView.setLayoutParams(contentLayoutParams);
                    layoutParams.height = (int) (contentWidth * 0.9);
                }

                // Stores the final width, height and margins as strings, so later readers of these
                // keys see the adjusted values.
                StringHelper.putValue(StringDecoder.decode(new byte[]{}, 44), "" + contentWidth);
                StringHelper.putValue(StringCipher.decode(new byte[]{}, 118), "" + contentHeight);
                StringHelper.putValue(StringCipher.decode(new byte[]{}, 53), "" + marginLeft);
                StringHelper.putValue(StringCipher.decode(new byte[]{}, 46), "" + marginTop);
                if (TextUtils.equals(adType, StringCipher.decode(new byte[]{}, 131)) || TextUtils.equals
                        (adType, StringCipher.decode(new byte[]{}, 228))) {
                    // Two ad types get a 5 dp padded frame, the shared background drawable and a
                    // visible close button.
                    int mPadding = DimensionUtils.dpToPx(getContext(), 5);
                    contentLayout.setPadding(mPadding, mPadding, mPadding, mPadding);
                    contentLayout.setBackgroundResource(R.drawable.ngw);
                    closeButton.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
                // Both orientations use full width; portrait additionally resets the scale to 1
                // and the margin to 0.
                if (!ViewRegistry.isLandscape(AdBridge.sharedInstance()
                        .getActivity
                                ())) {
                    contentViewParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    contentView.setScale(1.0f);
                    contentView.setMargin(0);
                }else{
                    contentViewParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                }

                contentView.setLayoutParams(contentViewParams);


            }

            // Reached by the first two branches and by the third when it is not rejected.
            setLayoutParams(layoutParams);
            return true;
        } catch (Exception e) {
            // Any exception inside the try, such as a null view field in the chosen branch, is
            // reported and logged with the name. The method then returns false without applying
            // the parameters.
            StringHelper.report(StringDecoder.decode(new byte[]{}, 70), StringCipher.decode(new byte[]{}, 141), "", "");
            AdLog.errorWithThrowable(logTag, StringDecoder.decode(new byte[]{}, 152) + StringHelper.getName() + StringCipher
                    .decode(new byte[]{}, 72), e);
            return false;
        }

    }

    public PromptView(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    @Override
    public String getSlotId() {
        // Reads StringHelper again rather than the field, so the value isReady wrote into
        // layoutType does not affect it.
        return StringHelper.getLayoutType();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Each call adds another image view; earlier ones are left in place.
        ImageView imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        contentView.addView(imageView, lp);
    }

    @Override
    public void addChildView(View view) {
        // Wrapped and centred, unlike bitmaps, which take the full width.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        contentView.addView(view, lp);
        LayoutWidthHelper.observeLayoutWidth(view);
    }


    /**
     * isReady, setButtonSize and onClick rely on the fields assigned here.
     */
    @Override
    public void initViews() {
        LayoutParams layoutParams;
        layoutType = StringHelper.getLayoutType();

        if (TextUtils.equals(layoutType, StringCipher.decode(new byte[]{}, 177))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            contentView = new AdContentView(getContext());
            rootView.addView(contentView);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Because it is inflated without a parent, the root's XML layout parameters are not
            // applied; the ones passed to addView below are used instead.
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.pqm, null);
            contentLayout = rootView.findViewById(R.id.v9w);
            contentView = rootView.findViewById(R.id.k7k);
            leftIcon = rootView.findViewById(R.id.x_r);
            closeButton = rootView.findViewById(R.id.itf);
            touchImage = rootView.findViewById(R.id.fih);
            hintIcon = rootView.findViewById(R.id.bz2);
            actionButton = rootView.findViewById(R.id.nzs);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        // The content id matches the id used to look up contentView, and the holder is stored in
        // the inherited adHolder.
        AdContainer.AdHolder holder = new AdContainer.AdHolder(this.rootView);
        holder.setContentId(R.id.k7k);
        adHolder = holder;

        // Must follow the lookups above, since it attaches listeners only to non-null fields.
        bindClickListeners();
        childViews.add(contentLayout);
        childViews.add(contentView);


        // Centres the wrapped root inside this view.
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    /**
     * leftIcon, closeButton and actionButton dismiss the view through destroy. touchImage returns
     * true for every touch, consuming the events so they go no further than the image.
     */
    public final void bindClickListeners() {
        if (null != leftIcon)
            leftIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroy();
                }
            });

        if (null != closeButton)
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroy();
                }
            });

        if (null != touchImage)
            touchImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AdLog.debug(logTag, StringCipher.decode(new byte[]{}, 206));
                    return true;
                }
            });


        if (null != actionButton)
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdLog.debug(logTag, StringCipher.decode(new byte[]{}, 104));
                    destroy();

                }
            });


        // swallow clicks on the view itself
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Sets width and height to the same dp value converted to pixels. At 10 or below, the
     * parameters are first replaced by a new RelativeLayout copy with 22-pixel left and top
     * margins; for example, 10 yields those margins and a 10 dp square, while 20 keeps the
     * existing parameters.
     */
    public final void setButtonSize(float width) {
        if (width <= 10) {
            RelativeLayout.LayoutParams hiLayoutParams = new RelativeLayout.LayoutParams(actionButton.getLayoutParams());
            int margin = 22;
            hiLayoutParams.setMargins(margin, margin, 0, 0);
            actionButton.setLayoutParams(hiLayoutParams);
        }
        actionButton.getLayoutParams().width = DimensionUtils.dpToPx(AdBridge.sharedInstance().getApplication
                (), width);
        actionButton.getLayoutParams().height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getApplication
                (), width);
        // The parameters were changed in place rather than through setLayoutParams, so a layout
        // pass must be requested.
        actionButton.requestLayout();
    }

    /**
     * Grows the action button to the 20 dp maximum only for one ad type, only after isReady
     * revealed it, and only when layoutType equals a second decoded value.
     */
    @Override
    public void onClick() {
        String adType;
        adType = TextUtils.isEmpty(StringHelper.getAdType()) ? "" : StringHelper.getAdType().toLowerCase();
        if (TextUtils.equals(adType, StringCipher.decode(new byte[]{}, 201)) && shown) {
            if (StringDecoder.decode(new byte[]{}, 24).equals(layoutType)) {
                AdLog.debug(logTag, StringCipher.decode(new byte[]{}, 213));
                setButtonSize(20);
            }
        }
    }
}
