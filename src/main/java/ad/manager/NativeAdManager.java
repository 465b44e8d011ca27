package ad.manager;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.nativebridge.NativeBridge;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

import ad.bridge.AdBridge;
import ad.core.app.common.view.ViewRegistry;
import ad.sdk.nativead.view.AdConfig;
import ads.overlay.view.OverlayContract;
import app.sdk.ads.nativead.NativeAdInfo;

/**
 * The self-rendered native ads: loads a slot's ad from the mediation SDK into an AdConfig attached to the slot,
 * gives the game its data (getNativeData, showMsgAD), and shows and closes it over the game through the view
 * picker ad/nativeads/display/NativeAdManager. AdManager2 hands it the native types (msg, natBanner, natPlaque,
 * natSplash) through ad/reward/video/ItemRemover.
 */
public class NativeAdManager {
    private static NativeAdManager instance;

    /** picks, shows and keeps the native ad views */
    public final ad.nativeads.display.NativeAdManager display = new ad.nativeads.display.NativeAdManager();

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /** Loads the native ad of a slot; the slot hears loaded (with its AdConfig) or load failed. */
    public void load(final AdRequest request) {
        final Application app = AdBridge.sharedInstance().getApplication();
        MMAdFeed feed = new MMAdFeed(app, request.getSlotId());
        feed.onCreate();
        MMAdConfig config = new MMAdConfig();
        config.adCount = 1;
        config.imageWidth = 640;
        config.imageHeight = 320;
        feed.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    request.notifyLoadFailed("", "no native ad", "", "");
                    return;
                }
                MMFeedAd ad = list.get(0);
                AdConfig data = new AdConfig(app, request);
                data.setTitle(ad.getTitle());
                data.setDescription(ad.getDescription());
                data.setActionText(ad.getCTAText());
                data.setImage(ad.getImage());
                ImageView icon = new ImageView(app);
                icon.setImageBitmap(ad.getIcon());
                data.setIconView(icon);
                display.putNativeData(request.getId(), data);
                request.attachConfig(data);
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                request.notifyLoadFailed("", "", String.valueOf(error.errorCode), error.errorMessage);
            }
        });
    }

    /** Shows the loaded native ad of a slot over the game; false (and the slot fails) when it has none. */
    public boolean show(AdRequest request, AdCallback callback) {
        NativeAdInfo info = AdManager.obtain().getAdSource(request);
        if (info == null) {
            request.fail("", "no native ad loaded");
            return false;
        }
        // a position opened again while it shows: its shown ad is closed first, or, the same ad (showMsgAD), its view replaced
        OverlayContract shown = display.getBaseNativeViewById(request.getId());
        if (shown == null) {
            display.closeNativeAD(request.getSlotId());
        } else {
            ViewRegistry.unregister((View) shown);
        }
        NativeBridge.setShowing(request.getAdName(), true);
        if ("natSplash".equals(request.getType())) {
            display.showNatSplash(info);
            return true;
        }
        // the picker's type names are hidden strings: the view is chosen by open and template type
        OverlayContract view = display.getMsgViewByOpentype(AdBridge.sharedInstance().getApplication(), request, (AdConfig) info);
        display.show(request, callback, view);
        return true;
    }

    /**
     * Takes the native ad of a slot's position off the screen (the shown slot hears closed): the view is found by
     * the mediation slot id, as the slot of a shown ad may already have been replaced by the next one loading.
     */
    public void close(AdRequest request) {
        display.closeNativeAD(request.getSlotId());
        request.close();
    }

    /** The native ad data of a position for the game (AdManager2 loads the positions ahead); null when it has none. */
    public NativeAdInfo loadNativeAdInfo(String adName) {
        return AdManager.obtain().requestAdByKey(adName);
    }

    /** The message ad of a position for showMsgAD (see loadNativeAdInfo). */
    public NativeAdInfo loadAd(String key) {
        return loadNativeAdInfo(key);
    }
}
