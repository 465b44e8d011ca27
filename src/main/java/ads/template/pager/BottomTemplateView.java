/*
 * Lays out the bottom-anchored reward template for portrait or landscape. The parent class handles
 * the orientation change first, and then setScreenOrientation resizes the bottom content panel and
 * swaps its background. It also resizes and insets the container that holds the five-elements
 * view, and sets the top margin of the volume and skip-countdown buttons. Subclasses supply every
 * view through the abstract getters, and a null from any getter skips the step for that view.
 */
package ads.template.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.reward.view.RewardEndPageView;
import app.util.ResourceIds;
import app.device.DeviceUtils;

import strings.codec.StringDecoder;

import java.util.Arrays;

public abstract class BottomTemplateView extends RewardTemplateView {

    public BottomTemplateView(Context context) {
        super(context);
    }

    public BottomTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Value 1 selects the portrait sizes in all three blocks below, and every other value,
     * including 2, takes the landscape sizes. Each view's layout params are cast to
     * RelativeLayout.LayoutParams, so each view must sit in a RelativeLayout. When a view has no
     * params yet, a MATCH_PARENT by WRAP_CONTENT set is created and then adjusted.
     */
    @Override
    public void setScreenOrientation(int ori) {
        // The parent's orientation handling runs first, so the sizes set below override anything
        // it set for the same views.
        super.setScreenOrientation(ori);

        ViewGroup bottomContent = getBottomContentView();
        if (bottomContent != null) {
            RelativeLayout.LayoutParams bottomContentLayoutParams = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
            if (bottomContentLayoutParams == null) {
                bottomContentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            Drawable background;

            Context context = getContext();
            // 1: portrait
            if (ori == 1) {
                // The panel spans the screen minus a 14.5 dp gutter on each side. For example, if
                // dpToPx(14.5) yields 44 px on a 1080 px wide screen, the width is 1080 - 88 = 992
                // px.
                bottomContentLayoutParams.width = DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(getContext(), 14.5f) * 2;
                bottomContentLayoutParams.bottomMargin = DeviceUtils.dpToPx(getContext(), 50.9f);

                background = getResources().getDrawable(ResourceIds.getColorId(StringDecoder.decode(new byte[]{}, 129)));
            } else {
                // Landscape uses a fixed 436.4 dp width instead of following the screen width.
                bottomContentLayoutParams.width = DeviceUtils.dpToPx(context, 436.4f);
                bottomContentLayoutParams.bottomMargin = DeviceUtils.dpToPx(getContext(), 16.7f);

                background = getResources().getDrawable(ResourceIds.getColorId(StringDecoder.decode(new byte[]{}, 114)));
            }
            // The params are passed back even when they were fetched from the view, because
            // setLayoutParams is what makes the view apply the changed width and margin.
            bottomContent.setLayoutParams(bottomContentLayoutParams);
            bottomContent.setBackground(background);
        }

        MimoTemplateFiveElementsView fiveElementsView = getFiveElementsView();
        if (fiveElementsView != null) {
            // The height and margins go on the five-elements view's parent, not on the view
            // itself, so that parent must be a ViewGroup laid out inside a RelativeLayout.
            ViewGroup fiveElementsContainer = (ViewGroup) fiveElementsView.getParent();
            RelativeLayout.LayoutParams fiveElementsContainerLayoutParams = (RelativeLayout.LayoutParams) fiveElementsContainer.getLayoutParams();
            if (fiveElementsContainerLayoutParams == null) {
                fiveElementsContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            if (ori == 1) {
                fiveElementsContainerLayoutParams.height = DeviceUtils.dpToPx(getContext(), 41.45f);
                fiveElementsContainerLayoutParams.leftMargin = DeviceUtils.dpToPx(getContext(), 14.5f);
                fiveElementsContainerLayoutParams.rightMargin = DeviceUtils.dpToPx(getContext(), 14.5f);
            } else {
                fiveElementsContainerLayoutParams.height = DeviceUtils.dpToPx(getContext(), 29.1f);
                fiveElementsContainerLayoutParams.leftMargin = DeviceUtils.dpToPx(getContext(), 21.8f);
                fiveElementsContainerLayoutParams.rightMargin = DeviceUtils.dpToPx(getContext(), 21.8f);
            }
            fiveElementsContainer.setLayoutParams(fiveElementsContainerLayoutParams);
        }

        // Both buttons get the same top margin, and a null from either getter skips only that
        // button. Only topMargin changes, so a freshly created params object keeps its
        // MATCH_PARENT width.
        for (View button : Arrays.asList(getVolumeBtnView(), getSkipCountDownView())) {
            if (button != null) {
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
                if (buttonLayoutParams == null) {
                    buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                if (ori == 1) {
                    buttonLayoutParams.topMargin = DeviceUtils.dpToPx(getContext(), 29.8f);
                } else {
                    buttonLayoutParams.topMargin = DeviceUtils.dpToPx(getContext(), 21.8f);
                }
                button.setLayoutParams(buttonLayoutParams);
            }
        }
    }

    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    /**
     * Returns null, so this layout has no hand-guide view unless a subclass overrides the getter.
     */
    @Override
    public HandGuideBtn getHandGuideView() {
        return null;
    }

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract RewardEndPageView getEndPageView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract ViewGroup getMainPageView();
}
