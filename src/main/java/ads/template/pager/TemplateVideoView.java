/*
 * Video area of a template ad. setupViews inflates a layout into this view and picks out a texture
 * video view and a background image, registered as clickable areas of video and picture type. Mute
 * changes are applied here, then passed on to an optional MuteListener, and orientation changes
 * resize the background image.
 */
package ads.template.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import mobileads.ui.components.views.impl.video.BaseTemplateView;
import app.util.ResourceIds;
import app.util.ViewHelper;
import adsdk.engine.core.internal.shared.click.ClickBinder;
import textguard.runtime.support.strings.codec.StringDecoder;

@SuppressLint("ClickableViewAccessibility")
public class TemplateVideoView extends BaseTemplateView
{
	/**
	 * Root of the layout inflated in setupViews; the other two views are found inside it.
	 */
	public View clickContainer;
	public TextureVideoView textureVideo;
	public ImageView backgroundImage;
	public MuteListener muteListener;

	public TemplateVideoView(Context context)
	{
		super(context);
	}

	public void setTemplateVideoListener(MuteListener muteListener)
	{
		this.muteListener = muteListener;
	}

	@Override
	public void onMuteChanged(boolean mute)
	{
		setMute(mute);
		// The listener is optional; with none set, only setMute runs.
		if(null != muteListener)
		{
			muteListener.onMuteChanged(mute);
		}
	}

	@Override
	public void updateLayoutForOrientation(int orientation)
	{
		super.updateLayoutForOrientation(orientation);

		// Needs setupViews to have run, and the cast requires the image's parent in the layout to
		// be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
		// Landscape fills the height and wraps the width; any other value, portrait included,
		// fills the width and wraps the height.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		else
		{
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		backgroundImage.setLayoutParams(lp);
	}

	@Override
	public void setupViews(Context context)
	{
		clickContainer = ViewHelper.inflateWithParent(context, ResourceIds.getLayoutId(StringDecoder.decode(new byte[] {}, 98)),
				this);
		textureVideo = (TextureVideoView) ViewHelper.findClickableView(clickContainer,
				ResourceIds.getStyleId(StringDecoder.decode(new byte[] {}, 247)),
				ClickAreaType.TYPE_VIDEO);
		backgroundImage = (ImageView) ViewHelper.findClickableView(clickContainer,
				ResourceIds.getStyleId(StringDecoder.decode(new byte[] {}, 5)),
				ClickAreaType.TYPE_PICTURE);
		// Both handlers are empty, so this class adds no tap behavior beyond what ClickBinder sets
		// up.
		ClickBinder.setClickListener(textureVideo, new OnClickListener()
		{
			@Override
			public void onClick(View viewIn)
			{
				// No action on click
			}
		});
		ClickBinder.setClickListener(backgroundImage, new OnClickListener()
		{
			@Override
			public void onClick(View viewIn)
			{
				// No action on click
			}
		});
	}

	@Override
	public ImageView getBackgroundImageView()
	{
		return backgroundImage;
	}

	@Override
	public TextureVideoView getTextureVideoView()
	{
		return textureVideo;
	}

	/**
	 * Gets each mute change after onMuteChanged has applied it to the view.
	 */
	public interface MuteListener
	{
		void onMuteChanged(boolean mute);
	}
}
