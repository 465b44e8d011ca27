package app.sdk.bridge;

import androidx.lifecycle.LifecycleObserver;
import com.nativebridge.NativeBridge;

import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecrypter;
import ad.manager.AdManager2;
import ad.manager.AdRequest;
import app.sdk.ad.manager.AdState;
import app.sdk.ad.manager.EventTracker;
import app.cache.util.LogUtils;
import ad.bridge.AdBridge;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SdkBridge implements LifecycleObserver, AppStateListener {
    private boolean isOpenBanner;
    public int bannerCount = 0;

    private Map<String, Object> natMap = new HashMap<>();

    public void setAdCallback() {
        NativeBridge.setListener(new NativeBridge.Listener() {
            @Override
            public void onEvent(int code) {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 16),
                        StringDecrypter.decode(new byte[]{}, 7) + code);
            }

            @Override
            public void onLoaded() {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 205),
                        StringDecrypter.decode(new byte[]{}, 3));
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 177),
                        StringDecoder.decode(new byte[]{}, 19) + isOpenBanner);
                adConfigLoaded();
            }
        });

        AdManager2.obtain().registerListener(new AdManager2.AdStatusListener() {
            @Override
            public void onAdEvent(AdRequest ii_, int state) {
                if (ii_ == null) {
                    return;
                }
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 178), StringDecoder.decode(new byte[]{}, 227) +
                        state + StringDecrypter.decode(new byte[]{}, 255) +
                        ii_.getType() + StringDecrypter.decode(new byte[]{}, 167) + ii_);
                if (state != AdRequest.EVENT_SHOW) {
                    return;
                }
                if (!ii_.getType().equals(StringDecrypter.decode(new byte[]{}, 206)) && !ii_.getType().equals(StringDecoder.decode(new byte[]{}, 109))) {
                    return;
                }
                if (bannerCount > 0) {
                    mHandler.sendEmptyMessage(1);
                }
                if (!ii_.getType().equals(StringDecrypter.decode(new byte[]{}, 165))) {
                    return;
                }
                if (!isSameAdParam(ii_)) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put(StringDecrypter.decode(new byte[]{}, 122), ii_.getId());
                map.put(StringDecrypter.decode(new byte[]{}, 156), ii_.getName());
                map.put(StringDecoder.decode(new byte[]{}, 54), ii_.getSize());
                map.put(StringDecrypter.decode(new byte[]{}, 234), ii_.getTime());
                map.put(StringDecoder.decode(new byte[]{}, 17), ii_.getMessage());
                map.put(StringDecrypter.decode(new byte[]{}, 196), ii_.getType());
                map.put(StringDecrypter.decode(new byte[]{}, 108), 0);
                map.put(StringDecrypter.decode(new byte[]{}, 51), 3);
                map.put(StringDecrypter.decode(new byte[]{}, 233), ii_.getProvider());
                map.put(StringDecoder.decode(new byte[]{}, 41), ii_.getUrl());
                map.put(StringDecrypter.decode(new byte[]{}, 160), !ii_.isFinished() ? 1 : 0);
                map.put(StringDecoder.decode(new byte[]{}, 76), ii_.getExtra());
                ConfigEntry iii = new ConfigEntry(map);
                natMap.remove(ii_.getId());
                EventBus.getDefault().post(new SdkEvent(21, iii.toString()));
            }

            @Override
            public void onAdLoadedEvent(AdRequest ii_) {
                if (ii_ == null) {
                    return;
                }
                ConfigEntry iii = new ConfigEntry(ii_.getId(), ii_.getName(), ii_.getSize(), ii_.getTime(),
                        ii_.getMessage(), ii_.getType(),
                        0, 2,
                        ii_.getProvider(), ii_.getUrl(), ii_.isFinished());
                EventBus.getDefault().post(iii);
            }

            @Override
            public void onAdStateChange(AdRequest ii_, AdState state, EventTracker i11i1_) {
                if (ii_ == null) {
                    return;
                }
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 17), StringDecrypter.decode(new byte[]{}, 142) +
                        ii_.getCode() +
                        StringDecrypter.decode(new byte[]{}, 132) +
                        ii_.getId() + StringDecrypter.decode(new byte[]{}, 192) + state);
                if (state == AdState.CLOSED) {
                    if (ii_.getType().equals(StringDecoder.decode(new byte[]{}, 181)) ||
                            ii_.getType().equals(StringDecoder.decode(new byte[]{}, 109))) {
                        closeBanner();
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecoder.decode(new byte[]{}, 18), ii_.getId());
                    map.put(StringDecrypter.decode(new byte[]{}, 110), ii_.getName());
                    map.put(StringDecoder.decode(new byte[]{}, 253), ii_.getSize());
                    map.put(StringDecoder.decode(new byte[]{}, 243), ii_.getTime());
                    map.put(StringDecrypter.decode(new byte[]{}, 58), ii_.getMessage());
                    map.put(StringDecrypter.decode(new byte[]{}, 75), ii_.getType());
                    map.put(StringDecrypter.decode(new byte[]{}, 37), 0);
                    map.put(StringDecoder.decode(new byte[]{}, 38), 3);
                    map.put(StringDecoder.decode(new byte[]{}, 146), ii_.getProvider());
                    map.put(StringDecoder.decode(new byte[]{}, 30), ii_.getUrl());
                    map.put(StringDecrypter.decode(new byte[]{}, 247), !ii_.isFinished() ? 1 : 0);
                    map.put(StringDecoder.decode(new byte[]{}, 116), ii_.getExtra());
                    ConfigEntry iii = new ConfigEntry(map);
                    EventBus.getDefault().post(iii);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringDecrypter.decode(new byte[]{}, 115), ii_.getId());
                    map.put(StringDecoder.decode(new byte[]{}, 250), ii_.getName());
                    map.put(StringDecrypter.decode(new byte[]{}, 141), ii_.getSize());
                    map.put(StringDecrypter.decode(new byte[]{}, 130), ii_.getTime());
                    map.put(StringDecrypter.decode(new byte[]{}, 68), ii_.getMessage());
                    map.put(StringDecrypter.decode(new byte[]{}, 196), ii_.getType());
                    map.put(StringDecoder.decode(new byte[]{}, 80), 1);
                    map.put(StringDecoder.decode(new byte[]{}, 110), 3);
                    map.put(StringDecrypter.decode(new byte[]{}, 204), ii_.getProvider());
                    map.put(StringDecoder.decode(new byte[]{}, 47), ii_.getUrl());
                    map.put(StringDecrypter.decode(new byte[]{}, 14), !ii_.isFinished() ? 1 : 0);
                    map.put(StringDecoder.decode(new byte[]{}, 60), ii_.getExtra());
                    ConfigEntry iii = new ConfigEntry(map);
                    iii.setText(i11i1_.getTrackId());
                    EventBus.getDefault().post(iii);
                }
            }

            @Override
            public void onAdClick(AdRequest ii_) {
                if (ii_ == null) {
                    return;
                }
                LogUtils.logDebug(StringDecrypter.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 118) + ii_.getType());
                if (ii_.getType().equals(StringDecoder.decode(new byte[]{}, 32))) {
                    closeAd(ii_.getId());
                }
                ConfigEntry iii = new ConfigEntry(ii_.getId(), ii_.getName(), ii_.getSize(), ii_.getTime(),
                        ii_.getMessage(), ii_.getType(), 0,
                        0, ii_.getProvider(),
                        ii_.getUrl(), ii_.isFinished());
                EventBus.getDefault().post(iii);
            }
        });
        AdManager2.obtain().registerCallback(new AdManager2.AdEventCallback() {
            @Override
            public void onProgress(int i) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 137) + i);
                EventBus.getDefault().post(new SdkEvent(25, StringDecoder.decode(new byte[]{}, 254), "" + i));
            }

            @Override
            public void onAdFinished() {
                LogUtils.logDebugMessage(StringDecrypter.decode(new byte[]{}, 177), StringDecrypter.decode(new byte[]{}, 30));
                EventBus.getDefault().post(new SdkEvent(25, StringDecrypter.decode(new byte[]{}, 41), StringDecrypter.decode(new byte[]{}, 247)));
            }

            @Override
            public void onAdStart() {
                LogUtils.logDebugMessage(StringDecrypter.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 95));
                EventBus.getDefault().post(new SdkEvent(25, StringDecrypter.decode(new byte[]{}, 121), StringDecrypter.decode(new byte[]{}, 23)));
            }

            @Override
            public void onAdShow() {
                LogUtils.logDebugMessage(StringDecrypter.decode(new byte[]{}, 154), StringDecrypter.decode(new byte[]{}, 57));
                EventBus.getDefault().post(new SdkEvent(25, StringDecoder.decode(new byte[]{}, 112), StringDecrypter.decode(new byte[]{}, 32)));
            }
        });
        if (AdBridge.sharedInstance().getCurrentActivity() != null) {
            mHandler.sendEmptyMessageDelayed(2, 3000);
        }
    }
}
