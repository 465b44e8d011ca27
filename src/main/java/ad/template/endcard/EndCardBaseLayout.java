/*
 * Adjusts an end card's shared widgets for portrait or landscape on top of BaseTemplateView's own
 * handling, and leaves every view lookup to concrete subclasses. Subclasses supply the views
 * through the abstract getters. setScreenOrientation first lets the superclass react. It then
 * resizes the bottom content panel and swaps its background, resizes the row holding the
 * five-elements view, and sets the top margin of the volume button and skip countdown. Orientation
 * 1 selects the portrait sizes and any other value the landscape ones, and each adjustment is
 * skipped when its getter returns null.
 */
package ad.template.endcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import app.ad.reward.view.RecyclerTemplateView;
import app.ad.util.ResourceIds;
import app.device.info.DeviceInfo;
import app.crypto.strings.StringDecryptor;

import java.util.Arrays;
import java.util.List;

public abstract class EndCardBaseLayout extends BaseTemplateView {
    public EndCardBaseLayout(Context context) {
        super(context);
    }

    public EndCardBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndCardBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Concrete end cards supply these views; setScreenOrientation touches only the bottom content,
     * five-elements, volume and skip views, and it tolerates null from each.
     */
    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract RecyclerTemplateView getEndPageView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract ViewGroup getMainPageView();

    /**
     * Unlike the other getters this one has a body, so end cards without a hand guide inherit null
     * instead of having to implement it.
     */
    @Override
    public HandGuideBtn getHandGuideView() {
        return null;
    }

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract TextView getDspView();

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // The superclass runs first, so the sizes and margins set below are written after it has
        // finished with the same orientation.
        super.setScreenOrientation(screenOrientation);

        ViewGroup vgBottomContent = getBottomContentView();
        if (vgBottomContent != null) {
            RelativeLayout.LayoutParams layoutParamsBottomContent = (RelativeLayout.LayoutParams) vgBottomContent.getLayoutParams();
            // A panel with no params yet gets match-parent by wrap-content ones, and both branches
            // below then replace the width.
            if (layoutParamsBottomContent == null) {
                layoutParamsBottomContent = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            Drawable bottomContentBackground;
            if (screenOrientation == 1) {
                int screenWidth = DeviceInfo.getScreenWidth(getContext());
                // Portrait spans the screen less a 14.5 dp gutter on each side; for example, with
                // a 1080 px screen and dpToPx giving 44 px for 14.5 dp, the width is 1080 - 88 =
                // 992 px.
                layoutParamsBottomContent.width = screenWidth - DeviceInfo.dpToPx(getContext(), 14.5f) * 2;
                layoutParamsBottomContent.bottomMargin = DeviceInfo.dpToPx(getContext(), 50.9f);
                // The background drawable is looked up through ResourceIds by a name from
                // StringDecryptor, and each orientation uses a different name.
                bottomContentBackground = getResources().getDrawable(ResourceIds.getTypeSevenId(StringDecryptor.decrypt2(new byte[]{}, 157)));
            } else {
                // Landscape, meaning any value other than 1, uses a fixed 436.4 dp width instead
                // of one derived from the screen, and a smaller bottom margin.
                layoutParamsBottomContent.width = DeviceInfo.dpToPx(getContext(), 436.4f);
                layoutParamsBottomContent.bottomMargin = DeviceInfo.dpToPx(getContext(), 16.7f);
                bottomContentBackground = getResources().getDrawable(ResourceIds.getTypeSevenId(StringDecryptor.decrypt2(new byte[]{}, 169)));
            }
            vgBottomContent.setLayoutParams(layoutParamsBottomContent);
            vgBottomContent.setBackground(bottomContentBackground);
        }

        LinearLayout fiveElementsView = getFiveElementsView();
        if (fiveElementsView != null) {
            // The sizes go on the parent of the five-elements view, not on the view itself, so the
            // whole row containing it gets the height and side margins.
            ViewGroup parent = (ViewGroup) fiveElementsView.getParent();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (screenOrientation == 1) {
                // Portrait reuses the bottom panel's 14.5 dp side inset; landscape uses 21.8 dp
                // insets and a shorter row.
                layoutParams.height = DeviceInfo.dpToPx(getContext(), 41.45f);
                layoutParams.leftMargin = DeviceInfo.dpToPx(getContext(), 14.5f);
                layoutParams.rightMargin = DeviceInfo.dpToPx(getContext(), 14.5f);
            } else {
                layoutParams.height = DeviceInfo.dpToPx(getContext(), 29.1f);
                layoutParams.leftMargin = DeviceInfo.dpToPx(getContext(), 21.8f);
                layoutParams.rightMargin = DeviceInfo.dpToPx(getContext(), 21.8f);
            }
            parent.setLayoutParams(layoutParams);
        }

        // Both top-corner controls get the same top margin, so they are handled in one loop, and a
        // null entry skips only that control.
        List<View> topRightViews = Arrays.asList(
                getVolumeBtnView(),
                getSkipCountDownView()
        );
        for (View view : topRightViews) {
            if (view == null) {
                continue;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            // Only topMargin is set, so any alignment rules already on the view are kept, and
            // freshly created params stay match-parent wide.
            layoutParams.topMargin = screenOrientation == 1 ?
                    DeviceInfo.dpToPx(getContext(), 29.8f) :
                    DeviceInfo.dpToPx(getContext(), 21.8f);
            view.setLayoutParams(layoutParams);
        }
    }
}
