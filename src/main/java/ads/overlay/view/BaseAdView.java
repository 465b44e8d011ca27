/*
 * Renders a native ad inside an overlay view and reports its lifecycle to the ad request session.
 * render either attaches a ready-made ad view from the config or shows the config's bitmap,
 * loading it by URL first when none is set. Once something is visible, it binds the child views to
 * the holder's container and calls openSource. openSource marks the session rendered and shown,
 * reports an impression or a SHOWN event depending on session status, and then notifies the given
 * callback or AdManager. The inherited fields config, session, adHolder, childViews and visible
 * are shared by these methods.
 */
package ads.overlay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.jlycj.mi.R;

import adsdk.foundation.security.text.codec.StringDecoder;
import adsdk.foundation.security.text.codec.TextDecoder;
import app.cache.util.LogUtils;
import image.cache.ImageCache;
import app.sdk.core.util.display.DimensionUtils;
import ad.manager.AdCallback;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.sdk.nativead.view.AdConfig;
import ad.sdk.nativead.view.AdContainer;
import app.sdk.ads.nativead.NativeAdInfo;

import java.util.List;

public abstract class BaseAdView extends BaseOverlayView {

    /**
     * Every constructor chains down to the four-argument one, passing null attributes and a style
     * of 0 when they are not given.
     */
    public BaseAdView(Context context, AdConfig adConfig) {
        this(context, null, adConfig);
    }

    /**
     * Delegates to the default shared ImageCache, so the bitmap arrives through the callback
     * rather than as a return value.
     */
    public void loadImage(String url, ImageCache.LoadCallback callback) {
        ImageCache.defaultInstance().loadBitmap(getContext(), url, callback);
    }

