/*
 * Declares the views of a template that pairs an image or video area with app details and an
 * interstitial skip countdown. It covers a container that records events, image and video views
 * with a background, a progress bar and a volume button, and DSP, brand, summary and download
 * text. It also covers score, mark, app-info and five-elements views, a close button, an icon
 * corner radius and a screen-orientation setter.
 */
package app.ad.template;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ad.template.video.TemplateVideoView;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface AdTemplateView {

    EventRecordRelativeLayout getAdContainer();

    ViewFlipper getAppIconView();

    MimoTemplateMarkView getMarkView();

    FrameLayout getImageVideoContainer();

    ImageView getImageView();

    TemplateVideoView getVideoView();

    ImageView getVideoBackgroundView();

    ProgressBar getVideoProgressView();

    ImageView getVolumeBtnView();

    TextView getDspView();

    ViewGroup getBottomContentView();

    TextView getBrandView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    TextView getDownloadView();

    ViewGroup get();

    void setScreenOrientation(int i);

    InterstitialSkipCountDownView getSkipCountDownView();

    ImageView getCloseBtnView();

    /**
     * The radius is returned as an int, and the interface leaves its unit to implementations.
     */
    int getAppIconRoundingRadius();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateFiveElementsView getFiveElementsView();
}
