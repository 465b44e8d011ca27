/*
 * Turns ad state into on-screen native ad views and tracks them by ad id. dispatchNativeAd picks a
 * view class from the ad's source type, then from its open type and template type, and schedules
 * show on the main thread 200 ms later; openEmbeddedAd and showNatSplash call show directly. show
 * registers the view in nativeViewArray, installs a close listener that drops the view and its
 * data entry, and attaches the view to a host activity. Ad state is stored separately through
 * putNativeData, and later clicks and close requests look views up by id.
 */
package ads.nativead.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import sdk.ads.core.util.common.MainThread;
import adsdk.activity.SdkBridge;
import ads.session.AdActivityHost;
import ads.session.AdInfo;
import ads.session.AdManager;
import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayState;
import ads.nativead.base.NativeAdCallbacks;
import ads.nativead.base.NativeViewListener;
import sdk.ads.engine.nativead.view.AdTracker;
import ads.nativead.view.BannerAdView;
import ads.nativead.view.BannerLayoutView;
import ads.nativead.view.NativeBannerView;
import ads.nativead.view.NativeDefaultView;
import ads.nativead.view.NativeFeedView;
import ads.nativead.view.NativeGenericView;
import ads.nativead.view.NativeSmallView;
import ads.nativead.view.NativeVideoView;
import ads.nativead.view.SplashAdView;

/**
 * 原生广告管理类
 */

public class NativeAdManager {

    /**
     * Tag for this class's log lines, except in closeNativeAD, which passes its own tags.
     */
    public String        TAG             = XorCipher.xorDecode(new byte[]{}, 24);
    /**
     * Ad state keyed by ad id; putNativeData never overwrites an existing entry and never stores a
     * negative id.
     */
    private SparseArray<AdOverlayState> nativeDataArray = new SparseArray<AdOverlayState>();
    /**
     * Views keyed by ad id, filled by show and emptied by the close listener or
     * removeBaseNativeView; negative ids are skipped, so a view with id -1 never appears here.
     */
    private SparseArray<NativeAdCallbacks> nativeViewArray = new SparseArray<NativeAdCallbacks>();

    /**
     * Current splash view, held outside nativeViewArray so that showNatSplash can release the
     * previous one before creating the next.
     */
    private SplashAdView nativeSplashView;

    public NativeAdManager() {

    }

    /**
     * 展示广告视图
     *
     * @param wrapper 广告数据
     * @param activity 当前广告的activity
     * @param baseNativeView 原生广告视图
     */
    private void show(final AdInfo wrapper, final AdActivityHost activity, final NativeAdCallbacks baseNativeView) {
        baseNativeView.setAdView(new NativeViewListener() {
            @Override
            public void onClose() {//视图的关闭回调
                // Id -1 marks a splash ad; since putBaseNativeView ignores negative ids there is
                // nothing to remove from the maps, so only the splash reference is cleared.
                if (wrapper.getId() != -1) {
                    removeBaseNativeView(wrapper.getId());
                    removeNativeData(wrapper.getId());
                } else {//当当前的id==-1的时候，说明是开屏广告
                    nativeSplashView = null;
                }
            }
        });
        // Registering the view by id lets eventCallBack and closeNativeAdById reach it; a -1 id is
        // silently ignored here.
        putBaseNativeView(wrapper.getId(), baseNativeView);
        if (activity != null) {
            baseNativeView.attach(activity);
        } else {
            // With no activity supplied, a host for this ad is obtained from AdManager instead.
            AdActivityHost host = AdManager.getManager().createAdListener(wrapper);
            baseNativeView.attach(host);
        }

    }

