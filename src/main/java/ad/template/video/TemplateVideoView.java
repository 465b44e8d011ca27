/*
 * Video player view for ad templates that inflates its own layout holding a TextureVideoView and a
 * background image, and reports clicks and mute changes to a single TemplateVideoListener.
 * setupViews binds the two views and routes clicks on either to the listener's onViewClick.
 * applyOrientation re-fits the background image, and onMuteChange mutes the player before
 * notifying the listener.
 */
package ad.template.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ad.player.BaseVideoView;
import app.cache.ClickHelper;
import app.ad.util.ResourceIds;
import app.ad.util.ViewUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

@SuppressLint("ClickableViewAccessibility")
public class TemplateVideoView extends BaseVideoView {
    public View rootView;
    public ImageView backgroundImage;
    public TextureVideoView videoView;
    public TemplateVideoListener templateVideoListener;

    public TemplateVideoView(Context context) {
        super(context);
    }

    /**
     * The anonymous click listeners call this static accessor on each click, so a listener set or
     * replaced after setupViews still receives clicks.
     */
    public static TemplateVideoListener getListener(TemplateVideoView videoView) {
        return videoView.templateVideoListener;
    }

    @Override
    public void onMuteChange(boolean isMute) {
        // Mute is applied to the player before the listener is told, and with a null listener
        // nobody is notified.
        setMute(isMute);
        if (templateVideoListener != null) {
            templateVideoListener.onMuteChanged(isMute);
        }
    }

    @Override
    public void applyOrientation(int screenOrientation) {
        super.applyOrientation(screenOrientation);
        // This reads backgroundImage, so setupViews must have bound it first, and the cast expects
        // FrameLayout params on it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        if (screenOrientation == 2) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        backgroundImage.setLayoutParams(lp);
    }

    @Override
    public void setupViews(Context context) {
        rootView = ViewUtils.inflateView(context, ResourceIds.getTypeOneId(StringDecryptor.decrypt2(new byte[]{}, 224)), this);
        // Both views are found under rootView with ViewUtils.findViewAndTag, the video with
        // TYPE_VIDEO and the background with TYPE_PICTURE, using resource ids resolved through
        // ResourceIds.
        videoView = (TextureVideoView) ViewUtils.findViewAndTag(rootView, ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{}, 141)), ClickAreaType.TYPE_VIDEO);
        // background image
        backgroundImage = (ImageView) ViewUtils.findViewAndTag(rootView, ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{}, 166)), ClickAreaType.TYPE_PICTURE);
        // Both listeners pass the clicked view itself to onViewClick, which lets the receiver tell
        // the background from the video; clicks are dropped while no listener is set.
        ClickHelper.setClickListener(backgroundImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(TemplateVideoView.this) != null) {
                    getListener(TemplateVideoView.this).onViewClick(v);
                }
            }
        });
        ClickHelper.setClickListener(videoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(TemplateVideoView.this) != null) {
                    getListener(TemplateVideoView.this).onViewClick(v);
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

    /**
     * This replaces any earlier listener, and null stops both the click and mute callbacks.
     */
    public void setTemplateVideoListener(TemplateVideoListener listener) {
        templateVideoListener = listener;
    }

    public interface TemplateVideoListener {
        void onViewClick(View v);

        void onMuteChanged(boolean isMute);
    }

}
