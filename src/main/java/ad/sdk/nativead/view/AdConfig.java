package ad.sdk.nativead.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdRequest;
import app.sdk.ads.nativead.NativeAdInfo;

/**
 * A loaded native (self-rendered) ad: its content (title, description, action text, image, icon, source label,
 * logo), or the ad's own view or template ad, and the request (position) it was loaded for.
 * The ad views read it and hand it their views: bindViews gives the container to the renderer,
 * registerViews makes the views clickable.
 */
public class AdConfig extends NativeAdInfo {
    public Application application;
    public String title;
    public String description;
    public String actionText;
    public String imageUrl;
    public List<String> imageUrls = new ArrayList<>();
    public String sourceName;
    public Bitmap image;
    public Bitmap logoBitmap;
    public View iconView;
    public View adView;
    public Object templateAd;
    public ViewGroup container;
    public AdViewRenderCallback renderCallback;
    public Listener listener;

    public AdConfig(Application application, AdRequest request) {
        super(request);
        this.application = application;
    }

    /** A value of the request this ad is shown for (position, size...). */
    public String getValue(String key) {
        return request.getExtra(key);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setAdLabel(String label) {
        this.sourceName = label;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getAdView() {
        return adView;
    }

    public Object getTemplateAd() {
        return templateAd;
    }

    public void setTemplateAd(Object templateAd) {
        this.templateAd = templateAd;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setRenderCallback(AdViewRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Hands the ad view's container and views to the renderer of this ad. */
    public void bindViews(AdContainer container, List<View> views, FrameLayout.LayoutParams params) {
        if (renderCallback != null) {
            renderCallback.onViewRender(container, views, params);
        }
    }

    /** Makes the given views report a click of this ad. */
    public void registerViews(ViewGroup root, List<View> views, ViewGroup.LayoutParams params) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> onClicked());
            }
        }
    }

    public void onClicked() {
        if (request != null) {
            request.onClicked();
        }
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        image = null;
        logoBitmap = null;
        iconView = null;
        adView = null;
        templateAd = null;
        container = null;
        renderCallback = null;
        listener = null;
    }
}