    /**
     * 根据不同的openType，创建不同的视图。
     * @param context  当前窗口
     * @param advInfo  广告数据
     * @param state 广告内容
     * @return 对应的视图，无匹配时为null
     */
    private NativeAdCallbacks getMsgViewByOpentype(Context context, final AdInfo advInfo, AdOverlay state) {
        NativeAdCallbacks msgView = null;
        String openType = advInfo.getOpenType();
        int templateType = advInfo.getTemplateType();
        // 加密字符串无法用于switch，先按hashCode匹配出分支序号
        int typeIndex;
        // Each hash case still confirms with equals, so a different string that shares the hash
        // falls to -1; indexes 0 to 4 pick the view class below, and -1 leaves msgView null.
        switch (openType.hashCode()) {
            case -1396342996:
                typeIndex = openType.equals(StringDecryptor.decrypt2(new byte[]{}, 60)) ? 2 : -1;
                break;
            case -985760068:
                typeIndex = openType.equals(StringDecryptor.decrypt2(new byte[]{}, 103)) ? 3 : -1;
                break;
            case -895866265:
                typeIndex = openType.equals(XorCipher.xorDecode(new byte[]{}, 9)) ? 4 : -1;
                break;
            case 108417:
                typeIndex = openType.equals(XorCipher.xorDecode(new byte[]{}, 232)) ? 1 : -1;
                break;
            case 3226745:
                typeIndex = openType.equals(XorCipher.xorDecode(new byte[]{}, 171)) ? 0 : -1;
                break;
            default:
                typeIndex = -1;
                break;
        }
        switch (typeIndex) {
            case 0:
                msgView = new AdTracker(context, state);
                break;
            case 1:
                msgView = new NativeBannerView(context, state);
                break;
            case 2://广告视图
                // For example templateType 5 gives the feed view, 6, 7 or 8 the small view, and 4
                // or 9 the generic view.
                if (templateType == 5) {
                    msgView = new NativeFeedView(context, state);
                } else if (templateType > 5 && templateType < 9) {
                    msgView = new NativeSmallView(context, state);
                } else {
                    msgView = new NativeGenericView(context, state);
                }
                break;
            case 3://原生视图
                // Templates 16 to 18 get the video view; any other value falls back to the default
                // view.
                switch (templateType) {
                    case 16:
                    case 17:
                    case 18:
                        msgView = new NativeVideoView(context, state);
                        break;
                    default:
                        msgView = new NativeDefaultView(context, state);
                        break;
                }
                break;
            case 4://开屏广告
                msgView = new SplashAdView(context, state);
                break;
        }
        // A null result makes dispatchNativeAd report a failure and drop the stored ad state.
        return msgView;
    }

    /**
     * 点击广告的动作回调
     *
     * @param advId  广告ID
     * @param action 动作类型
     * @param bid    附加数据
     */
    public void eventCallBack(int advId, int action, Object bid) {

        // Only action 1 is handled; other actions, and ids without a registered view, do nothing.
        NativeAdCallbacks baseNativeView = nativeViewArray.get(advId);
        if (action == 1 && baseNativeView != null) {
            baseNativeView.onClick();//原生广告点击
        }
    }

