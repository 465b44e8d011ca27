/*
 * Picks, shows, tracks and closes native ad views, and keeps each ad's data and view in two sparse
 * arrays keyed by ad id. dispatchNativeAd chooses a view class from the request's ad type (and,
 * for one type, from open type and template type), then hands it to show. show registers a close
 * listener, caches the view and starts it with a callback. Close paths look a view up by id or
 * slot id and destroy it, and the listener then drops the cached view and data. Negative ids are
 * never cached, and the splash view is held in its own field.
 */
package ad.nativeads.display;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import ad.common.text.codec.decode.StringDecoder;
import ad.common.text.codec.decode.TextDecoder;
import ad.manager.AdCallback;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.sdk.nativead.view.AdConfig;
import app.sdk.ads.nativead.NativeAdInfo;
import ads.overlay.view.CloseListener;
import ads.overlay.view.OverlayContract;
import ad.sdk.ads.nativead.template.Analytics2;
import ad.sdk.ads.nativead.template.DefaultAdView;
import ad.view.template.GifBorderAdView;
import ad.sdk.ads.nativead.template.ItemReader;
import ad.sdk.ads.nativead.template.ItemRemover;
import ad.sdk.ads.nativead.template.ItemUpdater;
import ad.view.template.JsonLayoutView;
import ad.view.template.NativeAdView;
import ad.view.template.PromptView;
import ad.view.template.StringHelper;
import ad.sdk.ads.nativead.template.TemplateAdView;
import ad.bridge.AdBridge;
import app.cache.util.LogUtils;

public class NativeAdManager {


    /**
     * Holds one splash view at a time: showNatSplash destroys the old one before replacing it, and
     * the close listener clears it when the request id is -1.
     */
    private ItemReader nativeSplashView; // 原生开屏view
    public String TAG = StringDecoder.decode(new byte[]{}, 127);
    /**
     * putNativeData keeps the first entry stored for an id and ignores later ones.
     */
    private SparseArray<NativeAdInfo> nativeDataArray = new SparseArray<NativeAdInfo>();  //原生广告数据缓存
    /**
     * Negative ids are never stored, so a view shown for such a request is reachable only through
     * its own reference.
     */
    private SparseArray<OverlayContract> nativeViewArray = new SparseArray<OverlayContract>();  //原生广告view缓存


    /**
     * Returns null when the open type matches none of the four branches. Example: under the first
     * open type, template 5 gives ItemUpdater, 6 to 8 give TemplateAdView, and 9 falls through to
     * NativeAdView.
     */
    public OverlayContract getMsgViewByOpentype(Context context, final AdRequest request, AdConfig adConfig) {

        OverlayContract msgView = null;
        String openType = request.getOpenType();
        int templateType = request.getTemplateType();
        if (openType.equals(TextDecoder.decode(new byte[]{}, 67))) {
            if(templateType==5)
                msgView = new ItemUpdater(context,adConfig);
            else if(templateType>5 && templateType<9)
                msgView = new TemplateAdView(context,adConfig);
            else
                msgView = new NativeAdView(context, adConfig);
        } else if (openType.equals(TextDecoder.decode(new byte[]{}, 52))) {
            msgView = new GifBorderAdView(context, adConfig);
        } else if (openType.equals(TextDecoder.decode(new byte[]{}, 113))) {
            // Templates 16, 17 and 18 share one view class, and every other template gets
            // DefaultAdView.
            switch (templateType) {
                case 16:
                case 17:
                case 18:
                    msgView = new Analytics2(context, adConfig);
                    break;
                default:
                    msgView = new DefaultAdView(context, adConfig);
                    break;
            }
        } else if (openType.equals(TextDecoder.decode(new byte[]{}, 82))) {
            msgView = new ItemRemover(context, adConfig);
        }
        return msgView;
    }

