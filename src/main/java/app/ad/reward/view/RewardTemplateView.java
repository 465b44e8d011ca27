/*
 * Declares the views of a reward video template. The main page has an image or video container, a
 * video view, a progress bar, a volume button, a skip countdown, an animation area and a hand
 * guide. Its bottom content holds brand, score, summary and download views along with app-info and
 * five-elements views. The end page is reached as a nested RecyclerTemplateView, so one
 * implementation can expose both screens.
 */
package app.ad.reward.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ad.template.endcard.RewardVideoView;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface RewardTemplateView {

    EventRecordRelativeLayout getAdContainer();

    ViewGroup getMainPageView();

    RelativeLayout getAnimView();

    HandGuideBtn getHandGuideView();

    /**
     * The end page has its own template contract, which gives access to its recycler list and
     * close button.
     */
    RecyclerTemplateView getEndPageView();

    RewardSkipCountDownView getSkipCountDownView();

    ViewFlipper getAppIconView();

    FrameLayout getImageVideoContainer();

    RewardVideoView getVideoView();

    ProgressBar getVideoProgressView();

    ImageView getVolumeBtnView();

    TextView getDspView();

    ViewGroup getBottomContentView();

    TextView getBrandView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    TextView getDownloadView();

    MimoTemplateMarkView getMarkView();

    int getAppIconRoundingRadius();

    void setScreenOrientation(int orientation);

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateFiveElementsView getFiveElementsView();
}