    /**
     * 分发原生广告，并延迟展示对应视图
     * @param wrapper
     * @param information
     * @return
     */
    public boolean dispatchNativeAd(AdInfo wrapper, AdActivityHost information) {
        LogUtils.i(TAG, StringDecryptor.decrypt2(new byte[]{}, 9) + wrapper.getId());
        String url = wrapper.getSourceType();
        // The ad state comes from AdManager, not from nativeDataArray; if it is null nothing is
        // shown and false is returned.
        AdOverlayState data = AdManager.getManager().getAdWrapper(wrapper);

        Application context = SdkBridge.getDefault().getApplication();
        NativeAdCallbacks baseNativeView;
        // Casting before the null check is harmless because casting null yields null.
        AdOverlay state = (AdOverlay) data;
        String advType = wrapper.getSourceName();
        if (data == null) {
            LogUtils.i(TAG, XorCipher.xorDecode(new byte[]{}, 230));
            return false;
        }

        int sourceIndex = -1;
        // Same hash-then-equals matching as in getMsgViewByOpentype, giving source index 0, 1 or
        // 2, or -1 when nothing matches.
        int hashCode = url.hashCode();
        if (hashCode == -1643404568) {
            if (url.equals(StringDecryptor.decrypt2(new byte[]{}, 132))) {
                sourceIndex = 1;
            }
        } else if (hashCode == 108417) {
            if (url.equals(XorCipher.xorDecode(new byte[]{}, 146))) {
                sourceIndex = 2;
            }
        } else if (hashCode == 115328330 && url.equals(StringDecryptor.decrypt2(new byte[]{}, 172))) {
            sourceIndex = 0;
        }

        switch (sourceIndex) {
            case 0://app banner广告
                // Source 0 uses the banner view unless the open type equals one specific string,
                // in which case the open-type mapping decides; on the banner path, after the view
                // is built, one param value is copied under another key and a fixed value is set
                // for a third key.
                if (!wrapper.getOpenType().equals(StringDecryptor.decrypt2(new byte[]{}, 74))) {
                    baseNativeView = new BannerAdView(context, state);
                    wrapper.setParam(StringDecryptor.decrypt2(new byte[]{}, 102), wrapper.getParam(StringDecryptor.decrypt2(new byte[]{}, 103)));
                    wrapper.setParam(StringDecryptor.decrypt2(new byte[]{}, 87), StringDecryptor.decrypt2(new byte[]{}, 43));
                } else {
                    baseNativeView = getMsgViewByOpentype(context, wrapper, state);
                }
                break;
            case 1://开屏广告
                // Source 1 always produces a splash view, whatever the open type.
                baseNativeView = new SplashAdView(context, state);
                break;
            case 2:
                baseNativeView = getMsgViewByOpentype(context, wrapper, state);
                break;
            default:
                // Unknown sources are reported through the ad, logged, and their stored state
                // removed, so nothing stays in nativeDataArray for an ad that will not be shown.
                wrapper.reportFailure(StringDecryptor.decrypt2(new byte[]{}, 156), StringDecryptor.decrypt2(new byte[]{}, 230) + advType);
                LogUtils.i(TAG, XorCipher.xorDecode(new byte[]{}, 174) + advType);
                removeNativeData(wrapper.getId());
                return false;
        }

        if (baseNativeView == null) {
            wrapper.reportFailure(XorCipher.xorDecode(new byte[]{}, 180), XorCipher.xorDecode(new byte[]{}, 246));
            LogUtils.i(TAG, StringDecryptor.decrypt2(new byte[]{}, 122));
            removeNativeData(wrapper.getId());
            return false;
        }
        final NativeAdCallbacks finalBaseNativeView = baseNativeView;
        // A true result only means the view was built and show was scheduled; until the 200 ms
        // delay passes the view is not in nativeViewArray, so eventCallBack and closeNativeAdById
        // find nothing for this id.
        MainThread.postDelayed((new Runnable() {//200ms之后再显示
            @Override
            public void run() {
                show(wrapper, information, finalBaseNativeView);
            }
        }), 200L);
        return true;
    }

