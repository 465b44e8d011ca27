/*
 * Base class for interstitial image and video templates. After inflation it lets the subclass find
 * its views, and on API 21 and later it rounds the ad container and the app icon. Each measure
 * pass resizes the image/video container to an aspect-ratio box based on its measured width.
 * setScreenOrientation stores the orientation, picks the subclass's portrait or landscape
 * container width, and reshapes the background image. The image and video views are created lazily
 * inside the container on first request and are cached in fields.
 */
package ads.template.video;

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

import app.ad.view.interstitial.InterstitialView;
import app.util.ResourceIds;
import app.util.RoundedOutlineProvider;
import app.device.DeviceUtils;

import strings.codec.StringDecoder;

public abstract class BaseTemplateLayout extends RelativeLayout implements InterstitialView {

    /**
     * Each is filled on first creation by getImageView or getVideoView, and stays null until then.
     */
    public ImageView imageView;
    public VideoTemplateView videoView;
    /**
     * Last orientation given to setScreenOrientation. getVideoView passes it to a newly created
     * video view.
     */
    public int orientation;

    public BaseTemplateLayout(Context context) {
        super(context);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
    开始初始化相关的View
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs before the outline calls, which read the ad container and icon through subclass
        // getters and skip any that are null.
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAdContainerOutline();
            applyAppIconOutline();
        }
    }

    /*
    重新测量图片/视频容器的大小
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so that the container's measured width is already known.
        adjustVideoContainerHeight();
    }

    /*
    初始化相关的View
     */
    public abstract void initViews();

    /*
    重新布局子View的大小
     */
    public void adjustVideoContainerHeight() {
        FrameLayout videoContainer = getImageVideoContainer();
        if (videoContainer == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // The container's width is fixed to its measured value, and its height follows the aspect
        // ratio using integer division. A 1080 px width gives 1080 * 9 / 16 = 607 px (607.5
        // truncated) when the video is not portrait, or 1080 * 16 / 9 = 1920 px when it is.
        int videoContainerWidth = videoContainer.getMeasuredWidth();
        boolean isPortrait = isPortraitVideo();
        layoutParams.width = videoContainerWidth;
        layoutParams.height = isPortrait
                ? videoContainerWidth * 16 / 9 : videoContainerWidth * 9 / 16;
        videoContainer.setLayoutParams(layoutParams);
    }

    /*
    设置视频模板View的方向
     */
    @Override
    public void setScreenOrientation(int ori) {
        // The orientation is stored before the null check, so getScreenOrientation reflects the
        // new value even without an ad container. In that case the background image is also left
        // unchanged.
        this.orientation = ori;

        EventRecordRelativeLayout adContainer = getAdContainer();
        if (adContainer == null) {
            return;
        }

        // Value 1 picks the subclass's portrait width and every other value picks the landscape
        // width. Only the width is set, so a newly created params object keeps its WRAP_CONTENT
        // height.
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // 1: portrait
        layoutParams.width = this.orientation == 1
                ? getPortraitAdContainerWidth() : getLandscapeAdContainerWidth();
        adContainer.setLayoutParams(layoutParams);

        ImageView backgroundImageView = getVideoBackgroundView();
        if (backgroundImageView != null) {
            // Only 2 gives the landscape shape (full height, content width), and other values give
            // full width with content height.
            ViewGroup.LayoutParams backgroundImgLayoutParams = backgroundImageView.getLayoutParams();
            // 2: landscape
            if (ori == 2) {
                backgroundImgLayoutParams.width = LayoutParams.WRAP_CONTENT;
                backgroundImgLayoutParams.height = LayoutParams.MATCH_PARENT;
            } else {
                backgroundImgLayoutParams.width = LayoutParams.MATCH_PARENT;
                backgroundImgLayoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            backgroundImageView.setLayoutParams(backgroundImgLayoutParams);
        }
    }


    /**
     * Always false here, so adjustVideoContainerHeight uses the width * 9 / 16 height unless a
     * subclass overrides this method.
     */
    public boolean isPortraitVideo() {
        return false;
    }

    public abstract int getLandscapeAdContainerWidth();

    public abstract int getPortraitAdContainerWidth();


    public int getScreenOrientation() {
        return orientation;
    }

    @Override
    public ViewGroup get() {
        return this;
    }

    @Override
    public abstract EventRecordRelativeLayout getAdContainer();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public int getAppIconRoundingRadius() {
        return DeviceUtils.dpToPx(getContext(), 13.1f);
    }

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public ImageView getImageView() {
        // Returns null without creating anything when the subclass has no image/video container.
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }

        // The image view is built once, and later calls return the cached view without touching
        // the container. Creation first clears every child of the container, so the image replaces
        // whatever was there, including a video view.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tags the image with the picture click-area type, under a key resolved through
            // ResourceIds.
            imageView.setTag(ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 26)), ClickAreaType.TYPE_PICTURE.getTag());

            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }

        return imageView;
    }

    @Override
    public VideoTemplateView getVideoView() {
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }

        if (videoView == null) {
            videoView = new VideoTemplateView(getContext());
            // The video view gets the orientation stored at creation time, and later
            // setScreenOrientation calls do not reach it through this method.
            videoView.applyOrientation(getScreenOrientation());

            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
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
    public abstract InterstitialSkipCountDownView getSkipCountDownView();


    /**
     * Calls View methods that exist only from Lollipop on, so callers must check the API level the
     * way onFinishInflate does. The container is clipped to 6.54 dp corners.
     */
    public void applyAdContainerOutline() {
        EventRecordRelativeLayout adContainer = getAdContainer();
        if (adContainer == null) {
            return;
        }

        adContainer.setOutlineProvider(new RoundedOutlineProvider(DeviceUtils.dpToPx(getContext(), 6.54f)));
        adContainer.setClipToOutline(true);
    }

    public void applyAppIconOutline() {
        ViewFlipper appIcon = getAppIconView();
        if (appIcon == null) {
            return;
        }

        appIcon.setOutlineProvider(new RoundedOutlineProvider(getAppIconRoundingRadius()));
        appIcon.setClipToOutline(true);
    }
}
