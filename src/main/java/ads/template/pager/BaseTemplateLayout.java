/*
 * Abstract base for reward ad template layouts. Subclasses find their child views in initViews and
 * expose them through the abstract getters, and this class adds shared behavior on top. After
 * inflation it clips the app icon to a rounded outline on API 21 and later. It builds the video
 * view on first request, inside the image/video container, and stores the screen orientation for
 * later reads.
 */
package ads.template.pager;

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

import app.ad.reward.view.RewardEndPageView;
import app.ad.reward.view.RewardView;
import app.device.DeviceUtils;
import adsdk.engine.core.internal.shared.util.RoundedOutlineProvider;

public abstract class BaseTemplateLayout extends EventRecordRelativeLayout implements RewardView
{
	/**
	 * Cached result of getVideoView; null until the first call.
	 */
	public TemplateVideoView videoView;
	/**
	 * Last value given to setScreenOrientation; this class only stores and returns it.
	 */
	public int orientation;

	public BaseTemplateLayout(Context context)
	{
		super(context);
	}

	public BaseTemplateLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onFinishInflate()
	{
		// initViews runs after super.onFinishInflate, when the children exist, and before
		// clipping, so getAppIconView can return a view that initViews found.
		super.onFinishInflate();
		initViews();
		// Outline providers and setClipToOutline exist only from API 21, so older devices keep a
		// square icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			clipAppIconOutline();
		}
	}

	public abstract void initViews();

	public void clipAppIconOutline()
	{
		ViewFlipper iconView = getAppIconView();
		// A subclass returning null here gets no clipping.
		if (iconView != null)
		{
			int roundingRadius = getAppIconRoundingRadius();
			iconView.setOutlineProvider(new RoundedOutlineProvider(roundingRadius));
			iconView.setClipToOutline(true);
		}
	}

	@Override
	public TemplateVideoView getVideoView()
	{
		// Built once; later calls return the same instance and leave the container alone.
		if (videoView == null)
		{
			videoView = new TemplateVideoView(getContext());
			FrameLayout imageVideoContainer = getImageVideoContainer();
			// With no container the view is still created and cached, but never attached.
			if (imageVideoContainer != null)
			{
				// Clearing first leaves the video as the container's only child, filling it and
				// centered.
				imageVideoContainer.removeAllViews();
				ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				imageVideoContainer.addView(videoView, lp);
			}
		}
		return videoView;
	}

	@Override
	public void setScreenOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public int getOrientation()
	{
		return orientation;
	}

	@Override
	public int getAppIconRoundingRadius()
	{
		// Corner radius for clipAppIconOutline: 13.1 dp converted to pixels for this device.
		return DeviceUtils.dpToPx(getContext(), 13.1f);
	}

	@Override
	public EventRecordRelativeLayout getAdContainer()
	{
		return this;
	}

	@Override
	public abstract RelativeLayout getAnimView();

	@Override
	public abstract ViewFlipper getAppIconView();

	@Override
	public abstract MimoTemplateAppInfoView getAppInfoView();

	@Override
	public abstract ViewGroup getBottomContentView();

	@Override
	public abstract TextView getBrandView();

	@Override
	public abstract TextView getDownloadView();

	@Override
	public abstract TextView getDspView();

	@Override
	public abstract RewardEndPageView getEndPageView();

	@Override
	public abstract MimoTemplateFiveElementsView getFiveElementsView();

	@Override
	public abstract HandGuideBtn getHandGuideView();

	@Override
	public abstract FrameLayout getImageVideoContainer();

	@Override
	public abstract ViewGroup getMainPageView();

	@Override
	public abstract MimoTemplateMarkView getMarkView();

	@Override
	public abstract MimoTemplateScoreView getScoreView();

	@Override
	public abstract RewardSkipCountDownView getSkipCountDownView();

	@Override
	public abstract TextView getSummaryView();

	@Override
	public abstract ProgressBar getVideoProgressView();

	@Override
	public abstract ImageView getVolumeBtnView();
}
