/*
 * Declares the views that an end-page style template exposes. These are a container that records
 * events, a RecyclerView with a pager indicator, an app-icon flipper, brand, summary, download and
 * DSP text, score and mark views, a video background and a close button. Implementations also
 * supply an icon corner radius and accept a screen orientation.
 */
package app.ad.reward.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface RecyclerTemplateView {

    EventRecordRelativeLayout getAdContainer();

    ViewFlipper getAppIconView();

    MimoTemplatePagerIndicatorView getPagerIndicatorView();

    RecyclerView getRecyclerView();

    ViewGroup getContentInfoView();

    MimoTemplateMarkView getMarkView();

    TextView getBrandView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    TextView getDownloadView();

    TextView getDspView();

    ImageView getCloseBtnView();

    int getAppIconRoundingRadius();

    void setScreenOrientation(int orientation);

    ImageView getVideoBackgroundView();
}
