/*
 * Abstract base for ad template layouts built from XML: once inflation finishes it asks the
 * subclass to bind its child views through initViews, then rounds the app icon's corners on API 21
 * and later. Subclasses return each sub-view from the abstract getters. This class adds the shared
 * behaviour: the ad container is the view itself, the video view is created on first request and
 * placed in the image/video container, and the screen orientation is kept as a plain int.
 * initViews runs before the icon getter is called, so any view it binds is in place when the
 * corners are clipped.
 */
package ad.template.endcard;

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

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import shared.sdk.common.support.lib.template.ui.core.TemplateAdView;
import shared.sdk.common.support.lib.template.ui.core.TemplateEndPageView;
import shared.sdk.common.support.lib.util.RoundedOutlineProvider;
import shared.sdk.common.support.lib.util.display.DisplayUtils;

public abstract class BaseTemplateView extends EventRecordRelativeLayout implements TemplateAdView {

    /**
     * Holds the last value passed to setScreenOrientation, and 0 until that is called.
     */
    public int orientation;
    /**
     * Cached video view, null until the first getVideoView call creates it.
     */
    public TemplateVideoView videoView;

    public BaseTemplateView(Context context) {
        super(context);
    }

    public BaseTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateView(Context context, AttributeSet attrs, int defstyles) {
        super(context, attrs, defstyles);
    }

    // Rounds the corners of the app icon
    public void clipAppIconToOutline() {
        // A layout with no icon view returns null here, and the rounding is skipped.
        ViewFlipper appIconView = getAppIconView();
        if (appIconView != null) {
            // The outline only defines the rounded shape; setClipToOutline is what makes drawing
            // actually stop at that outline.
            appIconView.setOutlineProvider(new RoundedOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 13.1 dp is converted for the current screen density, so a density of 3.0 gives about
        // 39.3 px before whatever rounding dpToPx applies.
        return DisplayUtils.dpToPx(getContext(), 13.1f);
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return this;
    }

    // Lazily creates the video view and places it in the image/video container
    @Override
    public TemplateVideoView getVideoView() {
        // The view is created only once, and every later call returns the same instance without
        // checking the container again.
        if (videoView == null) {
            videoView = new TemplateVideoView(getContext());
            FrameLayout imageVideoContainer = getImageVideoContainer();
            if (imageVideoContainer != null) {
                // Existing children of the container are removed, so the video view fills it
                // alone; if the container is null, the video view is still created but is never
                // attached.
                imageVideoContainer.removeAllViews();
                imageVideoContainer.addView(videoView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                ));
            }
        }
        return videoView;
    }

    /**
     * Called only from onFinishInflate, so a subclass built in code rather than inflated from XML
     * never has its views bound here.
     */
    public abstract void initViews();

    @Override
    public abstract TemplateEndPageView getEndPageView();
    @Override
    public abstract FrameLayout getImageVideoContainer();
    @Override
    public abstract ViewFlipper getAppIconView();
    @Override
    public abstract TextView getDspView();
    @Override
    public abstract TextView getDownloadView();
    @Override
    public abstract HandGuideBtn getHandGuideView();
    @Override
    public abstract MimoTemplateMarkView getMarkView();
    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();
    @Override
    public abstract ViewGroup getMainPageView();
    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();
    @Override
    public abstract ViewGroup getBottomContentView();
    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract RelativeLayout getAnimView();
    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract ImageView getVolumeBtnView();
    @Override
    public abstract TextView getBrandView();

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initViews();

        // setOutlineProvider and setClipToOutline exist from API 21 onward, and this guard keeps
        // them from being called on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipAppIconToOutline();
        }
    }
}
