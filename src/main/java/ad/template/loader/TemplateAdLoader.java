/*
 * Loads one template ad from the mediation SDK into an inflated container, wraps it in an
 * AdOverlay, and shows it when that overlay is attached to a view. The load path is
 * runOnMainThread, then prepareAdContainer, then loadTemplateAd. On success the SDK ad is stored
 * as the overlay's tag, the overlay goes into adWrappers, and attach and destroy callbacks are
 * bound. On attach, the overlay view is cached in containers and the ad is shown into it. Both
 * sparse arrays are keyed by AdInfo id; removeAdView clears only containers, while discardAd and
 * the destroy callback clear both.
 */
package ad.template.loader;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.jlycj.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ads.session.AdInfo;
import ads.session.AdManager;
import ads.session.AdSession;
import adsdk.activity.SdkBridge;
import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayState;
import adsdk.ad.model.AdOverlayView;
import app.crypto.strings.StringDecoder2;
import app.util.LogUtils;
import app.util.MainThreadRunner;
import app.view.ViewCleaner;

import java.util.List;

public class TemplateAdLoader {
    /**
     * Overlays built by a successful load, keyed by AdInfo id; showAdInContainer reads them back
     * to find the SDK ad.
     */
    public SparseArray<AdOverlay> adWrappers = new SparseArray<>();
    /**
     * Attached overlay views keyed by AdInfo id, kept so removeAdView can clean them later.
     */
    public SparseArray<ViewGroup> containers = new SparseArray<>();
    /**
     * Top activity captured by the most recent prepareAdContainer call; null if none was
     * available.
     */
    public Activity activity;
    // id of the ad last attached; -2 before any
    public int currentAdId = -2;