    /**
     * Closes at most one ad: the first stored entry whose slot id matches (TextUtils.equals, so
     * two nulls also match) and that has a registered view. Any exception while scanning, such as
     * from a null controller, is caught and logged.
     */
    public void closeNativeAD(String slotId) {
        try {
            for (int i = 0; i < nativeDataArray.size(); i++) {
                AdOverlayState data = nativeDataArray.valueAt(i);
                AdInfo wrapper = data.getController();
                LogUtils.d(StringDecryptor.decrypt2(new byte[]{}, 98), XorCipher.xorDecode(new byte[]{}, 56) + wrapper.getSlotId());
                if (TextUtils.equals(wrapper.getSlotId(), slotId) && nativeViewArray.get(wrapper.getId()) != null) {
                    LogUtils.v(StringDecryptor.decrypt2(new byte[]{}, 225), StringDecryptor.decrypt2(new byte[]{}, 43) + wrapper.getId());
                    closeNativeAdById(wrapper.getId());
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(StringDecryptor.decrypt2(new byte[]{}, 70), StringDecryptor.decrypt2(new byte[]{}, 226), e);
        }
    }

    /**
     * 关闭广告触发的函数
     * @param adId 广告Id
     */
    public void closeNativeAdById(int adId) {
        // Only releases the view; the map entries are removed by the onClose listener installed in
        // show, not here. Negative or unknown ids are ignored.
        NativeAdCallbacks baseNativeView = getBaseNativeViewById(adId);
        if (baseNativeView != null) {
            baseNativeView.release();
        }
    }

    public boolean closeEmbeddedAd(AdInfo subWrapper) {
        // The parent is looked up by the sub ad's own id, and the sub ad is detached from it
        // before its view is released; if no parent is found nothing is released.
        AdInfo wrapper = AdManager.getManager().getAdItem(subWrapper.getId());
        if (wrapper != null) {
            wrapper.removeSubAd(subWrapper);
            NativeAdCallbacks baseNativeView = nativeViewArray.get(subWrapper.getId());
            if (baseNativeView != null) {
                baseNativeView.release();
            }
        }
        return false;
    }

    public boolean openEmbeddedAd(AdOverlayState data, AdActivityHost host) {

        try {
            AdInfo wrapper = data.getController();
            Context context = SdkBridge.getDefault().getApplication();
            // Embedded ads always use the banner layout view and go straight to show without the
            // 200 ms delay; any Throwable from building or showing is printed and turned into
            // false.
            BannerLayoutView view = new BannerLayoutView(context, (AdOverlay) data);
            show(wrapper, host, view);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Object getNativeDataById(int id) {
        if (id >= 0) {
            // Returns null for negative ids and for ids with no stored state.
            return nativeDataArray.get(id);
        }
        return null;
    }


    public void putNativeData(int advId, Object data) {
        // The first state stored for an id wins and later calls with the same id are ignored, so a
        // replacement needs removeNativeData first; a non-null data that is not an AdOverlayState
        // throws ClassCastException.
        if (advId >= 0 && nativeDataArray.get(advId) == null) {
            nativeDataArray.put(advId, (AdOverlayState) data);
        }
    }

    public void removeNativeData(int advId) {
        LogUtils.d(TAG, StringDecryptor.decrypt2(new byte[]{}, 211));
        // Logs the map size before and after removal so a leftover entry can be spotted; a missing
        // id is only logged.
        if (nativeDataArray.get(advId) != null) {
            LogUtils.d(TAG, XorCipher.xorDecode(new byte[]{}, 63) + advId + XorCipher.xorDecode(new byte[]{}, 118) + nativeDataArray.size());
            nativeDataArray.remove(advId);
            LogUtils.d(TAG, XorCipher.xorDecode(new byte[]{}, 181) + nativeDataArray.size());
        } else {
            LogUtils.d(TAG, StringDecryptor.decrypt2(new byte[]{}, 61) + advId);
        }
    }

    public NativeAdCallbacks getBaseNativeViewById(int advId) {
        if (advId >= 0) {
            return nativeViewArray.get(advId);
        }
        return null;
    }

    public void putBaseNativeView(int advId, NativeAdCallbacks baseNativeView) {
        if (advId >= 0) {
            // Unlike putNativeData, this overwrites any view already stored for the id.
            nativeViewArray.put(advId, baseNativeView);
        }
    }

    public void removeBaseNativeView(int advId) {
        if (advId >= 0) {
            nativeViewArray.remove(advId);
        }
    }

    public void showNatSplash(AdOverlayState data) {
        // Only one splash view is kept: the previous one is released before a new one replaces it.
        if (nativeSplashView != null) {
            nativeSplashView.release();
        }
        AdInfo wrapper = data.getController();
        Context context = SdkBridge.getDefault().getApplication();
        nativeSplashView = new SplashAdView(context, (AdOverlay) data);
        // The splash always gets its host from AdManager, never from a caller-supplied activity.
        AdActivityHost host = AdManager.getManager().createAdListener(wrapper);
        show(wrapper, host, nativeSplashView);
    }

}
