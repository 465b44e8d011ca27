package app.sdk.ads.nativead;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import ad.manager.AdRequest;
import ad.sdk.nativead.view.AdContainer;
import app.sdk.ad.nativead.NativeAdRecord;

/**
 * A loaded native ad as the bridge and the ad views see it: the request (position) it was loaded for.
 * {@link ad.sdk.nativead.view.AdConfig} adds the ad's content.
 */
public class NativeAdInfo implements NativeAdRecord {

    /** Called when the ad's views are bound to their container (the renderer draws into it). */
    public interface AdViewRenderCallback {
        void onViewRender(AdContainer container, List<View> adViews, FrameLayout.LayoutParams params);
    }

    /** Hears what the user does with the ad; every event is optional. */
    public interface Listener {
        default void onAdClicked() {
        }
    }

    public AdRequest request;

    public NativeAdInfo(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }

    @Override
    public AdRequest getAd() {
        return request;
    }

    public int getAdId() {
        return request.getId();
    }

    public String getAdType() {
        return request.getAdType();
    }

    public String getAdName() {
        return request.getAdName();
    }
}