    /**
     * Builds a centre-cropped image view tagged with a decoded string. A null bitmap is allowed: a
     * solid background colour parsed from a decoded string is shown instead.
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecoder.decode(new byte[]{}, 143));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 198)));
        }
        return imageView;
    }

    /**
     * Returns the first non-empty URL in the config's image list, for example "b" from ["", "b"].
     * It falls back to the single image URL when the list is null, empty or holds only empty
     * entries, and returns null when there is no config.
     */
    public String getSourceText() {
        if (this.config != null) {
            List<String> imageUrls = this.config.getImageUrls();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (String url : imageUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
            return this.config.getImageUrl();
        }
        return null;
    }

    /**
     * Binding and registering are wrapped separately, so a failure in the first still lets
     * registration run, and both failures are only logged. The container's view must carry
     * FrameLayout params, or the cast throws and is logged like any other error.
     */
    public void bindView(AdContainer adContainer) {
        try {
            this.config.bindViews(adContainer, this.childViews, (FrameLayout.LayoutParams) adContainer.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(TextDecoder.decode(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 21), e);
        }
        try {
            this.config.registerViews((ViewGroup) adContainer.getView(), this.childViews, adContainer.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 41), e);
        }
    }

    @Override
    public void render(final AdCallback adCallback) {
        // A view supplied by the config takes precedence over the bitmap path.
        View adView = this.config.getAdView();
        if (adView != null) {
            // A view can have only one parent, so it is detached first; otherwise addChildView
            // would fail when adding it.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            this.visible = true;
            addChildView(adView);
        } else {
            String sourceText = getSourceText();
            if (this.config.getImage() == null) {
                // No bitmap yet: load it from its URL before showing the ad
                if (!TextUtils.isEmpty(sourceText)) {
                    // On this asynchronous path, binding and openSource run inside the callback,
                    // which is why render returns right after starting the load.
                    loadImage(sourceText, new ImageCache.LoadCallback() {
                        @Override
                        public void onBitmapLoaded(String url, Bitmap bitmap) {
                            // Without a session nothing is reported and the ad is not shown.
                            if (BaseAdView.this.session == null) {
                                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 88), TextDecoder.decode(new byte[]{}, 152));
                            } else if (bitmap == null) {
                                BaseAdView.this.session.reportError(TextDecoder.decode(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 1), "", "");
                            } else if (bitmap.isRecycled()) {
                                BaseAdView.this.session.reportError(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 83), "", "");
                            } else {
                                // Storing the bitmap in the config lets a later render take the
                                // synchronous branch that skips loading.
                                BaseAdView.this.config.setImage(bitmap);
                                BaseAdView.this.visible = true;
                                BaseAdView.this.onBitmapLoaded(bitmap);
                                if (BaseAdView.this.adHolder != null) {
                                    BaseAdView.this.bindView(BaseAdView.this.adHolder.getContainer());
                                }
                                BaseAdView.this.openSource(adCallback, BaseAdView.this.getSlotId());
                            }
                        }

                        @Override
                        public void onLoadFailed(String url, String error) {
                            if (BaseAdView.this.session == null) {
                                LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 237), StringDecoder.decode(new byte[]{}, 182));
                                return;
                            }
                            // A session status of -1 sends the failure through the static
                            // AdRequest.report as a LOAD_FAILED event instead of the session's own
                            // error report. The same split by status is used on the no-URL path
                            // and in openSource.
                            if (BaseAdView.this.session.getStatus() != -1) {
                                BaseAdView.this.session.reportError(TextDecoder.decode(new byte[]{}, 5), error, "", "");
                            } else {
                                AdRequest.report(BaseAdView.this.session.getParam(StringDecoder.decode(new byte[]{}, 175)), AdRequest.EventType.LOAD_FAILED, BaseAdView.this.session.getReportData());
                            }
                        }
                    });
                    return;
                } else if (this.session.getStatus() != -1) {
                    this.session.reportError(StringDecoder.decode(new byte[]{}, 113), TextDecoder.decode(new byte[]{}, 204), "", "");
                    return;
                } else {
                    AdRequest.report(this.session.getParam(TextDecoder.decode(new byte[]{}, 100)), AdRequest.EventType.LOAD_FAILED, this.session.getReportData());
                    return;
                }
            } else {
                // The bitmap is already present, so it is shown at once and control falls through
                // to the shared bind-and-open step below.
                this.visible = true;
                onBitmapLoaded(this.config.getImage());
            }
        }
        // Only the two synchronous branches reach this point, because every loading or failure
        // path has already returned.
        if (this.visible) {
            if (this.adHolder != null) {
                bindView(this.adHolder.getContainer());
            }
            openSource(adCallback, getSlotId());
        }
    }

    public void bindTextView(TextView textView) {
        this.config.setListener(new NativeAdInfo.Listener() {
        });
    }

    /**
     * The session is marked rendered and then shown before any report is sent. The impression is
     * skipped when a decoded parameter equals a decoded value, ignoring case. Exceptions thrown by
     * the notification are caught and logged, so the render state stays as it is.
     */
    public void openSource(AdCallback adCallback, String slotId) {
        AdRequest adRequest = this.session;
        if (adRequest != null) {
            adRequest.markRendered();
            this.session.markShown();
            if (this.session.getStatus() != -1) {
                if (!StringDecoder.decode(new byte[]{}, 208).equalsIgnoreCase(this.session.getParam(TextDecoder.decode(new byte[]{}, 201)))) {
                    this.session.reportImpression();
                }
            } else {
                AdRequest.report(this.session.getParam(TextDecoder.decode(new byte[]{}, 140)), AdRequest.EventType.SHOWN, this.session.getReportData());
            }
        }
        try {
            if (adCallback != null) {
                adCallback.onRendered(this, slotId);
            } else {
                // When the caller passed no callback, the instance returned by AdManager.obtain()
                // receives the rendered notification.
                AdManager.obtain().onRendered(this, slotId);
            }
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(TextDecoder.decode(new byte[]{}, 52), StringDecoder.decode(new byte[]{}, 14), e);
        }
    }

    /**
     * Does nothing without a config. Otherwise it adds a white 10sp source label only when a
     * source name exists, then always adds a logo 15dp tall with a 10dp left margin.
     */
    public void addSourceInfo(LinearLayout linearLayout) {
        if (this.config != null) {
            int logoWidth;
            if (!TextUtils.isEmpty(this.config.getSourceName())) {
                TextView textView = new TextView(getContext());
                textView.setId(R.id.tv_source);
                textView.setBackgroundColor(Color.parseColor(TextDecoder.decode(new byte[]{}, 69)));
                textView.setText(this.config.getSourceName());
                textView.setPadding(DimensionUtils.dp2px(getContext(), 5.0f), 0, DimensionUtils.dp2px(getContext(), 5.0f), 0);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(10.0f);
                textView.setText(this.config.getSourceName());
                linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            int iconHeight = DimensionUtils.dp2px(getContext(), 15.0f);
            ImageView imageView = new ImageView(getContext());
            if (this.config.getLogoBitmap() != null) {
                // Scale the logo width to keep its aspect ratio at the fixed height
                logoWidth = (int) ((float) this.config.getLogoBitmap().getWidth() / this.config.getLogoBitmap().getHeight() * iconHeight);
                imageView.setImageBitmap(this.config.getLogoBitmap());
            } else {
                // With no logo bitmap, the bundled logo resource is used at a fixed width of 30dp.
                logoWidth = DimensionUtils.dp2px(getContext(), 30.0f);
                imageView.setImageResource(R.drawable.ic_ad_logo);
            }
            imageView.setId(R.id.iv_ad_logo);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(logoWidth, DimensionUtils.dp2px(getContext(), 15.0f));
            layoutParams.leftMargin = DimensionUtils.dp2px(getContext(), 10.0f);
            linearLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * A negative parameter value is replaced with 1000, while zero and positive values are
     * returned unchanged; for example, -1 gives 1000 and 0 stays 0.
     */
    public int getPriority(AdRequest adRequest) {
        int priority = adRequest.getIntParam(TextDecoder.decode(new byte[]{}, 234));
        return priority < 0 ? 1000 : priority;
    }

    public BaseAdView(Context context, AttributeSet attributeSet, AdConfig adConfig) {
        this(context, attributeSet, 0, adConfig);
    }

    public BaseAdView(Context context, AttributeSet attributeSet, int defStyleAttr, AdConfig adConfig) {
        super(context, attributeSet, defStyleAttr, adConfig);
    }
}
