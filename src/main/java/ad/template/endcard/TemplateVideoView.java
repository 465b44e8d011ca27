/*
 * Video player view for the ad template. createViews inflates a layout resource into this view,
 * finds the texture video surface and a background image by resource name, and exposes both
 * through getters. Mute changes are applied locally and then passed on to an optional listener.
 * Orientation changes resize the background image so it spans the full height in landscape and the
 * full width otherwise.
 */
package ad.template.endcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ads.internal.core.impl.module.video.BaseVideoView;

import shared.sdk.common.support.lib.click.ClickUtils;
import shared.sdk.common.support.lib.util.ResourceUtils;
import app.ad.util.ViewUtils;

import text.codec.support.core.decode.StringCipher;
import text.codec.support.core.decode.StringDecoder;

@SuppressLint("ClickableViewAccessibility")
public class TemplateVideoView extends BaseVideoView {

    public View container;
    public TextureVideoView textureVideoView;
    public ImageView backgroundImageView;

    public TemplateVideoListener templateVideoListener;

    public TemplateVideoView(Context context) {
        super(context);
    }

    @Override
    public void createViews(Context context) {
        // The layout id is resolved by name at run time, and the inflated layout is attached to
        // this view as its parent.
        container = ViewUtils.inflate(context, ResourceUtils.getLayoutId(StringDecoder.decode(new byte[]{}, 77)), this);

        // Each lookup is given a ClickAreaType: TYPE_VIDEO for the video surface and TYPE_PICTURE
        // for the background image.
        textureVideoView = (TextureVideoView) ViewUtils.findView(container,
                ResourceUtils.getViewId(StringDecoder.decode(new byte[]{}, 40)), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = (ImageView) ViewUtils.findView(container,
                ResourceUtils.getViewId(StringCipher.decode(new byte[]{}, 238)), ClickAreaType.TYPE_PICTURE);

        // Registers an empty click listener on this view
        ClickUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    @Override
    public void onMuteChanged(boolean mute) {
        // Mute is applied before the listener is notified, so the listener sees the updated state;
        // with no listener set, the change stays local.
        setMute(mute);

        if (templateVideoListener != null) {
            templateVideoListener.onMuteChanged(mute);
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setTemplateVideoListener(TemplateVideoListener templateVideoListener) {
        this.templateVideoListener = templateVideoListener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The base handling runs first, and after it only the background image's size is changed.
        super.onOrientationChanged(orientation);

        // The cast needs the image to sit in a FrameLayout, and createViews must have run, since
        // backgroundImageView is null before then.
        FrameLayout.LayoutParams backgroundImageViewLayoutParams = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();

        // In landscape the image wraps its width and matches the parent's height; any other value,
        // including an undefined orientation, takes the portrait branch.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backgroundImageViewLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            backgroundImageViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            backgroundImageViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            backgroundImageViewLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        // The changed params are set back on the view so the new size takes effect in the next
        // layout pass.
        backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);
    }

    public interface TemplateVideoListener {

        void onMuteChanged(boolean mute);
    }
}