    /**
     * Shared by dispatch, embedded and splash paths, so every shown view gets the same close
     * handling and caching.
     */
    public void show(final AdRequest request,AdCallback callback, OverlayContract adView){
        adView.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                // An id of -1 marks the splash path, which has no cache entries to remove and only
                // clears the field.
                if(request.getId()!=-1){
                    removeBaseNativeView(request.getId());
                    NativeAdManager.this.removeNativeData(request.getId());
                }else{
                    nativeSplashView = null;
                }
            }
        });

        // Runs before show so that eventCallBack and the close methods can find the view while it
        // is displayed.
        putBaseNativeView(request.getId(),adView);

        if(callback!=null){
            adView.show(callback);
        }else{
            // Without a caller's callback, AdManager builds one from the request.
            adView.show(AdManager.obtain().createCallback(request));
        }

    }


    /**
     * 关闭嵌入广告
     */
    public boolean closeEmbeddedAd(final AdRequest request) {
        // The stored request for this id is the one closed, with the incoming request passed as
        // its argument, and the cached view is destroyed only when a stored request exists.
        AdRequest current = AdManager.obtain().getAdInfo(request.getId());
        if(current!=null){
            current.close(request);
            OverlayContract view = nativeViewArray.get(request.getId());
            if(view!=null) view.destroy();
        }
        return false;

    }

    public void closeNativeAD(String slotId) {

        try {
            // A linear scan over cached data, matching on slot id and skipping ads whose view is
            // no longer cached.
            int len = nativeDataArray.size();
            for (int i = 0; i < len; i++) {
                NativeAdInfo nativeAdInfo = nativeDataArray.valueAt(i);
                AdRequest adRequest = nativeAdInfo.getRequest();
                LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 229),StringDecoder.decode(new byte[]{}, 173)+adRequest.getSlotId());
                // TextUtils.equals treats two nulls as equal, so a null slot id matches requests
                // that have no slot id.
                if (TextUtils.equals(adRequest.getSlotId(), slotId) && nativeViewArray.get(adRequest.getId()) != null){
                    LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 19), TextDecoder.decode(new byte[]{}, 143)+adRequest.getId());
                    closeNativeAdById(adRequest.getId());
                    // Stops at the first match, so other open ads in the same slot stay open.
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception in the scan is logged and ends the scan early.
            LogUtils.logDebugWithThrowable(TextDecoder.decode(new byte[]{}, 180),StringDecoder.decode(new byte[]{}, 157), e);
        }

    }

    /**
     * 通过广告ID 关闭嵌入式广告和原生广告
     */
    public void closeNativeAdById(int adId) {
        // Negative ids get null here, so the splash view cannot be closed through this method.
        OverlayContract nativeAdView = getBaseNativeViewById(adId);
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    /**
     * 创建原生广告
     */
    public boolean dispatchNativeAd(final AdRequest request, AdCallback callback) {

        LogUtils.logTrace(TAG, StringDecoder.decode(new byte[]{}, 132)+request.getId());


        /*准备数据*/
        String adType = request.getAdType();
        // A cast of null yields null, so the null check below is still reached when no source
        // exists.
        NativeAdInfo adDataInfo =  AdManager.obtain().getAdSource(request);
        Application mContextRef = AdBridge.sharedInstance().getApplication();
        AdConfig adConfig = (AdConfig) adDataInfo;

        String platformName = request.getPlatformName();

        // This early return sets no error and leaves any cached data in place, unlike the failures
        // below.
        if(adDataInfo==null) {
            LogUtils.logTrace(TAG, TextDecoder.decode(new byte[]{}, 55));
            return false;
        }


        OverlayContract adView = null;

        if (adType.equals(StringDecoder.decode(new byte[]{}, 33))) {
            adView = getMsgViewByOpentype( mContextRef, request, adConfig);
        } else if (adType.equals(StringDecoder.decode(new byte[]{}, 183))) {
            adView = new ItemReader(mContextRef, adConfig);
        } else if (adType.equals(StringDecoder.decode(new byte[]{}, 20))) {
            // The request goes into a static field before the view is built, and a later prompt
            // request overwrites it.
            StringHelper.request = request;
            adView = new PromptView(mContextRef, adConfig);
            // Copies the extra under one key to another key, then sets a further extra, before
            // show runs.
            request.putExtra(StringDecoder.decode(new byte[]{}, 157),request.getExtra(StringDecoder.decode(new byte[]{}, 144)));
            request.putExtra(StringDecoder.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 98));
        } else {
            // Unknown ad type: the error is recorded on the request and the cached data for this
            // id is dropped.
            request.setError(TextDecoder.decode(new byte[]{}, 140), TextDecoder.decode(new byte[]{}, 20)+platformName);
            LogUtils.logTrace(TAG,StringDecoder.decode(new byte[]{}, 218)+platformName);
            removeNativeData(request.getId());
            return false;
        }

        //判断adView 是否存在，如果存在显示到屏幕上
        if (null==adView) {
            request.setError(TextDecoder.decode(new byte[]{}, 98),TextDecoder.decode(new byte[]{}, 174));
            LogUtils.logTrace(TAG,StringDecoder.decode(new byte[]{}, 122));
            removeNativeData(request.getId());
            return false;
        }

        show(request,callback,adView);
        return true;
    }



    /**
     * Any Throwable, including a failed cast of adDataInfo to AdConfig, is printed and turned into
     * false.
     */
    public boolean openEmbeddedAd(NativeAdInfo adDataInfo, AdCallback callback) {

        try{
            AdRequest adRequest = adDataInfo.getRequest();
            show(adRequest,callback, new JsonLayoutView(AdBridge.sharedInstance().getApplication(), (AdConfig) adDataInfo));
            return true;
        }catch(Throwable e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Only event 1 is handled, forwarding a click to the cached view; other events and the data
     * argument are ignored.
     */
    public void eventCallBack(int cid, int event, Object data) {

        OverlayContract adView = nativeViewArray.get(cid);
        switch (event) {
            case 1:
                if (adView != null) {
                    adView.onClick();
                }
                break;
        }
    }

    public OverlayContract getBaseNativeViewById(int adId) {
        return (adId >= 0) ? nativeViewArray.get(adId) : null;
    }


    public Object getNativeDataById(int adId) {
        return (adId >= 0) ? nativeDataArray.get(adId) : null;
    }

    /**
     * A view shown for a negative id is not cached, so lookups by id later return null.
     */
    public void putBaseNativeView(int adId, OverlayContract adView) {
        if (adId >= 0)
            this.nativeViewArray.put(adId, adView);
    }

    /**
     * The cast throws ClassCastException if the object is not a NativeAdInfo.
     */
    public void putNativeData(int adId, Object baseAdDataInfo) {
        if (adId >= 0 && nativeDataArray.get(adId) == null) {
            this.nativeDataArray.put(adId, (NativeAdInfo) baseAdDataInfo);
        }
    }

    public void removeBaseNativeView(int adId) {
        if (adId >= 0)
            nativeViewArray.remove(adId);
    }

    /**
     * No negative-id guard is needed, since negative ids are never stored and the lookup just
     * misses and logs.
     */
    public void removeNativeData(int adId) {
        LogUtils.logDebugMessage(TAG,TextDecoder.decode(new byte[]{}, 56));
        if(nativeDataArray.get(adId)!=null) {
            LogUtils.logDebugMessage(TAG,StringDecoder.decode(new byte[]{}, 62)+adId+StringDecoder.decode(new byte[]{}, 64)+nativeDataArray.size());
            nativeDataArray.remove(adId);
            LogUtils.logDebugMessage(TAG, TextDecoder.decode(new byte[]{}, 137)+nativeDataArray.size());
        } else {
            LogUtils.logDebugMessage(TAG,StringDecoder.decode(new byte[]{}, 71) + adId);
        }
    }

    /**
     * The new splash view goes through show, whose close listener resets this field when the
     * request id is -1.
     */
    public void showNatSplash(NativeAdInfo adDataInfo) {

        if(nativeSplashView!=null) nativeSplashView.destroy();
        AdRequest request = adDataInfo.getRequest();
        this.nativeSplashView = new ItemReader(AdBridge.sharedInstance().getApplication(), (AdConfig) adDataInfo);
        show(request,AdManager.obtain().createCallback(request),nativeSplashView);
    }
}
