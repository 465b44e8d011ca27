/*
 * Base for ad pager views that show their content in a RecyclerView, with shared setup for
 * orientation, app icon rounding and the ad container. After inflation, onFinishInflate calls the
 * subclass's initViews and then, on Lollipop and later, clips the app icon to a rounded outline.
 * setScreenOrientation records the value in orientation and re-fits the video background image,
 * and all other views come from abstract getters.
 */
package ad.template.endcard;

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

import app.ad.reward.view.RecyclerTemplateView;
import app.ad.util.RoundOutlineProvider;
import app.device.info.DeviceInfo;

public abstract class TemplatePagerLayout extends EventRecordRelativeLayout implements RecyclerTemplateView {
    /**
     * Written only by setScreenOrientation and read back by getOrientation; it stays 0 until the
     * first call.
     */
    public int orientation;

    public abstract void initViews();

    /**
     * The radius comes from getAppIconRoundingRadius, so a subclass overriding it changes the
     * corners here too; a null icon view leaves nothing to round.
     */
    public void applyAppIconRounding() {
        ViewFlipper appIcon = getAppIconView();
        if (appIcon != null) {
            appIcon.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            appIcon.setClipToOutline(true);
        }
    }

    public TemplatePagerLayout(Context context) {
        super(context);
    }

    public TemplatePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplatePagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs before rounding, so getAppIconView is first called after the subclass's
        // own setup.
        initViews();

        // setOutlineProvider and setClipToOutline exist only from API 21, so icons on older
        // devices keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAppIconRounding();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
        // background image follows the orientation
        ImageView backgroundView = getVideoBackgroundView();
        if (backgroundView != null) {
            ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
            // Orientation 2 makes the image fill the height and size its width to the content; any
            // other value fills the width instead.
            if (orientation == 2) {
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
    public int getAppIconRoundingRadius() {
        // 15.3 dp is converted for the device's density, so the corner looks the same across
        // screens.
        return DeviceInfo.dpToPx(getContext(), 15.3f);
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        // The pager is its own container, so no subclass has to provide one.
        return this;
    }

    @Override
    public abstract ViewGroup getContentInfoView();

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
    public abstract ImageView getVideoBackgroundView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract MimoTemplatePagerIndicatorView getPagerIndicatorView();

    @Override
    public abstract RecyclerView getRecyclerView();
}