    /**
     * Must run after the overlay has been put into adWrappers, because the attach handler calls
     * showAdInContainer, which looks the overlay up by id.
     */
    public final void bindLayoutListener(final AdInfo adInfo, AdOverlay overlay) {
        overlay.setViewAttacher(new AdOverlayState.ViewAttacher() {
            @Override
            public void onAttach(AdOverlayView overlayView, List<View> clickableViews, FrameLayout.LayoutParams layoutParams) {
                LogUtils.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 184), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 141));
                // A repeated attach for the ad already recorded in currentAdId is ignored, so the
                // SDK ad is not shown twice; a new ad id goes through the full sequence below.
                if (currentAdId != adInfo.getId()) {  // 避免同一个广告view被加到attach
                    // The layout is resized before the view is cached and the ad is shown, so the
                    // ad renders into a container that already has its final size.
                    fillAdLayout(adInfo);
                    currentAdId = adInfo.getId();
                    ViewGroup adContainer = (ViewGroup) overlayView.getView();
                    containers.put(adInfo.getId(), adContainer);
                    showAdInContainer(adInfo, adContainer);
                }
            }
        });
    }

    /**
     * True only when both checks pass: the ad's template style contains a fixed marker and the top
     * activity is currently in landscape orientation.
     */
    public final boolean isLandscapeTemplate(AdInfo adInfo) {
        String tmplateId = adInfo.getTemplateStyle();
        int orientation = SdkBridge.getDefault().getTopActivity().getResources().getConfiguration().orientation;
        return tmplateId.contains(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 244)) && orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * No-op hook; nothing in this class calls it.
     */
    public void onAdReady(AdInfo adInfo, AdSession session) {
    }

    /**
     * Dismissal only cleans and forgets the cached container; the overlay stays in adWrappers.
     */
    public void onAdDismissed(AdInfo adInfo) {
        removeAdView(adInfo);
    }

    /**
     * Drops both map entries without destroying the SDK ad or cleaning its views; any exception,
     * such as from a null adInfo, is swallowed.
     */
    public void discardAd(AdInfo adInfo) {
        try {
            int adId = adInfo.getId();
            adWrappers.remove(adId);
            containers.remove(adId);

        } catch (Exception e) {
        }
    }

    public final void showAdInContainer(final AdInfo adInfo, ViewGroup parent) {
        LogUtils.info(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 87), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 25));
        // Assumes onTemplateAdLoaded already stored an overlay for this id and set its tag to the
        // MMTemplateAd.
        AdOverlay adOverlay = adWrappers.get(adInfo.getId());
        MMTemplateAd ad = (MMTemplateAd) adOverlay.getTag();
        TemplateInteractionListener templateInteractionListener = new TemplateInteractionListener(this, adInfo);
        ad.showAd(templateInteractionListener);
    }




    /**
     * Unless the container key equals one fixed key or the template is shown in landscape, the
     * stored container is stretched to fill its parent. It assumes the container exists and
     * carries FrameLayout layout params.
     */
    public final void fillAdLayout(AdInfo adInfo) {
        String adId = adInfo.getContainerKey();
        if (!StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 116).equals(adId) && !isLandscapeTemplate(adInfo)) {
            AdManager adManager = AdManager.getManager();
            FrameLayout fl = adManager.getContainer(adId);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl.getLayoutParams();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both height and width.
            params.height = -1;
            params.width = -1;
            fl.setLayoutParams(params);
        }
    }

    /**
     * With no top activity, nothing is inflated and a show error is reported instead.
     */
    public final void prepareAdContainer(AdInfo adInfo) {
        activity = SdkBridge.getDefault().getTopActivity();
        if (activity == null) {
            LogUtils.error(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 178),
                    StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 67));
            adInfo.reportShowError(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 180), StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 67), "", "");
            return;
        }

        // Built only for the log line; the load itself uses the placement id directly.
        String containerId = StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 169) + adInfo.getPlacementId();
        LogUtils.info(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 117), containerId);
        // Inflated without a parent, so the root gets no layout params from one; only the inner
        // ViewGroup is handed to the SDK.
        View rootView = activity.getLayoutInflater().inflate(com.ss.jlycj.mi.R.layout.mi_template_msg, null, false);
        ViewGroup adContainer = (ViewGroup) rootView.findViewById(com.ss.jlycj.mi.R.id.l5p);

        loadTemplateAd(activity, adInfo, adContainer);
    }

    /**
     * Renders into the given view group: the SDK receives it as the template container, and on
     * success the same group becomes the overlay's content view.
     */
    public final void loadTemplateAd(Activity activity, final AdInfo adInfo, final ViewGroup containerId) {
        LogUtils.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 6),
                StringDecoder2.XorCipher.xorDecode(new byte[]{}, 68));
        String mimoTemplateId = adInfo.getPlacementId();
        MMAdTemplate template = new MMAdTemplate(activity, mimoTemplateId);
        template.onCreate();
        MMAdConfig config = new MMAdConfig();
        // Requests a portrait 1080 by 1920 image size and exactly one ad.
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.adCount = 1;

        containerId.setPadding(1, 1, 1, 1);

        config.setTemplateContainer(containerId);

        template.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError adError) {
                String comment = StringDecoder2.XorCipher.xorDecode(new byte[]{}, 107) + adError.errorCode + StringDecoder2.XorCipher.xorDecode(new byte[]{}, 178) + adError.externalErrorCode
                        + StringDecoder2.XorCipher.xorDecode(new byte[]{}, 165) + adError.errorMessage;
                LogUtils.error(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 17), comment);
                // The SDK error code is the third report field; the external code and message are
                // joined into the fourth.
                adInfo.reportLoadError(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 146), "", String.valueOf(adError.errorCode),
                        StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 163) + adError.externalErrorCode + StringDecoder2.XorCipher.xorDecode(new byte[]{}, 165) + adError.errorMessage);
                // Cleans any container already cached for this id.
                removeAdView(adInfo);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // Reported as loaded before the list is checked, so an empty or null result leads
                // to reportLoaded followed by reportLoadError.
                adInfo.reportLoaded();
                // Only the first ad is used; any others in the list are ignored.
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    MMTemplateAd ad = ads.get(0);

                    AdOverlay adOverlay;
                    Application app = SdkBridge.getDefault().getApplication();
                    adOverlay = new AdOverlay(app, adInfo);

                    // The decoded logo is copied into a mutable RGB_565 bitmap for the overlay
                    // icon.
                    Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.mi_adlogo).copy(Bitmap.Config.RGB_565, true);
                    adOverlay.setIcon(icon);

                    adOverlay.setTag(ad);
                    adOverlay.setSubtitle(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 153));

                    // 这里设置的不是 icon 数据，而是具体的内容模板
                    adOverlay.setContentView(containerId);

                    // Stored before bindLayoutListener, so the attach handler can find the overlay
                    // by id.
                    adWrappers.put(adInfo.getId(), adOverlay);

                    bindDestroyCallback(adInfo, ad);
                    bindLayoutListener(adInfo, adOverlay);
                    // The overlay is handed to the AdInfo last, after its tag, content view and
                    // callbacks are all set.
                    adInfo.attachOverlay(adOverlay);

                    String comment = StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 98) + adInfo.getId();
                    LogUtils.info(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 87), comment);
                } else {
                    LogUtils.error(StringDecoder2.StringDecryptor.decrypt2(new byte[]{}, 47), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 184));
                    adInfo.reportLoadError(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 76), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 107), "", "");
                }
            }
        });
    }


    /**
     * Clears only the containers entry; adWrappers keeps the overlay until discardAd or the
     * destroy callback removes it.
     */
    public final void removeAdView(AdInfo adInfo) {
        LogUtils.info(StringDecoder2.XorCipher.xorDecode(new byte[]{}, 123), StringDecoder2.XorCipher.xorDecode(new byte[]{}, 145));
        if (adInfo != null) {
            ViewCleaner.clean((ViewGroup) containers.get(adInfo.getId()));
            containers.remove(adInfo.getId());
        }
    }

    /**
     * On destroy, both map entries for the id are removed and then the SDK ad itself is destroyed.
     */
    public final void bindDestroyCallback(final AdInfo adInfo, final MMTemplateAd templateAd) {
        adInfo.setDestroyCallback(new AdInfo.AdItemDestroyCallback() {
            @Override
            public void onDestroy() {
                if (adInfo != null) {
                    containers.remove(adInfo.getId());
                    adWrappers.remove(adInfo.getId());
                }

                if (templateAd != null) {
                    templateAd.destroy();
                }
            }
        });
    }

    /**
     * Returns true for any arguments, including none.
     */
    public boolean isAvailable(String... names) {
        return true;
    }

    /**
     * Posts prepareAdContainer to the main thread, which inflates views and reads the top
     * activity.
     */
    public void runOnMainThread(final AdInfo adInfo){
       MainThreadRunner.runOnMainThread(new Runnable(){

          @Override
          public void run(){
              prepareAdContainer(adInfo);
          }

       });
    }


}
