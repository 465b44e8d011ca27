/*
 * Base class for a recycler-based reward end page. Once inflation finishes, the subclass's
 * initViews locates its children, and on API 21 and later the app-icon flipper is then clipped to
 * a rounded outline. setScreenOrientation records the orientation for getOrientation and reshapes
 * the video background image.
 */
package ads.template.pager;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.reward.view.RewardEndPageView;
import app.util.RoundedOutlineProvider;
import app.device.DeviceUtils;

public abstract class RecyclerTemplateView extends EventRecordRelativeLayout implements RewardEndPageView {

    /**
     * Last value passed to setScreenOrientation, and 0 until the first call.
     */
    public int orientation;

    public RecyclerTemplateView(Context context) {
        super(context);
    }

    public RecyclerTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run before the outline step, because applyAppIconOutline reads the icon
        // through getAppIconView and returns early on null.
        initViews();

        // Outline providers and setClipToOutline exist only from Lollipop on, so older devices
        // keep a square icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAppIconOutline();
        }
    }

    public abstract void initViews();

    @Override
    public void setScreenOrientation(int ori) {
        orientation = ori;

        ImageView backgroundImageView = getVideoBackgroundView();
        if (backgroundImageView != null) {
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

    public int getOrientation() {
        return orientation;
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        // Returns this layout, so the whole end page acts as the ad container.
        return this;
    }

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract ViewFlipper getAppIconView();

    /**
     * A 15.3 dp corner radius converted to pixels for the current display. applyAppIconOutline
     * reads it, so an override changes how the icon is clipped.
     */
    @Override
    public int getAppIconRoundingRadius() {
        return DeviceUtils.dpToPx(getContext(), 15.3f);
    }

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract ImageView getVideoBackgroundView();

    @Override
    public abstract RecyclerView getRecyclerView();

    @Override
    public abstract MimoTemplatePagerIndicatorView getPagerIndicatorView();

    @Override
    public abstract ViewGroup getContentInfoView();

    public void applyAppIconOutline() {
        ViewFlipper appIcon = getAppIconView();
        if (appIcon == null) {
            return;
        }

        appIcon.setOutlineProvider(new RoundedOutlineProvider(getAppIconRoundingRadius()));
        appIcon.setClipToOutline(true);
    }
}
