/*
 * Loads, renders and tears down mediation template ads, keyed by each AdRequest's id. store
 * schedules loadTemplate on the main thread, and loadTemplate inflates a layout and hands its
 * template container to loadAd. When the SDK returns an ad, its AdConfig goes into ads, the
 * request is marked loaded, and destroy and render callbacks are wired. loadWithCallback passes
 * the stored container to the caller and binds views on it. The render callback set by bindAd
 * stretches the host container, records the view in containers and shows the ad through showAd2.
 * The dismiss, clear and destroy paths remove entries from the two maps.
 */
package ad.reward.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.jlycj.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import app.cache.util.LogUtils;
import app.cache.util.ThreadUtils;
import ad.core.app.common.view.ViewRegistry;
import ad.bridge.AdBridge;
import ad.manager.AdCallback;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import app.sdk.ad.manager.AdState;
import ad.sdk.nativead.view.AdConfig;
import ad.sdk.nativead.view.AdContainer;
import app.sdk.ads.nativead.NativeAdInfo;
import ad.text.codec.core.impl.StringDecoder;
import ad.text.codec.core.impl.StringDecrypter;

import java.util.List;

public class ItemReader
{
    /**
     * Loaded configs by request id, held from a successful load until showAd2 or clearAd removes
     * them.
     */
    public SparseArray<AdConfig> ads = new SparseArray<AdConfig>();
    /**
     * Rendered container views by request id, kept until removeAd, clearAd or the destroy callback
     * drops them.
     */
    public SparseArray<ViewGroup> containers = new SparseArray<ViewGroup>();
    
    public Activity activity;
    /**
     * Id of the last request rendered; starting at -2 lets the first render through unless a
     * request id is -2.
     */
    public int currentSlotId = -2;
    
