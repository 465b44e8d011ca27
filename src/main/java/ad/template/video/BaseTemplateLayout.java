/*
 * Base for video and image ad templates. It sizes the ad container and media area for the screen
 * orientation and creates the picture or video view on demand. onFinishInflate runs the subclass's
 * initViews and then, on Lollipop and later, rounds the outlines of the ad container and app icon.
 * Each onMeasure re-sizes the media container from its measured width, and setScreenOrientation
 * stores the orientation before applying the portrait or landscape container width the subclass
 * supplies. getImageView and getVideoView share the media container, and each clears it before
 * adding its own view.
 */
package ad.template.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.template.AdTemplateView;
import app.ad.util.ResourceIds;
import app.ad.util.RoundOutlineProvider;
import app.device.info.DeviceInfo;
import app.crypto.strings.StringDecryptor;

public abstract class BaseTemplateLayout extends RelativeLayout implements AdTemplateView {
    /**
     * Holds the last value given to setScreenOrientation, which is 0 until then; getVideoView
     * passes it to a new video view.
     */
    public int screenOrientation;
    /**
     * Both media views are created lazily and kept in these fields, so each is built at most once
     * per layout.
     */
    public ImageView imageView;
    public TemplateVideoView videoView;

    public abstract void initViews();

    /**
     * A subclass that overrides this to return true switches adjustImageVideoSize to the width *
     * 16 / 9 height rule; the default keeps width * 9 / 16.
     */
    public boolean isLandscape() {
        return false;
    }

    // Sizes the media container to 9:16 or 16:9 of its measured width
    public void adjustImageVideoSize() {
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageVideoContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The measured width exists only after measuring, which is why onMeasure calls this right
        // after super.onMeasure; a width of 0 gives a height of 0.
        int viewWidth = imageVideoContainer.getMeasuredWidth();
        boolean isLandscape = isLandscape();

        layoutParams.width = viewWidth;
        // Integer maths truncates: a 720 px width gives 405 px when isLandscape is false and 1280
        // px when it is true, and 721 px still gives 405 px.
        layoutParams.height = isLandscape ? viewWidth * 16 / 9 : viewWidth * 9 / 16;
        imageVideoContainer.setLayoutParams(layoutParams);
    }


    public void roundAppIcon() {
        ViewFlipper viewFlipper = getAppIconView();
        if (viewFlipper != null) {
            viewFlipper.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            viewFlipper.setClipToOutline(true);
        }
    }

    public void roundAdContainer() {
        ViewGroup vgContainer = getAdContainer();
        if (vgContainer != null) {
            // The whole ad container gets a fixed 6.54 dp corner, unlike the icon, whose radius
            // comes from getAppIconRoundingRadius.
            vgContainer.setOutlineProvider(new RoundOutlineProvider(DeviceInfo.dpToPx(getContext(), 6.54f)));
            vgContainer.setClipToOutline(true);
        }
    }


    public BaseTemplateLayout(Context context) {
        super(context);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewGroup get() {
        return this;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // The orientation is stored before the null check, so getScreenOrientation reflects it
        // even when there is no container; in that case the background image below is not adjusted
        // either.
        this.screenOrientation = screenOrientation;
        ViewGroup vgContainer = getAdContainer();
        if (vgContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = vgContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean isPortrait = screenOrientation == 1;
        // Only the width depends on orientation, with 1 as portrait and anything else as
        // landscape; the height of existing params is left unchanged.
        layoutParams.width = isPortrait ? getPortraitAdContainerWidth() : getLandscapeAdContainerWidth();
        vgContainer.setLayoutParams(layoutParams);

        // background image follows the orientation
        ImageView backgroundView = getVideoBackgroundView();
        if (backgroundView != null) {
            ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
            // Orientation 2 fits the background to the height and sizes its width to the content;
            // any other value does the reverse.
            if (screenOrientation == 2) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            backgroundView.setLayoutParams(lp);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();

        // Outline clipping needs API 21, and both rounding calls come after initViews, so the
        // getters they use run after subclass setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            roundAdContainer();
            roundAppIcon();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustImageVideoSize();
    }

    @Override
    public int getAppIconRoundingRadius() {
        return DeviceInfo.dpToPx(getContext(), 13.1f);
    }

    @Override
    public abstract EventRecordRelativeLayout getAdContainer();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getSummaryView();


    @Override
    public abstract TextView getDspView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public ImageView getImageView() {
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        // When the container exists but no picture has been made yet, a center-cropped image is
        // created and tagged as the picture click area.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 101)), ClickAreaType.TYPE_PICTURE.getTag());
            // The container is cleared first, so it holds only this picture.
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return imageView;
    }

    @Override
    public TemplateVideoView getVideoView() {
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (videoView == null) {
            videoView = new TemplateVideoView(getContext());
            // The video view takes the orientation current at its creation; setScreenOrientation
            // here does not pass later changes on to it.
            videoView.applyOrientation(getScreenOrientation());
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return videoView;
    }

    @Override
    public abstract ImageView getVideoBackgroundView();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract InterstitialSkipCountDownView getSkipCountDownView();

    public abstract int getPortraitAdContainerWidth();

    public abstract int getLandscapeAdContainerWidth();
}
