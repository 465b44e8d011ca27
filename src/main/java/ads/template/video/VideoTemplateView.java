/*
 * Video player view for templates. createViews inflates its layout into this view, looks up the
 * video surface and the background image together with their click-area types, and routes clicks
 * on either one to the TemplateVideoListener. Orientation changes reshape the background image,
 * and mute changes are applied to the player before being reported to the listener.
 */
package ads.template.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ads.player.BaseTemplateView;

import app.util.ResourceIds;
import app.util.ViewHelper;

import app.click.ClickBinder;

import strings.codec.AltStringDecoder;
import strings.codec.StringDecoder;

@SuppressLint("ClickableViewAccessibility")
public class VideoTemplateView extends BaseTemplateView {

    public View contentView;

    public ImageView backgroundImage;
    public TextureVideoView videoView;

    /**
     * Optional. When it is null, clicks are dropped and mute changes are applied without notifying
     * anyone.
     */
    public TemplateVideoListener listener;

    public VideoTemplateView(Context context) {
        super(context);
    }

    @Override
    public void applyOrientation(int ori) {
        // Relies on createViews having set backgroundImage, whose layout params must be
        // FrameLayout.LayoutParams. Value 2 means landscape (full height, content width), and any
        // other value means full width.
        super.applyOrientation(ori);

        FrameLayout.LayoutParams backgroundImgLayoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        // 2: landscape
        if (ori == 2) {
            backgroundImgLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            backgroundImgLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            backgroundImgLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            backgroundImgLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        backgroundImage.setLayoutParams(backgroundImgLayoutParams);
    }

    @Override
    public void createViews(Context context) {
        // Inflates the layout with this view as the parent, then finds both children by ids
        // resolved through ResourceIds: the surface with the video click-area type and the
        // background with the picture type.
        contentView = ViewHelper.inflateWithParent(context, ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 95)), this);
        videoView = (TextureVideoView) ViewHelper.findClickableView(contentView, ResourceIds.getStyleId(AltStringDecoder.decode(new byte[]{}, 76)), ClickAreaType.TYPE_VIDEO);

        backgroundImage = (ImageView) ViewHelper.findClickableView(contentView, ResourceIds.getStyleId(AltStringDecoder.decode(new byte[]{}, 152)), ClickAreaType.TYPE_PICTURE);

        ClickBinder.bind(backgroundImage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a listener set after createViews still
                // receives clicks.
                TemplateVideoListener listener = getVideoListener(VideoTemplateView.this);
                if(listener != null) {
                    listener.onViewClick(view);
                }
            }
        });

        ClickBinder.bind(videoView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateVideoListener listener = getVideoListener(VideoTemplateView.this);
                if(listener != null) {
                    listener.onViewClick(view);
                }
            }
        });
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImage;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return videoView;
    }

    public static TemplateVideoListener getVideoListener(VideoTemplateView view) {
        return view.listener;
    }

    public void setTemplateVideoListener(TemplateVideoListener listener) {
        this.listener = listener;
    }

    public interface TemplateVideoListener {
        void onViewClick(View v);

        void onMuteChanged(boolean isMute);
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        // The player's mute state changes before the listener hears about it, so the listener
        // already sees the new state applied.
        setMute(isMute);
        if (listener != null) {
            listener.onMuteChanged(isMute);
        }
    }

}