    /**
     * Returns true whatever permissions are passed.
     */
    public boolean hasPermissions(String ... permissions)
    {
        return true;
    }
    /**
     * Registers the render callback on the config; nothing is rendered until the config invokes
     * it.
     */
    public final void bindAd(final AdRequest request, AdConfig config)
    {
        config.setRenderCallback(new NativeAdInfo.AdViewRenderCallback(){
            
                @Override
                public void onViewRender(AdContainer container, List<View> adViews, FrameLayout.LayoutParams params) {
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{},139), StringDecoder.decode(new byte[]{},130));
                    
                    // Render each request only once
                    if ( ItemReader.this.currentSlotId != request.getId())
                    {
                        // The host container is stretched before the ad is shown into it.
                        expandContainer(request);
                        
                        
                        // Recording the id before showing makes a repeat render skip; for request
                        // 5, the first call sees -2 != 5 and runs, and a second call sees 5 == 5
                        // and does nothing.
                        ItemReader.this.currentSlotId = request.getId();
                        
                        
                        ViewGroup containerView = container.getViewGroup();
                        ItemReader.this.containers.put(request.getId(), containerView);
                        
                        
                        // showAd2 also takes the config out of ads, so it runs at most once per
                        // load.
                        showAd2(request, containerView);
                    }
                    
                }
            });
    }
    /**
     * Registers the teardown for later rather than releasing now: on destroy the container entry
     * is dropped and the template ad destroyed.
     */
    public final void releaseAd(final AdRequest request, final MMTemplateAd templateAd)
    {
        request.setDestroyCallback(
            new AdRequest.AdDestroyCallback()
            {

                @Override
                public void onDestroy()
                {
                    // Each step is null-guarded, so the callback tolerates a missing request or
                    // template independently.
                    if ( request != null)
                    {
                        ItemReader.this.containers.remove(request.getId());
                    }
                    if ( templateAd != null)
                    {
                        templateAd.destroy();
                    }
                }

              
    
            });
    }
    /**
     * Only when the request's container id differs from a decoded reference id is the host
     * container looked up and stretched; otherwise nothing changes.
     */
    public final void expandContainer(AdRequest request)
    {
        String idStr = request.getContainerId();
        String containerId = StringDecrypter.decode(new byte[]{},172);
        
        boolean customId = !containerId.equals(idStr);
        
        if ( customId)
        {

            AdManager manager = AdManager.obtain();
            FrameLayout container = manager.getContainer(idStr);
            
            // Stretch the host container to fill its parent
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
            
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            
            
            // The changed params must be set back on the view for the layout change to apply.
            container.setLayoutParams(params);
        }
    }
    public final void showAd2(AdRequest request, ViewGroup container)
    {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{},244), StringDecoder.decode(new byte[]{},228));
        
        final AdRequest adReq = request;
        
        // Requires a loaded config for this id; the entry is removed right after reading, so a
        // later call for the same id finds none.
        AdConfig config = ads.get(request.getId());
        ads.remove(adReq.getId());
        
        MMTemplateAd templateAd = (MMTemplateAd)config.getTemplateAd();
        
        // A new listener per show ties the SDK callbacks to this request.
        templateAd.showAd(new AdInteractionListener(this, adReq));
                
    }
    public final void removeAd(AdRequest adRequest)
    {
        LogUtils.logTrace(StringDecrypter.decode(new byte[]{},227), StringDecoder.decode(new byte[]{},163));

  
        if ( adRequest != null)
        {
            // The container is unregistered from ViewRegistry before its map entry is removed.
            ViewRegistry.unregister(containers.get(adRequest.getId()));
            
            containers.remove(adRequest.getId());
        }
    }
    
    
    
    
   
    /**
     * Dismissal only removes the container; the caller handles notifying.
     */
    public void dismissAd(AdRequest adRequest)
    {
        removeAd(adRequest);
    }
    
    public void updateStatus(AdRequest adRequest, AdState status)
    {
    }
    
    /**
     * Exceptions are swallowed, e.g. a null request throws at getId and nothing is removed.
     */
    public void clearAd(AdRequest adRequest)
    {
        try
        {
            int slotId = adRequest.getId();
            
            ads.remove(slotId);
            containers.remove(slotId);
        }
        catch(Exception e)
        {
            
        }
    }
    
    public void init()
    {
    }

    /**
     * Schedules loadTemplate for the request on the main thread through removeAdAsync.
     */
    public void store(AdRequest adRequest)
    {
        removeAdAsync(adRequest);
    }

    /**
     * Removes the container first, then notifies the request that it closed.
     */
    public void display(AdRequest adRequest)
    {
        dismissAd(adRequest);
        adRequest.notifyClosed();
    }

    public void clear(AdRequest adRequest)
    {
        clearAd(adRequest);
    }

    // Opening puts the loaded template's container into the host and renders the ad into it
    public void loadWithCallback(AdRequest adRequest, AdCallback callback)
    {
        // Without a loaded config, the request fails with all-empty arguments and nothing is
        // bound.
        AdConfig config = ads.get(adRequest.getId());
        if (config == null)
        {
            adRequest.notifyFailed("", "", "", "");
            return;
        }
        // The caller receives the container stored at load time before views are bound on it with
        // an empty view list and null layout params.
        callback.onRendered(config.container, adRequest.getContainerId());
        config.bindViews(new AdContainer(config.container), new java.util.ArrayList<View>(), null);
    }

    public void removeAdAsync(final AdRequest adReq)
    {
        Runnable r = new Runnable(){

                @Override
                public void run()
                {
                    loadTemplate(adReq);
                    
                }
                
            };
            
        // Loading always runs on the main thread because it inflates views.
        ThreadUtils.runOnMainThread(r);
    }
    
    public final void loadTemplate(AdRequest adRequest)
    {
        // The activity is fetched fresh on each load and cached in the field.
        activity = AdBridge.sharedInstance().getActivity();
        
        // With no activity, the request fails right away and no SDK load starts.
        if ( activity == null)
        {
            LogUtils.logDebug(StringDecrypter.decode(new byte[]{},3), StringDecoder.decode(new byte[]{},255));
            adRequest.notifyFailed(StringDecoder.decode(new byte[]{},200), StringDecoder.decode(new byte[]{},182), "", "");

            return;
        }

        final AdRequest request = adRequest;
        String msg = StringDecrypter.decode(new byte[]{},21) + request.getSlotId();
        LogUtils.logTrace(StringDecoder.decode(new byte[]{},103), msg);
        
        View layout = null;        
                

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, so the layout is not attached anywhere; only its template
        // container is used.
        layout = inflater.inflate(R.layout.mi_template_msg, null, false);
        
        ViewGroup templateContainer = layout.findViewById(R.id.khm);
        
        this.loadAd(activity, request, templateContainer);
    }
    
    
    
    
    public final void loadAd(Activity activity, final AdRequest adRequest, final ViewGroup container)
    {        
        LogUtils.logTrace(StringDecrypter.decode(new byte[]{},92), StringDecrypter.decode(new byte[]{},31));
        
        // The SDK template object is created and onCreate called before load.
        final MMAdTemplate mAdTemplate = new MMAdTemplate(activity, adRequest.getSlotId());
        mAdTemplate.onCreate();
        
        
        final MMAdTemplate.TemplateAdListener adListener = new MMAdTemplate.TemplateAdListener()
        {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> mmTemplateAdList)
            {
                // A null or empty list, or a null first item, fails the load; only the first ad is
                // used.
                if (mmTemplateAdList != null && mmTemplateAdList.size() > 0)
                {
                    if ( mmTemplateAdList.get(0) != null)
                    {
                    
                        MMTemplateAd mmTemplateAd = mmTemplateAdList.get(0);
                        
                        AdConfig config = new AdConfig(AdBridge.sharedInstance().getApplication(), adRequest);
                        
                        
                        // The bundled logo is decoded, then copied to a mutable RGB_565 bitmap for
                        // the config.
                        Bitmap bitmap = BitmapFactory.decodeResource(AdBridge.sharedInstance().getApplication().getResources(),  R.drawable.mi_adlogo);
                        
                        bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                        
                        config.setLogoBitmap(bitmap);
    
                        config.setTemplateAd(mmTemplateAd);
                        config.setAdLabel(StringDecoder.decode(new byte[]{},222));
                        
                        config.setContainer(container);
                        
                        // The config is stored before markLoaded, so anything reacting to the
                        // loaded state can find it in ads.
                        ads.put(adRequest.getId(), config);
                        adRequest.markLoaded();
                        
                        
                        // Teardown and render callbacks are wired before the config is attached to
                        // the request.
                        releaseAd(adRequest, mmTemplateAd);
                        
                        bindAd(adRequest, config);
                        
                        adRequest.attachConfig(config);
                        
                        String msg = StringDecoder.decode(new byte[]{},13) + adRequest.getId();
                        LogUtils.logTrace(StringDecrypter.decode(new byte[]{},54), msg);
                    }
                    else
                    {
                        LogUtils.logDebug(StringDecoder.decode(new byte[]{},171), StringDecrypter.decode(new byte[]{},76));
            
                        adRequest.notifyLoadFailed(StringDecoder.decode(new byte[]{},63), StringDecrypter.decode(new byte[]{},110), "", "");

                    }
                }
                else
                {
                    
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{},171), StringDecrypter.decode(new byte[]{},76));
                    
                    adRequest.notifyLoadFailed(StringDecoder.decode(new byte[]{},63), StringDecrypter.decode(new byte[]{},110), "", "");
                    
                }
            }
            
           
            @Override
            public void onTemplateAdLoadError(MMAdError adError)
            {
                final AdRequest adReq = adRequest;
                
                String msg = StringDecoder.decode(new byte[]{},45) + adError.errorCode + StringDecrypter.decode(new byte[]{},153) + adError.externalErrorCode + StringDecrypter.decode(new byte[]{},119) + adError.errorMessage;
                LogUtils.logDebug(StringDecoder.decode(new byte[]{},35), msg);
                
                adReq.notifyLoadFailed(StringDecoder.decode(new byte[]{},21), "", String.valueOf(adError.errorCode), StringDecoder.decode(new byte[]{},51) + adError.externalErrorCode + StringDecrypter.decode(new byte[]{},237) + adError.errorMessage);
                
                // A load error also unregisters and drops any container recorded for the request.
                removeAd(adReq);
            }
        };
        
        MMAdConfig adConfig = new MMAdConfig();
        
        // Requests one ad with 1080 by 1920 portrait images.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.adCount = 1;


        
        // One pixel of padding on every side of the template container.
        container.setPadding(1,1,1,1);
        
        adConfig.setTemplateContainer(container);
        // The result arrives asynchronously through adListener.
        mAdTemplate.load(adConfig,adListener);
    }
}
